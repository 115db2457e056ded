/*
 * Shows the details of one PVR recording and runs the actions a user can take on it. onViewCreated
 * starts a background GET for the recording's id. On success the server copy replaces the argument
 * copy, a refresh of the album list follows, and updateDetails redraws the whole screen from the
 * `recording` field. Dialogs shown in the child fragment manager call back through the listener
 * interfaces: rename, keep, share, delete and album changes. Those callbacks start
 * RecordingActionTask or AlbumRecordingTask. The tasks hold the fragment weakly and read its
 * fields (`recording`, `album`, `newRecordingName`) while running, so each field must be set
 * before execute. On success they patch the local recording and call updateDetails again.
 */
package app.navigation2

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DataSource
import app.async.AsyncTask
import app.async.Result2
import app.async.ResultListenerAdapter
import app.bookmarks.BookmarkAdapter
import app.cast.events.CastManager
import app.cast.events.CastStateChangedEvent
import app.detail.BaseDetailFragment
import hi.DetailItem
import app.dialog.MessageDialogFragment
import app.home.BaseActivity
import app.image.ImageLoader
import app.model3.Feature
import app.pvr.sections.PvrPortalFragment
import app.receivers.EventNotifier
import app.recording.dialog.AlbumPickerDialog
import app.recording.dialog.DeleteRecordingDialog
import app.recording.dialog.NewAlbumDialog
import app.recording.dialog.RenameRecordingDialog
import app.rows.AdapterList
import app.session.ChannelRegistry2
import app.session.PlayPositionRepository
import app.session.Session
import app.session.SessionConfig
import app.session.UserSession
import app.ui.binding.PvrRecordingDetailsBinding
import app.ui.spans.ObjectClickSpan
import app.ui.spans.SpanMovementMethod
import app.util2.DateTimeText
import app.util2.DeviceUtils
import app.util2.TextHelper
import app.util2.UiHelper
import com.bumptech.glide.Glide
import org.greenrobot.eventbus.Subscribe
import tv.perception.android.App
import tv.perception.android.bookmarks.BookmarksActivity
import tv.perception.android.epg.EpgViewerFragment
import tv.perception.android.model.Bookmark
import tv.perception.android.model.PvrAlbum
import tv.perception.android.model.PvrRecording
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.GraphicsResponse
import tv.perception.android.net.PvrAlbumAddResponse
import tv.perception.android.net.PvrAlbumsResponse
import tv.perception.android.net.PvrRecordingsResponse
import tv.perception.android.player.PlayerController
import tv.perception.android.views.ScrollViewEvent
import tv.perception.android.views.expandable.MoreTextView
import tv.perception.clients.mobile.android.R
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * Detail screen that also acts as the listener for its own dialogs (rename, album picker, new
 * album, delete) and for click spans in the detail rows. Each dialog is shown in
 * childFragmentManager, and its result comes back through one of the overridden interface methods
 * below.
 */
class RecordingDetailFragment : BaseDetailFragment(), View.OnClickListener, ScrollViewEvent.OnScrollViewListener, ObjectClickSpan.ObjectClickListener, RenameRecordingDialog.RenameRecordingListener, AlbumPickerDialog.AlbumMembershipListener, NewAlbumDialog.AlbumCreatedListener, DeleteRecordingDialog.DeleteRecordingListener {

    /**
     * Starts as the copy passed in the arguments and is replaced by the server copy after each
     * successful GET. Many click handlers and task branches dereference it with !!, so they rely
     * on it having been set by onCreate or by a load.
     */
    private var recording: PvrRecording? = null
    /**
     * Id sent in the GET request. It is -1 when no recording was passed in the arguments, and it
     * is updated from each loaded recording.
     */
    private var recordingId: Int = 0
    /**
     * Parent album id and owner are kept apart from `recording` because a GET replaces that
     * object. The loader copies these two values onto every freshly loaded recording.
     */
    private var parentAlbumId: String? = null
    private var parentAlbumOwnerGuid: String? = null
    /**
     * Album that the current album task works on. AlbumRecordingTask reads the fragment's field in
     * doInBackground rather than its own constructor value, so this must be assigned before the
     * task is executed.
     */
    private var album: PvrAlbum? = null
    /**
     * Name chosen in the rename dialog. The RENAME task sends it to the server and, on success,
     * copies it into recording.name.
     */
    private var newRecordingName: String? = null
    /**
     * Only initialised when the recording has at least one bookmark. onBookmarkClick and the
     * graphics callback can only be reached through that branch of updateDetails.
     */
    private lateinit var bookmarksAdapter : AdapterList<Bookmark>
    private var _binding : PvrRecordingDetailsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Code that can run after async work checks
     * `_binding` first, as updateDetails and the tasks do.
     */
    private val binding: PvrRecordingDetailsBinding
        get() = _binding!!
    /**
     * True until the first successful GET has handled the optional open-player request. It is
     * saved in instance state so that a recreated fragment does not open the player a second time.
     */
    private var created: Boolean = true
    /**
     * Decides whether the full description is set with unlimited lines or 4 lines. It is restored
     * from saved state in onCreateView and set to true when "more" is clicked.
     */
    private var descriptionExpanded: Boolean = false
    /**
     * Used by RecordingActionTask to post its error dialogs to a later main-loop pass.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Registered on the child back stack in onViewCreated and removed in onDestroyView, so each
     * view lifetime has exactly one listener.
     */
    private var backStackListener: BackStackListener? = null

    /**
     * Used only to post unavailableRunnable when a GET returns no recording.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Tells the user that the recording could not be loaded
    private val unavailableRunnable = Runnable {
        // Posted by the GET result handler when the server list is empty.
        showUnavailableDialog()
    }

    /**
     * The dialog appears only for a logged-in session that is not waiting for a profile choice, so
     * nothing pops up while those flows are in progress.
     */
    private fun showUnavailableDialog() {
        if (!UserSession.isProfileSelectionRequired() && Session.isLoggedIn()) {
            MessageDialogFragment.showDialogWithEmptyCallback(parentFragmentManager, null, 17,
                    getString(R.string.Sorry), getString(R.string.RecordingNotAvailable), null)
        }
    }

    /**
     * Inflates a detail row without attaching it, since attachToRoot is false, and the caller adds
     * it to the table. Child 0 of the row holds the label and child 1 holds the value. Spannable
     * values get SpanMovementMethod so that the click spans in the channel and album rows receive
     * touches and reach onObjectClicked.
     */
    private fun addDetailRow(label: String, value: CharSequence, type: TextView.BufferType, parent: ViewGroup): View {
        val row = layoutInflater.inflate(R.layout.content_show_detail_row, parent, false) as TableRow
        val labelView = row.getChildAt(0) as TextView
        labelView.text = label
        val valueView = row.getChildAt(1) as TextView
        valueView.setText(value, type)
        if (type == TextView.BufferType.SPANNABLE) {
            valueView.movementMethod = SpanMovementMethod.getInstance()
        }
        return row
    }

    /**
     * Widens the side padding on large screens. The screen width is compared with the
     * max_width_epg limit less twice the base padding. For example, if the width in dp is 1000 and
     * maxWidth is 600, then padding = 200. Subtracting an epg_time_width of 50 and a screen
     * padding of 16 gives 134, and max(16, 134) = 134 on both sides. Narrower screens keep their
     * existing padding.
     */
    private fun applyPadding(it: LinearLayout) {
        val screenWidth = DeviceUtils.getScreenSize(requireContext(), true).first
        val minPadding = resources.getDimensionPixelSize(R.dimen.space_screen_padding)
        val maxWidth = resources.getDimensionPixelSize(R.dimen.max_width_epg) - 2 * minPadding
        if (screenWidth > DeviceUtils.dpToPx(requireContext(), maxWidth.toFloat()).toInt()) {
            val padding = (DeviceUtils.pxToDp(requireContext(), screenWidth) - maxWidth).toInt() / 2
            // Left and right use the same formula, so the content stays centred. The value is
            // floored at minPadding so it never drops below the normal screen padding.
            val paddingLeft = max(minPadding, padding - resources.getDimensionPixelSize(R.dimen.epg_time_width) - resources.getDimensionPixelSize(R.dimen.space_screen_padding))
            val paddingRight = max(minPadding, padding - resources.getDimensionPixelSize(R.dimen.epg_time_width) - resources.getDimensionPixelSize(R.dimen.space_screen_padding))
            it.setPadding(paddingLeft, it.paddingTop, paddingRight, it.paddingBottom)
        }
    }

    /**
     * `index` points into the adapter's list, which holds at most the first three bookmarks. Only
     * bookmarks whose timestamp is already in the past open the player, and later ones are
     * ignored.
     */
    private fun onBookmarkClick(content: PvrRecording, index: Int, source: Any?, view: View) {
        App.sendButtonEvent(R.string.GaPvrBookmarkToStartPlayback, 0L)
        val item = bookmarksAdapter.getItem(index)
        if (item != null) {
            val now = System.currentTimeMillis()
            if (item.timestamp < now) {
                PlayerController.openBookmark(requireActivity(), content, item.timestamp, item, true, PlayerController.OpenMode.FULLSCREEN, view)
            }
        }
    }

    /**
     * Opens the recording full screen at the saved play position, not at the start.
     */
    private fun onResumeClick(content: PvrRecording, position: Long, view: View) {
        PlayerController.openContentWithView(requireActivity(), content, position, false, PlayerController.OpenMode.FULLSCREEN, view)
        App.sendButtonEvent(R.string.GaPvrResumePlayback, 0L)
    }

    /**
     * Lets a tap anywhere on the description behave like a tap on its expand span.
     */
    private fun onDescriptionClick(view: View) {
        binding.layoutDescription.expandableText.onSpanClicked()
    }

    /**
     * The toolbar title is recomputed only once the child back stack is empty again. While a child
     * entry is on top, the toolbar is left as it is.
     */
    private fun updateOnBackStack() {
        if (childFragmentManager.backStackEntryCount == 0) {
            updateToolbar()
        }
    }

    /**
     * Maps each action to its dialog and tag. The tag is the key used to find the dialog again
     * later, for example AlbumPickerDialog.TAG in the album task results, so it must stay the
     * dialog's own TAG.
     */
    private fun showActionDialog(action: DetailAction) {
        var dialog : DialogFragment?= null
        var tag: String? = "dialog"
        when (action) {
            RecordingDetailFragment.DetailAction.RENAME -> {
                dialog = RenameRecordingDialog.newInstance(recording)
                tag = RenameRecordingDialog.TAG
            }
            RecordingDetailFragment.DetailAction.DELETE -> {
                dialog = DeleteRecordingDialog.newInstance(recording)
                tag = DeleteRecordingDialog.TAG
            }
            RecordingDetailFragment.DetailAction.ALBUM_MANAGE -> {
                dialog = AlbumPickerDialog.newInstance(recording)
                tag = AlbumPickerDialog.TAG
            }
        }

        dialog?.show(childFragmentManager, tag)
    }

    /**
     * Keeps the toolbar in step with the scroll position. It raises the elevation once scrollY is
     * above 0, and it shows the recording name as the title only after the name text has scrolled
     * under the toolbar.
     */
    private fun updateToolbar() {
        val scroll = binding.scrollView.scrollY
        val activity = requireActivity() as BaseActivity
        val toolbar = activity.toolbar
        val content = recording
        val title = content?.name

        if (toolbar != null) {
            // Adjust elevation of toolbar
            toolbar.elevation = if (scroll > 0) (requireContext().resources.getDimension(R.dimen.elevation_toolbar)) else 0f

            // Determine when to show the title
            val locTitle = IntArray(2)
            binding.textName.getLocationOnScreen(locTitle)
            val locToolbar = IntArray(2)
            toolbar.getLocationOnScreen(locToolbar)
            // Compares screen-space bottoms. Suppose the name sits at y=300 with height 40, so its
            // bottom is 340, and the toolbar sits at y=0 with height 56, so its bottom is 56.
            // Since 340 is not below 56, the title is cleared. Once scrolling brings the name's
            // bottom under 56, the title is set.
            if ((locTitle[1] + binding.textName.height) < (locToolbar[1] + toolbar.height)) {
                // Skips setting an identical title, because this runs on every scroll event.
                if (!TextUtils.equals(toolbar.title, title)) {
                    setTitleAndSubtitle(title, null)
                }
            } else {
                if (!TextUtils.isEmpty(toolbar.title)) {
                    toolbar.title = null
                }
            }
        }
    }

    /**
     * The button's tag stores the displayed share state as a Boolean. onClick reads it back to
     * toggle, so the tag and the icon/text must always be updated together.
     */
    private fun updateShareState(isShared: Boolean) {
        binding.pvrRecordingActions.buttonShare.tag = isShared
        binding.pvrRecordingActions.buttonShare.setIconResource(if (isShared) R.drawable.ic_button_shared_light else R.drawable.ic_button_not_shared_light)
        binding.pvrRecordingActions.buttonShare.setText(if (isShared) R.string.Shared else R.string.NotShared)
    }

    /**
     * Reads the recording from the arguments. API 33 and above use the typed getSerializable, and
     * older versions cast the untyped result. A missing or wrong-typed entry leaves `recording`
     * null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        recording = if (args != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable("PvrRecording", PvrRecording::class.java)
            } else {
                args.getSerializable("PvrRecording") as? PvrRecording
            }
        } else {
            null
        }
        // -1 marks that no recording was passed. The GET then requests that id.
        recordingId = recording?.id ?: -1
        parentAlbumId = recording?.parentAlbumId
        parentAlbumOwnerGuid = recording?.parentAlbumOwnerGuid
        // Hands the argument copy to the base class before any server data arrives.
        setDetailItem(recording)
    }


    /**
     * Opens the create-album dialog in the child manager. The new album comes back through
     * onAlbumCreated.
     */
    override fun newAlbum(recording: PvrRecording?) {
        NewAlbumDialog.newInstance().show(childFragmentManager, NewAlbumDialog.TAG)
    }

    /**
     * Inflates with the themed inflater from onGetLayoutInflater. Every action button routes its
     * clicks to onClick, which tells them apart by view id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PvrRecordingDetailsBinding.inflate(layoutInflater)

        binding.buttonAllShows.setOnClickListener(this)
        binding.pvrRecordingActions.buttonRename.setOnClickListener(this)
        binding.pvrRecordingActions.buttonKeep.setOnClickListener(this)
        binding.pvrRecordingActions.buttonShare.setOnClickListener(this)
        binding.pvrRecordingActions.buttonDelete.setOnClickListener(this)
        binding.buttonPlay.setOnClickListener(this)
        binding.buttonBookmarksSeeAll.setOnClickListener(this)
        binding.highlights.buttonHighlights.setOnClickListener(this)
        binding.scrollView.setOnScrollViewListener(this)

        // Keeps the current `created` value when there is no saved state, so a fresh fragment
        // starts as true.
        created = savedInstanceState?.getBoolean("created") ?: created
        descriptionExpanded = savedInstanceState?.getBoolean("description_expanded") ?: false

        // Calculate padding of the root layout
        val rootLayout = binding.rootLayout
        // rootLayout is nullable in the binding, so padding is only applied where it exists.
        // Posting to the scroll view defers applyPadding to a later main-loop pass, after this
        // method has returned the view.
        if (rootLayout != null) {
            binding.scrollView.post { applyPadding(rootLayout) }
        }
        return binding.root
    }

    /**
     * Closes child entries, such as dialogs added to the child back stack, before letting the base
     * class handle back.
     */
    override fun onBackPressed(): Boolean {
        return if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            true
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Clearing `_binding` makes later updateDetails calls from finished tasks return early instead
     * of touching views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        backStackListener?.let { childFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        _binding = null
    }

    /**
     * Wraps the inflater in the ThemeFora theme so every view this fragment inflates, including
     * detail rows, uses that style.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(ContextThemeWrapper(requireContext(), R.style.ThemeFora))
    }

    /**
     * Handles span clicks by the type of the object. An album opens its session copy in the PVR
     * portal and pops this screen, but only if the session knows that album id. A recording opens
     * its channel's EPG. The string "manage_albums", set in updateDetails, opens the album picker.
     */
    override fun onObjectClicked(`object`: Any?) {
        if (`object` is PvrAlbum) {
            val sessionAlbum = UserSession.findAlbum(`object`.id)
            if (sessionAlbum != null) {
                PvrPortalFragment.openAlbum(requireActivity(), sessionAlbum)
                parentFragmentManager.popBackStack()
            }
        } else if (`object` is PvrRecording) {
            val fm = requireActivity().supportFragmentManager
            EpgViewerFragment.openChannelEpg(fm, R.id.content_frame, `object`.channelId, 0, null, null)
        } else if (`object` is String) {
            if (`object` == "manage_albums") {
                showActionDialog(DetailAction.ALBUM_MANAGE)
            }
        }
    }

    /**
     * Redraws the whole screen from `recording`. It is called after the load and after every
     * successful action, so each section sets both its content and its visibility. It returns at
     * once when the view is gone. When `recording` is null, it only hides the throbber.
     */
    override fun updateDetails() {
        if (_binding == null) return
        val recording = recording
        if (recording != null) {
            // Image
            val channel = ChannelRegistry2.findChannel(recording.channelId)
            // Falls back to the channel's image and average colour when the recording has no image
            // of its own and the channel is known.
            if (recording.imageUrl == null && channel != null) {
                binding.imageBackground.setBackgroundColor(channel.getImageAverageColor(false, true))
                Glide.with(requireContext()).load(channel.getImageUrl(UiHelper.isDarkTheme(requireContext()), true)).dontAnimate().into(binding.imageArtwork)
            } else {
                binding.imageBackground.setBackgroundColor(recording.imageAverageColor)
                ImageLoader.createWithView(null, binding.imageArtwork).setNoAnimation(true).setSource(ImageLoader.Source.EPG_DETAIL).load(recording.imageUrl)
            }
            binding.textName.text = recording.name

            val table = binding.pvrDetails.tableLayoutDetails
            // Clears the rows from the last call so repeated updates do not stack duplicate rows.
            table.removeAllViews()

            // Bookmarks
            val bookmarks = recording.bookmarks
            // Bookmark section. An empty list hides it, and otherwise a new adapter is built on
            // every update.
            if (bookmarks.isEmpty()) {
                binding.bookmarks.visibility = View.GONE
            } else {
                // Shows at most three bookmarks. For example, with 5 bookmarks the first 3 are
                // listed and "see all" is shown because 5 > 3. With 2 bookmarks, both are listed
                // and "see all" is hidden.
                val subList = bookmarks.subList(0, min(3, bookmarks.size))
                val bookmarkDataSource = DataSource<Bookmark>()
                bookmarkDataSource.addDelegate(BookmarkAdapter({ index, source, view -> onBookmarkClick(recording, index, source, view) }, subList.size))
                bookmarksAdapter = AdapterList(subList, bookmarkDataSource)
                binding.recyclerBookmarks.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                binding.recyclerBookmarks.adapter = bookmarksAdapter

                // Type ids are collected from all bookmarks, not only the three shown. A
                // successful graphics request only notifies the adapter so that the rows rebind.
                val typeIds = ArrayList<Int>()
                for (bookmark in bookmarks) {
                    typeIds.add(bookmark.typeId)
                }
                ApiClient.getBookmarkGraphics(typeIds, object : ResultListenerAdapter<GraphicsResponse>() {
                    override fun onSuccess(result: Result2.Success<out GraphicsResponse>) {
                        bookmarksAdapter.notifyDataSetChanged()
                    }
                })

                binding.bookmarks.visibility = View.VISIBLE
                binding.buttonBookmarksSeeAll.visibility = if (bookmarks.size > 3) View.VISIBLE else View.GONE
                // The highlights entry is hidden while casting is connected or active.
                // onCastStateChangedEvent repeats the same test when the cast state changes.
                binding.highlights.root.visibility = if (Bookmark.hasHighlights(bookmarks) && !CastManager.isConnected() && !CastManager.isCastActive())  View.VISIBLE else View.GONE
            }

            val playable = recording.playable
            // With playable null the play state and info line are left untouched and no detail
            // rows are added.
            if (playable != null) {
                // Playable recordings show the play area and an optional resume line. Unplayable
                // ones show an error text instead.
                if (playable == true) {
                    binding.layoutPlayable.visibility = View.VISIBLE
                    binding.textErrorPlayable.visibility = View.GONE

                    val playbackPosition = PlayPositionRepository.getPosition(recording)
                    // The resume line needs three things: the playback-positions feature, a saved
                    // position above 0, and a recording that does not need a password.
                    if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS) && playbackPosition > 0 && !recording.needsPassword()) {
                        binding.lastPlayback.buttonResume.text = String.format("%s (%s)", getString(R.string.ResumePlayback), DateTimeText.formatElapsedClock(playbackPosition, requireContext()))

                        binding.lastPlayback.buttonResume.setOnClickListener { onResumeClick(recording, playbackPosition, it) }
                        binding.lastPlayback.root.visibility = View.VISIBLE
                        binding.layoutProgress.visibility = View.VISIBLE
                        // Both the bar and the remaining-time text come from duration and
                        // position. For example, with duration 100 and position 40, the bar shows
                        // 40 of 100 and the remaining text formats 60. The values are narrowed to
                        // Int for the progress bar.
                        binding.progressBar.max = recording.duration.toInt()
                        binding.progressBar.progress = playbackPosition.toInt()
                        // Replaces the literal `${time}` placeholder in the resource string. The
                        // backslash keeps Kotlin from treating it as a template.
                        binding.textRemaining.text = getString(R.string.TimeLeft).replace("\${time}", DateTimeText.formatDuration(recording.duration - playbackPosition))
                    } else {
                        // Clears the click listener and hides the resume and progress views, so
                        // state from an earlier update does not remain.
                        binding.lastPlayback.root.setOnClickListener(null)
                        binding.lastPlayback.root.visibility = View.GONE
                        binding.layoutProgress.visibility = View.GONE
                    }
                } else {
                    binding.layoutPlayable.visibility = View.GONE
                    binding.textErrorPlayable.visibility = View.VISIBLE
                    // Chooses the error text in order: the server's non-empty message first, then
                    // the not-playable-channel text, then the generic unavailable text.
                    if (recording.errorMessage?.isNotEmpty() == true) {
                        binding.textErrorPlayable.text = recording.errorMessage
                    } else {
                        val channel = ChannelRegistry2.getChannel(recording.channelId)
                        if (!channel.isPlayable) {
                            binding.textErrorPlayable.setText(R.string.UnavailableOnDevicePvrReasonChannelNotPlayable)
                        } else {
                            binding.textErrorPlayable.setText(R.string.UnavailableOnDevicePvr)
                        }
                    }
                }

                // Info
                binding.textRecordingInfo.text = String.format("%s, %s, %s - %s", recording.getChannelName(true), DateTimeText.formatDateWithWeekday(requireContext(), recording.startTime), DateTimeText.formatTime(recording.startTime), DateTimeText.formatTime(recording.endTime))

                // Details
                table.removeAllViews()
                // The channel row passes this fragment as the span listener, so a click on the
                // channel reaches onObjectClicked.
                table.addView(addDetailRow(TextHelper.capitalize(getString(R.string.Channel)), recording.getChannelSpannable(context, this), TextView.BufferType.SPANNABLE, table))
                table.addView(addDetailRow(getString(R.string.RecordedOn), DateTimeText.formatDateWithWeekday(requireContext(), recording.startTime).toString(), TextView.BufferType.NORMAL, table))
                table.addView(addDetailRow(getString(R.string.Time), String.format("%s - %s", DateTimeText.formatTime(recording.startTime), DateTimeText.formatTime(recording.endTime)), TextView.BufferType.NORMAL, table))
                table.addView(addDetailRow(getString(R.string.Duration), DateTimeText.formatDuration(recording.duration), TextView.BufferType.NORMAL, table))
                // The size row is added only when the recording reports a file size.
                if (recording.isHasFileSize) {
                    table.addView(addDetailRow(getString(R.string.Size), recording.getFileSizeGbOrMb(), TextView.BufferType.NORMAL, table))
                }
                binding.pvrDetails.root.visibility = View.VISIBLE
            }

            // Recordings from another profile cannot be renamed or kept. For own recordings,
            // periodic ones offer Keep and non-periodic ones offer Rename plus the albums row.
            if (!recording.isFromCurrentProfile) {
                // Hide specific buttons
                binding.pvrRecordingActions.buttonRename.visibility = View.GONE
                binding.pvrRecordingActions.buttonKeep.visibility = View.GONE
            } else {
                if (recording.isPeriodic) {
                    binding.pvrRecordingActions.buttonRename.visibility = View.GONE
                    binding.pvrRecordingActions.buttonKeep.visibility = View.VISIBLE
                } else {
                    binding.pvrRecordingActions.buttonRename.visibility = View.VISIBLE

                    // Albums
                    val builder = SpannableStringBuilder()
                    // Joins album names with ", " and adds a line break before the manage link
                    // when any album exists. With albums A, B and C the row reads "A, B, C", a
                    // newline, then the link. With no albums it holds only the link.
                    var i = 0
                    for (album in recording.albums) {
                        builder.append(album.getAlbumNameTextSpannable(context, this))
                        if (i < recording.albums.size - 1) {
                            builder.append(", ")
                        }
                        i++
                    }
                    if (builder.isNotEmpty()) {
                        builder.append("\n")
                    }
                    // The manage link is built with an icon, then the whole text gets an object
                    // click span carrying "manage_albums". onObjectClicked turns that into the
                    // album picker.
                    val spannableString = UiHelper.buildIconSpannable(requireContext(), 18, String.format("@@ %s", getString(R.string.ManageAlbums)), R.drawable.ic_button_album_add_light, R.color.skincolor)
                    spannableString.setSpan(TextHelper.createObjectClickSpan(requireContext(), this, "manage_albums"), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(spannableString)
                    table.addView(addDetailRow(getString(R.string.Albums), builder, TextView.BufferType.SPANNABLE, table))

                    // Hide keep button
                    binding.pvrRecordingActions.buttonKeep.visibility = View.GONE
                }
            }

            // Show/Hide buttons
            if (SessionConfig.isFeatureEnabled(Feature.PROFILES) && recording.isFromCurrentProfile) {
                binding.pvrRecordingActions.buttonShare.visibility = View.VISIBLE
                updateShareState(recording.isShared)
            } else {
                binding.pvrRecordingActions.buttonShare.visibility = View.GONE
            }

            // Only the owning profile sees Delete.
            binding.pvrRecordingActions.buttonDelete.visibility = if (recording.isFromCurrentProfile) View.VISIBLE else View.GONE

            val entries = recording.entries
            if (entries != null && entries.isNotEmpty()) {
                // Uses the highlighted EPG entry, or the first entry when none is highlighted. A
                // null or empty entry list hides the whole show section.
                val epg = recording.highlightedEpg ?: entries[0]
                binding.layoutShowInfo.visibility = View.VISIBLE
                binding.textShowStartTime.text = DateTimeText.formatHtmlTime(epg.start)
                binding.textShowEndTime.text = DateTimeText.formatHtmlTime(epg.end)

                // Restricted shows display a protected title and hide the subtitle and
                // description.
                if (epg.isRestricted) {
                    binding.textShowTitle.text = getString(R.string.ProtectedShowTitle)
                    binding.textShowSubtitle.visibility = View.GONE
                    binding.layoutDescription.expandableText.visibility = View.GONE
                } else {
                    binding.textShowTitle.text = epg.name
                    binding.textShowSubtitle.text = epg.description
                    // When the same full description is already set, only the height is adjusted.
                    // The text and max lines are not set again, so the current expanded state is
                    // kept.
                    if (TextUtils.equals(epg.fullDescription, binding.layoutDescription.expandableText.expandedText)) {
                        binding.layoutDescription.expandableText.adjustHeightOnPreDraw()
                    } else {
                        // Sets 4 lines while collapsed, or Int.MAX_VALUE lines if the user had
                        // expanded it before this update or before recreation.
                        binding.layoutDescription.expandableText.setTextWithMaxLines(epg.fullDescription, (if (descriptionExpanded) Int.MAX_VALUE else 4))
                    }
                    binding.layoutDescription.expandableText.setOnClickListener { this.onDescriptionClick(it) }
                    binding.layoutDescription.expandableText.setOnMoreClickListener(object : MoreTextView.OnMoreClickListener {
                        override fun onMoreClicked(maxLines: Int) {
                            // The description stays remembered as expanded for later updates. Only
                            // restored state sets this flag back to false.
                            descriptionExpanded = true
                        }

                        override fun onExpandChanged(isExpanded: Boolean) {}
                    })

                    // `?.isEmpty() != false` is true for both null and empty text, so the subtitle
                    // and description are hidden in either case.
                    binding.textShowSubtitle.visibility = if (epg.description?.isEmpty() != false) View.GONE else View.VISIBLE
                    binding.layoutDescription.root.visibility = if (epg.fullDescription?.isEmpty() != false) View.GONE else View.VISIBLE
                }
            } else {
                binding.layoutShowInfo.visibility = View.GONE
            }

            val actionsLayout = binding.pvrRecordingActions.layoutActions
            // Counts the visible action buttons after the visibility rules above have run, so this
            // must come after them.
            var numVisible = 0
            // The actions row is hidden when none of its buttons is visible.
            for (i in 0..<actionsLayout.childCount) {
                if (actionsLayout.getChildAt(i).visibility == View.VISIBLE) {
                    numVisible++
                }
            }
            binding.pvrRecordingActions.layoutRoot.visibility = if (numVisible == 0) View.GONE else View.VISIBLE

            // Lets the base class restore its toolbar state after the content has changed.
            resetToolbar()
        }
        // Hides the loading indicator even when no recording is available.
        binding.throbber.visibility = View.GONE
    }

    /**
     * Stores the new album before the task starts, because ADD_NEW reads its name from this field.
     * When the server returns the id, the task chains an ADD_EXISTING for this recording. The
     * listener then reloads the open album picker.
     */
    override fun onAlbumCreated(album: PvrAlbum?) {
        this.album = album
        if (album != null) {
            AlbumRecordingTask(this, AlbumRecordingTask.AlbumTaskType.ADD_NEW, recording, album, object : AlbumRecordingTask.AlbumTaskListener {
                override fun onResult(type: AlbumRecordingTask.AlbumTaskType?) {
                    val fragment = childFragmentManager.findFragmentByTag(AlbumPickerDialog.TAG)
                    if (fragment is AlbumPickerDialog) {
                        if (type == AlbumRecordingTask.AlbumTaskType.ADD_NEW) {
                            fragment.reloadAlbums(recording)
                        }
                    }
                }
            }).execute()
        }
    }

    /**
     * Every scroll step re-evaluates the toolbar elevation and title.
     */
    override fun onScrolled(v: ScrollViewEvent?, scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
        updateToolbar()
    }

    /**
     * `type` is a RecordingActionType code, and each call starts a new task.
     */
    override fun startLoader(type: Int, extra: Bundle?) {
        RecordingActionTask(this, type).execute()
    }

    /**
     * Any command, such as the refresh after the session was renewed, reloads the recording.
     */
    override fun onCommand(command: Int, args: Bundle?) {
        startLoader(RecordingActionTask.RecordingActionType.GET.code, args)
    }

    /**
     * Gives the base class the current recording, which after a load is the server copy.
     */
    override fun getDetailItem(): DetailItem? {
        return recording
    }

    /**
     * Re-enables the close icon and recomputes the toolbar, since another screen may have changed
     * them while this one was paused.
     */
    override fun onResume() {
        super.onResume()

        setCloseIconEnabled(true)
        resetToolbar()
        updateToolbar()
    }

    /**
     * Re-runs the highlights visibility test when the cast state changes. It dereferences
     * `recording` and `binding` directly, so it expects a loaded recording and a live view.
     */
    @Subscribe
    fun onCastStateChangedEvent(castStateChangedEvent: CastStateChangedEvent) {
        binding.highlights.root.visibility = if (Bookmark.hasHighlights(recording!!.bookmarks) && !CastManager.isConnected() && !CastManager.isCastActive())  View.VISIBLE else View.GONE
    }

    private enum class DetailAction {
        DELETE,
        RENAME,
        ALBUM_MANAGE,
    }

    /**
     * Dispatches by view id. Rename and delete go through confirmation dialogs, Keep starts its
     * task directly, and the play buttons open the player full screen from position 0.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_rename -> showActionDialog(DetailAction.RENAME)
            R.id.button_keep -> RecordingActionTask(this, RecordingActionTask.RecordingActionType.KEEP.code).execute()
            R.id.button_play -> PlayerController.openContentWithView(requireActivity(), recording!!, 0, false, PlayerController.OpenMode.FULLSCREEN, v)
            R.id.button_share -> {
                // Toggles the displayed state, treating a missing tag as false. A request is sent
                // only when the new state differs from recording.isShared. For example, a shared
                // recording with tag true flips to false and sends SHARE_REMOVE. A second tap
                // before the server answers flips back to true, which matches isShared, so no
                // request is sent.
                val isShared = !(binding.pvrRecordingActions.buttonShare.tag as? Boolean ?: false)
                binding.pvrRecordingActions.buttonShare.tag = isShared
                updateShareState(isShared)
                if (recording!!.isShared && !isShared) {
                    RecordingActionTask(this, RecordingActionTask.RecordingActionType.SHARE_REMOVE.code).execute()
                } else if (!recording!!.isShared && isShared) {
                    RecordingActionTask(this, RecordingActionTask.RecordingActionType.SHARE_ADD.code).execute()
                }
            }
            R.id.button_delete -> showActionDialog(DetailAction.DELETE)
            // Shows all shows, which needs both the recording and its entry list to be non-null.
            R.id.button_all_shows -> HighlightsFragment.show(requireActivity().supportFragmentManager, R.id.content_frame, recording!!.entries!!, recording!!)
            R.id.buttonBookmarksSeeAll -> {
                // Uses the same EPG choice as the show section: highlighted first, then the first
                // entry. Nothing opens when neither exists.
                val epg = recording?.highlightedEpg ?: recording?.entries?.firstOrNull()
                if (epg != null) BookmarksActivity.launch(requireContext(), epg, recording)
            }
            R.id.button_highlights -> PlayerController.openContentWithHighlights(requireActivity(), recording!!, 0, recording!!.bookmarks, false, PlayerController.OpenMode.FULLSCREEN, v)
        }
    }

    /**
     * Detaching and re-attaching with commitNow destroys and rebuilds the view synchronously and
     * in order, so the layouts and dimensions for the new configuration are used. The fragment
     * instance and its fields, such as `recording`, stay the same. onViewCreated then runs again
     * and starts a new GET.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        parentFragmentManager.beginTransaction().detach(this).commitNow()
        parentFragmentManager.beginTransaction().attach(this).commitNow()
    }

    /**
     * Saves the expanded state only while a view exists. Otherwise onCreateView falls back to
     * false.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("created", created)
        if (_binding != null) {
            outState.putBoolean("description_expanded", binding.layoutDescription.expandableText.isExpanded)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Reports the screen name each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        // Start tracking
        App.trackScreenName(getString(R.string.GaPvrRecordingDetails))
    }

    /**
     * Called by the delete dialog after confirmation. The task deletes `this.recording`, not the
     * parameter.
     */
    override fun deleteRecording(recording: PvrRecording?) {
        RecordingActionTask(this, RecordingActionTask.RecordingActionType.DELETE.code).execute()
    }

    /**
     * Every new view starts a GET, including after the configuration rebuild. A back stack
     * listener is then registered and kept in the field so onDestroyView can remove it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startLoader(RecordingActionTask.RecordingActionType.GET.code, null)
        val listener = BackStackListener(this)
        backStackListener = listener
        childFragmentManager.addOnBackStackChangedListener(listener)
    }

    /**
     * Copies the picked album into a new object whose owner is set to the current profile's guid.
     * That object is stored in `album`, which the ADD_EXISTING task reads by id. The fragment's
     * own recording is used, not the parameter. A null album leaves `album` as an empty PvrAlbum
     * and starts nothing.
     */
    override fun addToAlbum(album: PvrAlbum?, recording: PvrRecording?) {
        this.album = PvrAlbum()
        if (album != null) {
            this.album!!.id = album.id
            this.album!!.name = album.name
            this.album!!.type = album.type
            this.album!!.ownerProfileGuid = UserSession.getProfileGuid().toString()
            AlbumRecordingTask(this, AlbumRecordingTask.AlbumTaskType.ADD_EXISTING, this.recording, this.album, null).execute()
        }
    }

    /**
     * Stores the album and removes the fragment's recording from it. If the album ends up empty,
     * the task also deletes the album.
     */
    override fun removeFromAlbum(album: PvrAlbum?, recording: PvrRecording?) {
        this.album = album
        AlbumRecordingTask(this, AlbumRecordingTask.AlbumTaskType.REMOVE, this.recording, album, null).execute()
    }

    /**
     * Saves the name first, because the RENAME task reads newRecordingName while it runs.
     */
    override fun renameRecording(name: String?) {
        newRecordingName = name
        RecordingActionTask(this, RecordingActionTask.RecordingActionType.RENAME.code).execute()
    }

    /**
     * Runs one album change against the server: creating an album (ADD_NEW), adding the recording
     * to an album (ADD_EXISTING), or removing it (REMOVE). It then updates the local recording,
     * the session album list and the screen.
     */
    private class AlbumRecordingTask(fragment: RecordingDetailFragment, private val taskType: AlbumTaskType, private val recording: PvrRecording?, private val album: PvrAlbum?, private var listener: AlbumTaskListener?) : AsyncTask<Void, ApiResponse?>() {

        /**
         * Weak reference, so a pending task does not keep a closed screen alive. doInBackground
         * still dereferences it with !!.
         */
        private val fragmentRef = WeakReference(fragment)

        /**
         * The request reads the fragment's current `album` and `recording`, not the values passed
         * to the constructor.
         */
        override fun doInBackground(vararg voids: Void): ApiResponse {
            val fragment: RecordingDetailFragment = fragmentRef.get()!!
            return when (taskType) {
                // Only creates the album. The recording is added in the follow-up ADD_EXISTING
                // started from onPostExecute.
                AlbumTaskType.ADD_NEW -> ApiClient.addAlbum(fragment.album!!.name)
                AlbumTaskType.ADD_EXISTING -> ApiClient.addRecordingToAlbum(fragment.album!!.id, fragment.recording!!.id)
                // After a successful removal, the album's contents are listed. If the list is null
                // or empty, the album is deleted on the server and dropped from the session. The
                // removal response is returned either way, so these cleanup steps never show an
                // error.
                AlbumTaskType.REMOVE -> {
                    val response = ApiClient.removeRecordingFromAlbum(fragment.album!!.id, fragment.recording!!.id)
                    if (response.errorType == 0) {
                        val listResponse = ApiClient.listRecordings(fragment.album!!.id, fragment.album!!.ownerProfileGuid, UiHelper.getDimensionOffset(R.dimen.content_image_max_width), UiHelper.getDimensionOffset(R.dimen.content_image_max_height))
                        if (listResponse.errorType == 0) {
                            if (listResponse.recordings == null || listResponse.recordings.isEmpty()) {
                                val deleteResponse = ApiClient.deleteAlbum(fragment.album!!.id)
                                if (deleteResponse.errorType == 0) {
                                    UserSession.removeAlbum(fragment.album!!.id)
                                }
                            }
                        }
                    }
                    response
                }
            }
        }

        /**
         * Runs only for a non-null response. Errors show an API error dialog, but only while the
         * fragment is added.
         */
        override fun onPostExecute(response: ApiResponse?) {
            val fragment = fragmentRef.get()
            if (response != null) {
                if (response.errorType == 0) {
                    when (taskType) {
                        AlbumTaskType.ADD_NEW -> {
                            if (fragment != null) {
                                if (fragment.album != null) {
                                    // Copies the server id returned for the new album into the
                                    // local album, registers it in the session and on the
                                    // recording, and then adds the recording to it with
                                    // ADD_EXISTING.
                                    fragment.album!!.id = (response as PvrAlbumAddResponse).albumId
                                    UserSession.addAlbum(fragment.album)
                                    recording?.addAlbum(fragment.album)
                                    AlbumRecordingTask(fragment, AlbumTaskType.ADD_EXISTING, recording, fragment.album, null).execute()
                                }
                            }
                        }
                        AlbumTaskType.ADD_EXISTING -> {
                            if (album != null && recording != null) {
                                recording.addAlbum(album)
                            }
                        }
                        AlbumTaskType.REMOVE -> {
                            // Removes the album id from the task's recording and refreshes an open
                            // album picker from the fragment's recording.
                            recording!!.removeAlbum(album!!.id)
                            val picker = fragment?.childFragmentManager?.findFragmentByTag(AlbumPickerDialog.TAG)
                            if (picker is AlbumPickerDialog) {
                                picker.reloadAlbums(fragment?.recording)
                            }
                        }
                    }
                    // On success the listener is called first, then the screen is redrawn, then a
                    // change event announces that the recent recordings changed.
                    listener?.onResult(taskType)
                    fragment?.updateDetails()
                    EventNotifier.notifyRecentRecordingsChangedDefault()

                } else if (fragment?.isAdded == true) {
                    MessageDialogFragment.showApiError(fragment.parentFragmentManager, response)
                }
            }
            // Drops the listener after one result so the task does not keep it.
            listener = null
        }

        /**
         * Called once, after a successful album task, with that task's type.
         */
        interface AlbumTaskListener {
            fun onResult(type: AlbumTaskType?)
        }

        enum class AlbumTaskType {
            ADD_NEW, ADD_EXISTING, REMOVE
        }
    }

    /**
     * Runs one recording action, chosen by the RecordingActionType code, in the background. On the
     * main thread it then applies the result to the fragment's recording and view, or posts an
     * error dialog tagged with the action's code.
     */
    private class RecordingActionTask(fragment: RecordingDetailFragment, private val actionCode: Int) : AsyncTask<Void, ApiResponse?>() {

        /**
         * Weak reference, so a pending request does not keep the fragment alive. When it has been
         * cleared, no request is made and nothing is applied.
         */
        private val fragmentRef = WeakReference(fragment)

        /**
         * Each notify helper shows the API error dialog with its own action code, and only while
         * the fragment is still added.
         */
        private fun notifyKeepResult(fragment: RecordingDetailFragment, response: ApiResponse) {
            if (fragment.isAdded) MessageDialogFragment.showApiErrorDialog(fragment.parentFragmentManager, RecordingActionType.KEEP.code, response)
        }

        private fun notifyAlbumListRefresh(fragment: RecordingDetailFragment, response: ApiResponse) {
            if (fragment.isAdded) MessageDialogFragment.showApiErrorDialog(fragment.parentFragmentManager, RecordingActionType.ALBUM_LIST_REFRESH.code, response)
        }

        private fun notifyGetResult(fragment: RecordingDetailFragment, response: ApiResponse) {
            if (fragment.isAdded) MessageDialogFragment.showApiErrorDialog(fragment.parentFragmentManager, RecordingActionType.GET.code, response)
        }

        private fun notifyDeleteResult(fragment: RecordingDetailFragment, response: ApiResponse) {
            if (fragment.isAdded) MessageDialogFragment.showApiErrorDialog(fragment.parentFragmentManager, RecordingActionType.DELETE.code, response)
        }

        private fun notifyRenameResult(fragment: RecordingDetailFragment, response: ApiResponse) {
            if (fragment.isAdded) MessageDialogFragment.showApiErrorDialog(fragment.parentFragmentManager, RecordingActionType.RENAME.code, response)
        }

        private fun notifyShareAddResult(fragment: RecordingDetailFragment, response: ApiResponse) {
            if (fragment.isAdded) MessageDialogFragment.showApiErrorDialog(fragment.parentFragmentManager, RecordingActionType.SHARE_ADD.code, response)
        }

        private fun notifyShareRemoveResult(fragment: RecordingDetailFragment, response: ApiResponse) {
            if (fragment.isAdded) MessageDialogFragment.showApiErrorDialog(fragment.parentFragmentManager, RecordingActionType.SHARE_REMOVE.code, response)
        }

        /**
         * Returns null when the fragment is gone or the code matches no branch. onPostExecute then
         * does nothing.
         */
        override fun doInBackground(vararg voids: Void): ApiResponse? {
            var response: ApiResponse? = null
            val fragment = fragmentRef.get()
            if (fragment != null) {
                if (actionCode == RecordingActionType.GET.code) {
                    val ids = ArrayList<Int>()
                    // Requests a list containing only the current id. An id of -1, meaning no
                    // argument recording, still sends a request.
                    ids.add(fragment.recordingId)
                    response = ApiClient.getRecordings(ids, UiHelper.getDimensionOffset(R.dimen.content_image_max_width), UiHelper.getDimensionOffset(R.dimen.content_image_max_height))
                } else if (actionCode == RecordingActionType.DELETE.code) {
                    // After a successful delete, every album the recording belonged to is listed
                    // again.
                    response = ApiClient.deleteRecording(fragment.recording!!.id)
                    if (response != null) {
                        if (response.errorType == 0) {
                            val albums = if (fragment.recording != null) fragment.recording!!.albums else null
                            if (albums != null) {
                                for (album in albums) {
                                    val listResponse = ApiClient.listRecordings(album.id, album.ownerProfileGuid, UiHelper.getDimensionOffset(R.dimen.content_image_max_width), UiHelper.getDimensionOffset(R.dimen.content_image_max_height))
                                    if (listResponse.errorType == 0) {
                                        // Albums left empty after the deletion are removed
                                        if (listResponse.recordings == null || listResponse.recordings.isEmpty()) {
                                            val deleteResponse = ApiClient.deleteAlbum(album.id)
                                            if (deleteResponse.errorType == 0) {
                                                UserSession.removeAlbum(album.id)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (actionCode == RecordingActionType.RENAME.code) {
                    // newRecordingName holds the name given to renameRecording; the share flag is
                    // sent unchanged.
                    response = ApiClient.updateRecording(fragment.recording!!.id, fragment.newRecordingName, fragment.recording!!.isShared, true)
                    // Sends the rename analytics event whatever the server answered.
                    App.sendButtonEvent(R.string.GaPvrRecordingRename, 0L)
                } else if (actionCode == RecordingActionType.SHARE_ADD.code) {
                    // Share add and remove send the current name with the new share flag. The
                    // fourth argument is the negation of isPeriodic.
                    response = ApiClient.updateRecording(fragment.recording!!.id, fragment.recording!!.name, true, !fragment.recording!!.isPeriodic)
                    App.sendButtonEvent(R.string.GaPvrRecordingShare, 0L)
                } else if (actionCode == RecordingActionType.SHARE_REMOVE.code) {
                    response = ApiClient.updateRecording(fragment.recording!!.id, fragment.recording!!.name, false, !fragment.recording!!.isPeriodic)
                    App.sendButtonEvent(R.string.GaPvrRecordingUnshare, 0L)
                } else if (actionCode == RecordingActionType.KEEP.code) {
                    // Keep sends the unchanged name and share flag with true as the fourth
                    // argument. On success the local recording stops being periodic.
                    response = ApiClient.updateRecording(fragment.recording!!.id, fragment.recording!!.name, fragment.recording!!.isShared, true)
                } else if (actionCode == RecordingActionType.ALBUM_LIST_REFRESH.code) {
                    // Reloads every album for the session, which feeds the album names shown in
                    // the details.
                    response = ApiClient.listAlbums(null)
                }
            }
            return response
        }

        /**
         * Runs only when there is a response and the fragment still exists. On error it hides the
         * throbber. On success the throbber is hidden by updateDetails.
         */
        override fun onPostExecute(response: ApiResponse?) {
            if (response != null) {
                val fragment = fragmentRef.get()
                if (fragment != null) {
                    if (response.errorType != 0) fragment._binding?.throbber?.visibility = View.GONE
                    if (actionCode == RecordingActionType.GET.code) {
                        if (response.errorType == 0) {
                            if (response is PvrRecordingsResponse) {
                                val recordings = response.recordings
                                if (recordings != null && recordings.isNotEmpty()) {
                                    val recording = recordings[0]
                                    // Re-applies the parent album data saved in onCreate, because
                                    // the server copy replaces the old object.
                                    recording.parentAlbumId = fragment.parentAlbumId
                                    recording.parentAlbumOwnerGuid = fragment.parentAlbumOwnerGuid
                                    fragment.recording = recording
                                    fragment.recordingId = recording.id
                                    // Opens the player at most once per fragment, after the first
                                    // successful load. This needs the activity intent to carry
                                    // extras and the arguments to hold the nested "bundle" written
                                    // by showInPlayer with a mode. The position defaults to 0 when
                                    // it is absent.
                                    if (fragment.created && fragment.requireActivity().intent != null && fragment.requireActivity().intent.extras != null) {
                                        fragment.created = false
                                        val args = fragment.arguments
                                        if (args != null) {
                                            val bundle = args.getBundle("bundle")
                                            if (bundle != null) {
                                                val openPlayerMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                                    bundle.getSerializable("OPEN_PLAYER_MODE", PlayerController.OpenMode::class.java)
                                                } else {
                                                    bundle.getSerializable("OPEN_PLAYER_MODE") as? PlayerController.OpenMode
                                                }
                                                if (openPlayerMode != null) {
                                                    PlayerController.openContent(fragment.requireActivity(), fragment.recording!!, bundle.getLong("POSITION"), false, openPlayerMode)
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // An empty result means the recording cannot be found. The
                                    // unavailable dialog is posted, and `recording` keeps its
                                    // previous value.
                                    fragment.handler.post(fragment.unavailableRunnable)
                                }
                                // After any successful recordings response, even an empty one, the
                                // album list is refreshed. That refresh calls updateDetails and so
                                // fills the screen.
                                fragment.startLoader(RecordingActionType.ALBUM_LIST_REFRESH.code, null)
                            }
                        } else {
                            // Error dialogs are posted to a later main-loop pass rather than shown
                            // inside this callback.
                            fragment.mainHandler.post { notifyGetResult(fragment, response) }
                        }
                    } else if (actionCode == RecordingActionType.DELETE.code) {
                        if (response.errorType == 0) {
                            // A successful delete closes this screen, then announces the change
                            // with the recording as it was before deletion.
                            fragment.parentFragmentManager.popBackStack()
                            EventNotifier.notifyPvrRecordingChanged(fragment.requireContext(), fragment.recording!!)
                        } else {
                            fragment.mainHandler.post { notifyDeleteResult(fragment, response) }
                        }
                    } else if (actionCode == RecordingActionType.RENAME.code) {
                        if (response.errorType == 0) {
                            // Applies the new name locally only after the server accepted it.
                            fragment.recording!!.name = fragment.newRecordingName
                            fragment.updateDetails()
                            EventNotifier.notifyPvrRecordingChanged(fragment.requireContext(), fragment.recording!!)
                        } else {
                            fragment.mainHandler.post { notifyRenameResult(fragment, response) }
                        }
                    } else if (actionCode == RecordingActionType.SHARE_ADD.code) {
                        if (response.errorType == 0) {
                            // Sets the server-confirmed share flag, so updateShareState in
                            // updateDetails matches the button tag to it.
                            fragment.recording!!.isShared = true
                            fragment.updateDetails()
                            EventNotifier.notifyPvrRecordingChanged(fragment.requireContext(), fragment.recording!!)
                        } else {
                            fragment.mainHandler.post { notifyShareAddResult(fragment, response) }
                        }
                    } else if (actionCode == RecordingActionType.SHARE_REMOVE.code) {
                        if (response.errorType == 0) {
                            fragment.recording!!.isShared = false
                            fragment.updateDetails()
                            EventNotifier.notifyPvrRecordingChanged(fragment.requireContext(), fragment.recording!!)
                        } else {
                            fragment.mainHandler.post { notifyShareRemoveResult(fragment, response) }
                        }
                    } else if (actionCode == RecordingActionType.KEEP.code) {
                        if (response.errorType == 0) {
                            // Clearing isPeriodic makes updateDetails hide Keep and show Rename
                            // and the albums row.
                            fragment.recording!!.isPeriodic = false
                            fragment.updateDetails()
                            EventNotifier.notifyPvrRecordingChanged(fragment.requireContext(), fragment.recording!!)
                        } else {
                            fragment.mainHandler.post { notifyKeepResult(fragment, response) }
                        }
                    } else if (actionCode == RecordingActionType.ALBUM_LIST_REFRESH.code) {
                        if (response.errorType == 0) {
                            // Replaces the session album list, then redraws the screen.
                            UserSession.setAlbums((response as PvrAlbumsResponse).albums)
                            fragment.updateDetails()
                        } else {
                            fragment.mainHandler.post { notifyAlbumListRefresh(fragment, response) }
                        }
                    }
                }
            }
        }

        /**
         * Shows the throbber only for GET, DELETE and ALBUM_LIST_REFRESH. Share, keep and rename
         * run without it.
         */
        override fun onPreExecute() {
            if (actionCode != RecordingActionType.SHARE_ADD.code && actionCode != RecordingActionType.SHARE_REMOVE.code && actionCode != RecordingActionType.KEEP.code && actionCode != RecordingActionType.RENAME.code) {
                val fragment = fragmentRef.get()
                fragment?._binding?.throbber?.visibility = View.VISIBLE
            }
        }

        /**
         * These codes are what startLoader and onCommand pass in, and they tag the error dialogs
         * from the notify helpers.
         */
        enum class RecordingActionType(val code : Int) {
            GET(1),
            DELETE(2),
            RENAME(3),
            SHARE_ADD(4),
            SHARE_REMOVE(5),
            KEEP(6),
            ALBUM_LIST_REFRESH(10),
        }
    }

    /**
     * Entry points for creating this screen and opening it in a container.
     */
    companion object {

        /**
         * Fragment tag used by the replace in showWithBundle.
         */
        val tag: String = RecordingDetailFragment::class.java.name

        @JvmStatic
        fun handleBackStack(fragment: RecordingDetailFragment) {
            fragment.updateOnBackStack()
        }

        /**
         * Stores the recording under "PvrRecording", the key onCreate reads.
         */
        fun newInstance(recording: PvrRecording): RecordingDetailFragment {
            val fragment = RecordingDetailFragment()
            val args = Bundle()
            args.putSerializable("PvrRecording", recording)
            fragment.arguments = args
            return fragment
        }

        /**
         * Opens the details without a player request.
         */
        fun show(fragmentManager: FragmentManager, containerId: Int, recording: PvrRecording, backStack: Boolean) {
            showWithBundle(fragmentManager, containerId, recording, backStack, null)
        }

        /**
         * Does nothing once the manager has saved its state, because a commit at that point would
         * throw. Restricted recordings get a dialog instead of the detail screen. Otherwise the
         * optional bundle is nested under "bundle" in the arguments, and the fragment replaces the
         * container with a fade, optionally on the back stack.
         */
        fun showWithBundle(fragmentManager: FragmentManager, containerId: Int, recording: PvrRecording, backStack: Boolean, bundle: Bundle?) {
            if (!fragmentManager.isStateSaved) {
                if (recording.isRestricted) {
                    MessageDialogFragment.showDialogWithCallback(fragmentManager, null, 501, null, null, recording, null)
                } else {
                    val fragment = newInstance(recording)
                    if (bundle != null) {
                        val bundleArguments = fragment.arguments
                        bundleArguments?.putBundle("bundle", bundle)
                    }

                    val transaction = fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    if (backStack) {
                        transaction.addToBackStack(null)
                    }
                    transaction.replace(containerId, fragment, tag)
                    transaction.commit()
                }
            }
        }

        /**
         * Packs the player mode and start position that the first successful GET reads. The player
         * then opens over the freshly loaded recording.
         */
        fun showInPlayer(fragmentManager: FragmentManager, containerId: Int, recording: PvrRecording, backStack: Boolean, mode: PlayerController.OpenMode, position: Long) {
            val bundle = Bundle()
            bundle.putSerializable("OPEN_PLAYER_MODE", mode)
            bundle.putLong("POSITION", position)
            showWithBundle(fragmentManager, containerId, recording, backStack, bundle)
        }
    }
}
