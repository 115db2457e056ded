/*
 * Shows the bookmarks of a recording or of a programme in a dialog and starts playback at the one
 * the user taps. The list is filled once in onCreateDialog from the fragment arguments, rendered
 * through BookmarkAdapter, and refreshed when the bookmark graphics request succeeds. Taps come
 * back through onItemClick, which seeks within a recording directly, or for a programme checks the
 * timeshift limits before seeking and dismissing. Instances are made through the companion's show,
 * which packs the programme and recording into the arguments.
 */
package app.bookmarks

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.DataSource
import app.async.Result2
import app.async.ResultListenerAdapter
import app.dialog.ScrollDividerFragment
import app.model.items.OnItemClickListener
import app.rows.AdapterList
import app.session.ChannelRegistry2
import app.session.SessionConfig
import app.util2.ToastHelper
import tv.perception.android.App
import tv.perception.android.model.Bookmark
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.android.net.ApiClient
import tv.perception.android.net.GraphicsResponse
import tv.perception.android.player.PlayerController
import tv.perception.android.widgets.FORecyclerView
import tv.perception.clients.mobile.android.R

class BookmarksDialogFragment : ScrollDividerFragment(), OnItemClickListener {
    /**
     * Filled once in onCreateDialog, before the adapter and its delegate are built from it.
     */
    private val bookmarks = ArrayList<Bookmark>()
    private lateinit var adapter: AdapterList<Bookmark>
    private var epg: Epg? = null
    private var recording: PvrRecording? = null
    override fun onItemClick(position: Int, item: Any?, view: View?) {
        // The bookmark is read back from the adapter by position; the item argument is not used.
        val bookmark = adapter.getItem(position)
        if (bookmark != null) {
            val playerController = PlayerController.getInstance()
            playerController.releaseProgressTracker()
            val time: Long
            if (recording != null) {
                App.sendButtonEvent(R.string.GaPvrBookmarkToStartPlayback, 0L)
                // For a recording the bookmark's own timestamp is passed straight to seekTo, with
                // no range check.
                playerController.seekTo(bookmark.timestamp, true, true)
                val dialog = getDialog()
                dialog?.dismiss()
            } else {
                App.sendButtonEvent(R.string.GaEpgBookmarkToStartPlayback, 0L)
                // For a programme the bookmark time is adjusted by the server difference, with the
                // player's linear mode passed in.
                time = bookmark.getTimestampWithServerDiff(playerController.isLinearMode)
                val now = System.currentTimeMillis()
                // A live bookmark can only be reached by going back in time within the allowed timeshift
                if (time < now) {
                    // The gap is in milliseconds: a bookmark 10 minutes old gives 600000. It must
                    // fit both the SessionConfig.getEpgMaxPastTimespan() limit and the channel's
                    // pltvTimespan.
                    val timeshiftingTime = now - time
                    if (timeshiftingTime > SessionConfig.getEpgMaxPastTimespan()) {
                        ToastHelper.getInstance().showResource(R.string.PltvNotAvailableAtDate, Toast.LENGTH_SHORT)
                    } else if (timeshiftingTime > ChannelRegistry2.getChannel(epg!!.channelId).pltvTimespan) {
                        ToastHelper.getInstance().showResource(R.string.PltvChannelNotEnabled, Toast.LENGTH_SHORT)
                    } else {
                        // Here seekTo gets how far behind the present the bookmark lies, with the
                        // clock read again, rather than the absolute time used in the recording
                        // branch.
                        playerController.seekTo(System.currentTimeMillis() - time, true, true)
                        val dialog = getDialog()
                        dialog?.dismiss()
                    }
                } else {
                    // A bookmark at or after the current time has not been broadcast yet.
                    ToastHelper.getInstance().showResource(R.string.EventNotAvailableYet, Toast.LENGTH_SHORT)
                }
            }
        }
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = LayoutInflater.from(getContext()).inflate(R.layout.bookmarks_list, null)
        val horizontalPadding = requireContext().getResources().getDimensionPixelSize(R.dimen.space_list_big)
        content.setPadding(horizontalPadding, content.getPaddingTop(), horizontalPadding, content.getPaddingBottom())
        val arguments = getArguments()
        epg = if (arguments != null) arguments.getSerializable("extra_epg") as Epg? else null
        val args = getArguments()
        recording = if (args != null) args.getSerializable("extra_recording") as PvrRecording? else null
        // Recording bookmarks take precedence; the programme's bookmarks are used only when the
        // recording supplied none.
        if (recording != null) {
            val rec = recording!!.bookmarks
            if (rec != null) {
                bookmarks.addAll(rec)
            }
        }
        if (bookmarks.isEmpty() && epg != null) {
            val bookmarks = epg!!.bookmarks
            if (bookmarks != null) {
                this.bookmarks.addAll(bookmarks)
            }
        }
        val recyclerView = content.findViewById<View>(R.id.recyclerView) as FORecyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false))
        val dataSource = DataSource<List<Bookmark>>()
        // The delegate gets the count taken now, which it uses to hide the divider below the last
        // row.
        dataSource.addDelegate(BookmarkAdapter(this, bookmarks.size))
        adapter = AdapterList(bookmarks, dataSource)
        recyclerView.setAdapter(adapter)
        val bookmarkTypeIds: MutableList<Int> = ArrayList()
        for (bookmark in bookmarks) {
            bookmarkTypeIds.add(bookmark.typeId)
        }
        // One type id per bookmark, duplicates included. The request is made even when the list is
        // empty, and a success only calls adapter.notifyDataSetChanged().
        ApiClient.getBookmarkGraphics(bookmarkTypeIds, object : ResultListenerAdapter<GraphicsResponse?>() {
            override fun onSuccess(result: Result2.Success<GraphicsResponse?>) {
                adapter.notifyDataSetChanged()
            }
        })
        // Close is given no listener of its own.
        return createDialogBuilder().setTitle(R.string.Bookmarks).setView(content).setNegativeButton(R.string.Close, null).create()
    }

    companion object BookmarksDialogLauncher {
        private val TAG = BookmarksDialogFragment::class.java.name

        /**
         * Only non-null values are stored, so onCreateDialog reads back null for whichever of the
         * two was omitted.
         */
        private fun createInstance(epg: Epg?, recording: PvrRecording?): BookmarksDialogFragment {
            val args = Bundle()
            if (epg != null) args.putSerializable("extra_epg", epg)
            if (recording != null) args.putSerializable("extra_recording", recording)
            val fragment = BookmarksDialogFragment()
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Shows the dialog tagged with the class name; with both epg and recording null the list
         * is empty.
         */
        fun show(manager: FragmentManager, epg: Epg?, recording: PvrRecording?) {
            val fragment = createInstance(epg, recording)
            fragment.show(manager, TAG)
        }
    }
}
