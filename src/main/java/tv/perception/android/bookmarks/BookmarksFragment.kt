/*
 * Lists the bookmarks of an EPG entry, or of its PVR recording when one is passed, and starts
 * playback from a tapped bookmark. onViewCreated reads the arguments built by createArgs and fills
 * the list that the adapter wraps. It then requests graphics for the bookmark types and redraws
 * the list when they arrive. A click plays the recording, or plays the channel only when the
 * bookmark time is within both the session's past limit and the channel's span. Side padding is
 * centred before the first draw and again after configuration changes.
 */
package tv.perception.android.bookmarks

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DataSource
import app.async.Result2
import app.async.ResultListenerAdapter
import app.bookmarks.BookmarkAdapter
import app.home.BaseFragment
import app.model.items.OnItemClickListener
import app.rows.AdapterList
import app.session.ChannelRegistry2
import app.session.SessionConfig
import app.ui.binding.BookmarksListBinding
import app.util2.ToastHelper
import app.util2.ViewPaddingHelper
import tv.perception.android.App
import tv.perception.android.model.Bookmark
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.android.net.ApiClient
import tv.perception.android.net.GraphicsResponse
import tv.perception.android.player.PlayerController
import tv.perception.clients.mobile.android.R

class BookmarksFragment: BaseFragment(), OnItemClickListener {

    private var binding: BookmarksListBinding? = null

    /**
     * Backing list handed to AdapterList, so the adapter reads these same items.
     */
    private val bookmarks = ArrayList<Bookmark>()

    private lateinit var adapter: AdapterList<Bookmark>

    /**
     * Both are read from arguments in onViewCreated. recording stays null when createArgs got
     * none, which sends clicks to channel playback.
     */
    private var epg: Epg? = null
    private var recording: PvrRecording? = null

    /**
     * Throws if used before onCreateView has assigned binding.
     */
    private fun getBinding(): BookmarksListBinding = binding!!

    private fun applyMaxWidth() {
        ViewPaddingHelper.applyCenteredPadding(requireView(), R.dimen.max_width_bookmarks, R.dimen.space_list)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BookmarksListBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.viewTreeObserver.addOnPreDrawListener(PreDrawListener(view, this))
        // extra_epg is required, because the cast to a non-null Epg throws when it is absent.
        epg = getArguments()?.getSerializable("extra_epg") as Epg
        recording = getArguments()?.getSerializable("extra_recording") as PvrRecording?
        val clickable = ChannelRegistry2.getChannel(epg!!.channelId).isPlayable
                || recording?.isPlayable ?: false
        // A recording's bookmarks take precedence. With no recording, the EPG bookmark list must
        // be non-null.
        bookmarks.addAll(if (recording != null) recording!!.bookmarks else epg!!.bookmarks!!)
        getBinding().recyclerView.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        val dataSource = DataSource<Bookmark>()
        val bookmarkAdapter = BookmarkAdapter(this@BookmarksFragment, bookmarks.size)
        dataSource.addDelegate(bookmarkAdapter)
        adapter = AdapterList(bookmarks, dataSource)
        getBinding().recyclerView.adapter = adapter
        // Collects one type id per bookmark, duplicates included, for the graphics request.
        val typeIds = ArrayList<Int>()
        for (bookmark in bookmarks) {
            typeIds.add(bookmark.typeId)
        }
        // Only success is handled: the list is redrawn once the graphics arrive, and a failure
        // leaves it unchanged.
        ApiClient.getBookmarkGraphics(typeIds, object : ResultListenerAdapter<GraphicsResponse>() {
            override fun onSuccess(result: Result2.Success<GraphicsResponse>) {
                adapter.notifyDataSetChanged()
            }
        })
        // Dim the list when neither the channel nor the recording can be played
        getBinding().recyclerView.alpha = if (clickable) 1.0f else 0.54f
        bookmarkAdapter.clickable = clickable

    }

    /**
     * After a configuration change the padding is applied at once, and a one-shot layout listener
     * is added that removes itself on the next layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val rootView = getView()
        if (rootView != null) {
            rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int
                                            , oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // Removing the listener first limits it to a single call.
                    view.removeOnLayoutChangeListener(this)
                    onLayoutChanged(this@BookmarksFragment, view, left, top, right
                        , bottom, oldLeft, oldTop, oldRight, oldBottom)
                }
            })
            applyMaxWidth()
        }
    }

    override fun onCommand(command: Int, args: Bundle?) {
    }

    /**
     * Does nothing when the adapter returns no item for the position.
     */
    override fun onItemClick(position: Int, data: Any?, sourceView: View?) {
        val bookmark = adapter.getItem(position)
        bookmark?.let {
            // Recordings play from the bookmark's own timestamp, with no time-window checks.
            if (recording != null) {
                App.sendButtonEvent(R.string.GaPvrBookmarkToStartPlayback, 0L)
                PlayerController.playRecording(
                    getContext() as FragmentActivity,
                    recording!!,
                    it.timestamp,
                    it,
                    true,
                    PlayerController.OpenMode.FULLSCREEN,
                    sourceView
                )
            }
            else {
                App.sendButtonEvent(R.string.GaEpgBookmarkToStartPlayback, 0L)
                // EPG bookmarks use a server-adjusted time, shifted when the player controller
                // asks for it.
                val timestamp = it.getTimestampWithServerDiff(PlayerController.getInstance().shiftsBookmarkTimes())
                val now = System.currentTimeMillis()
                // Bookmarks at or after the current time do nothing. Example: if now minus the
                // timestamp is 7,200,000, the session limit is 604,800,000 and the channel span is
                // 3,600,000, the first check passes and the second fails, so PltvChannelNotEnabled
                // is shown.
                if (timestamp < now) {
                    val offset = (now - timestamp)
                    if (offset > SessionConfig.getEpgMaxPastTimespan()) {
                        ToastHelper.getInstance().showResource(R.string.PltvNotAvailableAtDate, Toast.LENGTH_SHORT)
                    }
                    else {
                    val timeSpan = ChannelRegistry2.getChannel(epg!!.channelId).pltvTimespan
                        if (offset > timeSpan) {
                            ToastHelper.getInstance().showResource(R.string.PltvChannelNotEnabled, Toast.LENGTH_SHORT)
                        }
                        else {
                            // Plays the channel from the adjusted timestamp rather than the
                            // bookmark's raw time.
                            PlayerController.playChannel(
                                getContext() as FragmentActivity,
                                epg!!.channelId,
                                timestamp,
                                it,
                                true,
                                PlayerController.OpenMode.FULLSCREEN,
                                sourceView
                            )
                        }
                    }
                }
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLayoutChanged(fragment: BookmarksFragment, view: View?, left: Int, top: Int, right: Int, bottom: Int
                                , oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        fragment.getView()?.removeOnLayoutChangeListener(fragment)
    }

    
    /**
     * Runs once: it unregisters itself on the first pre-draw, applies the centred padding now that
     * layout is done, and lets the frame draw.
     */
    class PreDrawListener constructor(private val view: View, private val fragment: BookmarksFragment)
        : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // isAlive is checked because removing a listener from a dead observer throws.
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            fragment.applyMaxWidth()
            return true
        }
    }

    companion object FACTORY {

        private val TAG = BookmarksFragment::class.java.name

        /**
         * extra_recording is added only when a recording is given, so its absence reads back as
         * null in onViewCreated.
         */
        fun createArgs(epg: Epg, recording: PvrRecording?): Bundle {
            val args = Bundle()
            args.putSerializable("extra_epg", epg)
            if (recording != null) {
                args.putSerializable("extra_recording", recording)
            }
            return args
        }
    }
}
