/*
 * Shows a two-column grid of square PVR album tiles, starting from the albums passed in the
 * fragment arguments and loading them through the presenter only when that list is empty. show()
 * serializes the albums into the arguments and swaps the fragment into the container on the back
 * stack, and onCreate reads them back, so show() is the entry point. Load results skip albums
 * owned by the active profile. If none are left, the fragment pops itself instead of showing an
 * empty grid.
 */
package pvr.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.model.items.ContentItem
import app.session.UserSession
import app.util2.GridLayouts.ImageRatio
import tv.perception.android.model.PvrAlbum
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.PvrAlbumsResponse
import tv.perception.clients.mobile.android.R
import app.async.Result2

class PvrAlbumListFragment : PvrListFragment<PvrAlbum>() {

    /**
     * Set only in onCreate and returned by getItems. handleResult never writes to it, so a later
     * load changes the adapter's items but not this list.
     */
    private lateinit var albums: List<PvrAlbum>
    override fun getSpanCount(): Int = 2

    override fun getWidthMode(): ImageRatio = ImageRatio.SQUARE

    override fun getScreenName(): String? {
        return null
    }

    override fun getCacheKey(): String {
        return getString(R.string.Albums)
    }

    /**
     * Returns early while isLoading() reports a load in progress, so repeated calls do not start
     * overlapping album requests.
     */
    override fun refresh() {
        if (isLoading()) {
            return
        }
        getPresenter().loadAlbums()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requires the arguments that newInstance sets. Without the EXTRA_ALBUMS entry, the value
        // is null and this cast to a non-null list fails.
        albums = arguments?.get(EXTRA_ALBUMS) as ArrayList<PvrAlbum>
    }

    override fun handleResult(result: Result2.Success<ApiResponse>) {
        val response = result.data

        if (response is PvrAlbumsResponse) {
            // Albums owned by the current profile are left out
            val items = ArrayList<PvrAlbum>()
            for (album in response.albums) {
                if (album.ownerProfileGuid != UserSession.getProfileGuid().toString()) {
                    items.add(album)
                }
            }
            // The list is empty both when the response had no albums and when every album belongs
            // to this profile. In either case the screen is popped rather than left blank.
            if (items.isEmpty()) {
                parentFragmentManager.popBackStack()
            } else {
                // This copy into a ContentItem list compiles only because PvrAlbum is a
                // ContentItem. The adapter gets its own list, separate from items.
                getSelectableAdapter()?.setItems(ArrayList<ContentItem>(items))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A non-empty list from the arguments is shown as given, with no request.
        if (albums.isEmpty()) {
            refresh()
        }
    }

    override fun getItems(): List<PvrAlbum> {
        return albums
    }

    companion object {
        private const val EXTRA_ALBUMS = "extra_albums"

        /**
         * Used as the transaction tag in show(), so the fragment can be found by its class name.
         */
        val className = PvrAlbumListFragment::class.java.name

        private fun newInstance(albums: ArrayList<PvrAlbum>): PvrAlbumListFragment {
            val fragment = PvrAlbumListFragment()
            val arguments = Bundle()
            arguments.putSerializable(EXTRA_ALBUMS, albums)
            fragment.arguments = arguments
            return fragment
        }

        /**
         * addToBackStack lets Back, and the popBackStack calls in handleResult, return to the
         * previous screen. The four fades cover enter, exit, pop-enter and pop-exit.
         */
        fun show(fragmentManager: FragmentManager, containerId: Int, pvrAlbums: ArrayList<PvrAlbum>) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                    .addToBackStack(null)
                    .replace(containerId, newInstance(pvrAlbums), className)
                    .commit()
        }
    }
}
