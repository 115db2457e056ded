/*
 * Lists the recordings of one PVR album passed in the arguments, with the album name as title and
 * cache key. Recordings already inside the album show at once. If there are none, the presenter
 * loads them for that album, and a response with no recordings pops the fragment off the back
 * stack. show() serializes the album into the arguments that onCreate reads and replaces the
 * container's content on the back stack.
 */
package pvr.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.model.items.ContentItem
import tv.perception.android.model.PvrAlbum
import tv.perception.android.model.PvrRecording
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.PvrRecordingsResponse
import tv.perception.clients.mobile.android.R
import app.async.Result2

class PvrRecordingListFragment : PvrListFragment<PvrRecording>() {

    /**
     * Set in onCreate. getCacheKey, refreshScreen, refresh and getItems all read it, so they must
     * not run before onCreate.
     */
    private lateinit var album: PvrAlbum

    override fun getCacheKey(): String {
        return album.name
    }

    override fun getScreenName(): String? {
        return getString(R.string.GaPvrRecordings)
    }

    override fun refresh() {
        if (isLoading()) {
            return
        }
        // Passes the whole album so the presenter can request the recordings that belong to it.
        getPresenter().loadRecordings(album)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        album = arguments?.get(EXTRA_ALBUM) as PvrAlbum
    }

    override fun refreshScreen() {
        super.refreshScreen()
        // Runs after super.refreshScreen(), so the album name is the last title set.
        setTitleAndSubtitle(album.name, null)
    }

    override fun handleResult(result: Result2.Success<ApiResponse>) {
        val response = result.data
        if (response is PvrRecordingsResponse) {
            // A null recordings list counts as empty, so both cases pop back.
            if ((response.recordings ?: ArrayList()).isEmpty()) {
                parentFragmentManager.popBackStack()
            } else {
                // The response's own list goes to the adapter without a copy, through an unchecked
                // cast to ContentItem.
                getSelectableAdapter()?.setItems(response.recordings as List<ContentItem>)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests recordings only when the album arrived with none, whether null or empty.
        // Otherwise getItems supplies the ones it carries.
        if (album.recordings == null || album.recordings!!.isEmpty()) {
            refresh()
        }
    }

    override fun getItems(): List<PvrRecording> {
        val items = album.recordings
        // A null list becomes an empty one, so the adapter built from getItems always receives a
        // list.
        return if (items == null) emptyList() else items
    }

    companion object {
        private const val EXTRA_ALBUM = "extra_album"

        val className = PvrRecordingListFragment::class.java.name

        private fun newInstance(album: PvrAlbum): PvrRecordingListFragment {
            val fragment = PvrRecordingListFragment()
            val arguments = Bundle()
            arguments.putSerializable(EXTRA_ALBUM, album)
            fragment.arguments = arguments
            return fragment
        }

        fun show(fragmentManager: FragmentManager, containerId: Int, pvrAlbum: PvrAlbum) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                    .addToBackStack(null)
                    .replace(containerId, newInstance(pvrAlbum), className)
                    .commit()
        }
    }
}
