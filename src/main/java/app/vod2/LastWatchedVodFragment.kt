/*
 * Displays a grid of video-on-demand items, starting from the list that the factory stores in the
 * fragment arguments and replacing it whenever the view model reports a refreshed last-watched
 * list. The flow runs from `newInstance` into the arguments, then `onCreate` into
 * `lastWatchedVodList`, which `getItems` hands to the adapter. `refresh` calls the view model,
 * which reports back through `onLastWatchedLoaded`. That callback swaps the adapter contents in
 * place.
 */
package app.vod2

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.adapter.DataSource
import app.async.Result2
import app.vod.category.VodPortalViewModel
import app.util2.GridLayouts
import app.model.items.ContentItem
import app.list.BaseRecyclerFragment
import repository.VodRepository
import app.rows.AdapterBuilder
import app.rows.AdapterList
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiResponse
import tv.perception.clients.mobile.android.R

/**
 * Shows the list passed in its arguments, and can reload it through the view model.
 */
class LastWatchedVodFragment : BaseRecyclerFragment<VodContent>(), VodPortalViewModel.VodPortalListener,
    VodPortalViewModel.LastWatchedListener {

    /**
     * The fragment registers itself as the portal listener, but its category and result callbacks
     * are empty, so only last-watched results change what is shown.
     */
    private val viewModel = VodPortalViewModel(
        VodRepository(),
        lifecycleScope,
        this
    )
    /**
     * Assigned in `onCreate` and again on each refresh result; reading it through `getItems`
     * before `onCreate` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var lastWatchedVodList: ArrayList<VodContent>

    override fun refresh() {
        // Ignoring refresh while loading keeps repeated pull gestures from starting overlapping
        // requests.
        if (isLoading()) {
            return
        }
        viewModel.refreshLastWatched(this)
    }


    override fun onLastWatchedLoaded(lastWatched: ArrayList<VodContent>?) {
        // A null result becomes an empty list, so the grid is cleared instead of keeping stale
        // items; clearing before adding keeps entries from being duplicated.
        lastWatchedVodList = lastWatched ?: ArrayList()
        getSelectableAdapter()?.clearItems()
        getSelectableAdapter()?.addItems(lastWatchedVodList)
    }

    override fun createAdapter(): AdapterList<ContentItem> {
        return AdapterList(getItems(), createAdapterManager())
    }

    fun createAdapterManager(): DataSource<List<ContentItem>> =
        AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.VOD_CATEGORY) { position, item, widget ->
            AdapterBuilder.openItem(
                requireActivity(),
                getChildFragmentManager(),
                R.id.pvr_content_frame,
                item,
                widget
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireArguments()
        // On API 33 and newer the typed overload is used, and older versions fall back to the
        // untyped call; on either path a missing or non-list argument ends in a
        // NullPointerException at `!!`.
        lastWatchedVodList = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getSerializable("extra_last_watched_vod", ArrayList::class.java)
        } else {
            // deprecated retrieval as fail over
            args.getSerializable("extra_last_watched_vod") as? ArrayList<*>
        })!! as ArrayList<VodContent>
    }

    override fun onContentCategoriesLoaded(categories: List<ApiContentCategory>?, refreshDelay: Long?, isRefreshCall: Boolean) {}
    override fun handleResult(result: Result2.Success<out ApiResponse>) {}

    /**
     * Clearing the swipe indicator on pause keeps an interrupted refresh from appearing to still
     * run after the fragment resumes.
     */
    override fun onPause() {
        super.onPause()
        getBinding().swipeRefresh.isRefreshing = false
    }

    override fun getItems(): List<VodContent> = lastWatchedVodList
    /**
     * Five columns in the grid, with narrow image ratio.
     */
    override fun getSpanCount() = 5
    override fun getWidthMode() = GridLayouts.ImageRatio.NARROW
    override fun getCacheKey() = getString(R.string.LastWatched)
    override fun getScreenName() = getString(R.string.GaVodContentList)

    companion object FACTORY {

        // Adds to the back stack, so Back restores the previous fragment; the four fade animations
        // cover enter, exit, pop-enter and pop-exit.
        fun show(fragmentManager: FragmentManager, lastWatchedVodList: ArrayList<VodContent?>) {
            fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .addToBackStack(null)
                .replace(R.id.content_frame, newInstance(lastWatchedVodList))
                .commit()
        }

        fun newInstance(lastWatchedVodList: ArrayList<VodContent?>): LastWatchedVodFragment {
            val args = Bundle()
            // This key must match the one read in `onCreate`.
            args.putSerializable("extra_last_watched_vod", lastWatchedVodList)
            val fragment = LastWatchedVodFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
