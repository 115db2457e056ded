/*
 * Shows one VOD category either as a grid of items or as vertical sections, one per subcategory,
 * with the mode derived from the category itself. onCreate reads the category from the arguments,
 * and onViewCreated calls refresh when nothing has loaded yet; refresh clears the active adapter
 * and asks the view model to fetch. Responses arrive in handleResult, which merges them into
 * vodCategory so getItems can rebuild the adapter later, then pushes them into whichever adapter
 * is active. The display mode picks the layout, span count, adapter and adapter manager.
 * openAsSeeAll pushes a new instance onto the back stack, or shows a dialog for restricted
 * categories.
 */
package app.vod2

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DataSource
import app.async.Result2
import app.dialog.MessageDialogFragment
import app.items.BaseItemsAdapter
import app.items.CategoryListener
import app.list.BaseRecyclerFragment
import app.model.items.ContentItem
import repository.VodRepository
import app.rows.AdapterBuilder
import app.util2.FileLogger
import app.util2.GridLayouts
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.VodResponse
import tv.perception.clients.mobile.android.R

class VodContentListFragment : BaseRecyclerFragment<ContentItem>(), VodCategoryAdapter.OnSeeAllClickListener, CategoryListener {
    /**
     * Chosen only by getDisplayMode; the layout, span count, adapter and adapter manager all
     * branch on it.
     */
    private enum class DisplayMode { GRID, SECTIONS }

    private lateinit var vodCategory: VodCategory
    /**
     * Null means no page has loaded yet: handleResult uses it to tell the first page from later
     * ones, and onViewCreated uses it to decide whether to fetch. Both onError and refresh reset
     * it.
     */
    private var lastResponse: VodResponse? = null
    private val viewModel = VodContentListViewModel(VodRepository(), lifecycleScope, this)

    /**
     * A category without a name gives an empty key.
     */
    override fun getCacheKey(): String = vodCategory.name ?: ""

    override fun getScreenName(): String = getString(R.string.GaVodContentList)

    override fun getWidthMode() = GridLayouts.ImageRatio.NARROW

    override fun onLoadMoreContent(categoryId: Any?, fromIndex: Int, position: Int) {
        FileLogger.log("[VOD][ContentList] onLoadMoreContent: fromIndex=$fromIndex")
        // The id comes in untyped, so only a String id leads to a load; the second argument is
        // true for every category that is not a series list.
        if (categoryId is String) {
            viewModel.loadVodCategory(categoryId, !vodCategory.isSeriesListCategory, fromIndex)
        } else {
            FileLogger.log("[VOD][ContentList] onLoadMoreContent: error, id is not String")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance writes; a missing argument, or one that is not a
        // VodCategory, makes the !! throw.
        vodCategory = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable("extra_vod_category", VodCategory::class.java)
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getSerializable("extra_vod_category") as? VodCategory
            })!!
    }

    override fun handleResult(result: Result2.Success<out ApiResponse>) {
        val response = result.data
        if (response is VodResponse) {
            FileLogger.log("[VOD][ContentList] doOnSuccess: prepare data")
            // Read before lastResponse is overwritten, because the assignment on the next line
            // makes it non-null.
            val firstPage = lastResponse == null
            lastResponse = response
            // The response is written into vodCategory so getItems returns the loaded data when
            // the adapter is rebuilt with a new view. Later pages are appended to it.
            val sectionContents = (adapter as? VodCategoryAdapter)?.hasCategory(response.vodCategoryId) == true &&
                !response.contents.isNullOrEmpty()
            // A response that fills an existing section is not merged into vodCategory, so the
            // category's own lists hold only top-level pages.
            if (!sectionContents) {
                if (firstPage) {
                    vodCategory.subcategories = response.subcategories
                    vodCategory.contentList = response.contents
                } else {
                    // Later pages append, so 20 stored items plus 10 new ones give a new list of
                    // 30; a null list in the response keeps what is stored.
                    vodCategory.subcategories = response.subcategories?.let { ArrayList(vodCategory.subcategories.orEmpty() + it) } ?: vodCategory.subcategories
                    vodCategory.contentList = response.contents?.let { ArrayList(vodCategory.contentList.orEmpty() + it) } ?: vodCategory.contentList
                }
                vodCategory.totalContents = response.totalContents
            }
            val itemsAdapter = adapter as? BaseItemsAdapter
            itemsAdapter?.apply {
                setTotalContents(vodCategory.totalContents)
                // Series lists page through subcategories and other grids page through contents,
                // matching what getItems returns for each.
                if (vodCategory.isSeriesListCategory) {
                    response.subcategories?.let { this.addItems(it) }
                } else {
                    response.contents?.let { this.addItems(it) }
                }
            }
            val categoryAdapter = adapter as? VodCategoryAdapter
            categoryAdapter?.apply {
                val categoryId = response.vodCategoryId
                // A response for a section already shown fills that section; otherwise its subcategories become new sections
                if (hasCategory(categoryId) && !response.contents.isNullOrEmpty()) {
                    setCategoryContents(categoryId!!, response.contents, response.totalContents)
                } else {
                    response.subcategories?.forEach {
                        addCategory(it)
                    }
                }
            }
        } else {
            FileLogger.log("[VOD][ContentList] doOnSuccess: result is not an instance of VodResponse")
        }
    }

    override fun onError(result: Result2.Error<out ApiResponse>) {
        super.onError(result)
        // With no response kept, the next onViewCreated fetches again.
        lastResponse = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated view with data already loaded rebuilds from vodCategory through getItems
        // instead of fetching again.
        if (lastResponse == null) {
            refresh()
        }
    }

    override fun refresh() {
        FileLogger.log("[VOD][ContentList] refreshData isLoading=${isLoading()}")
        // Returns while a load is running, so the adapter is not cleared and a second request is
        // not started mid-load.
        if (isLoading()) {
            return
        }
        // Resetting lastResponse makes the next response count as the first page, which replaces
        // the stored lists instead of appending to them.
        lastResponse = null
        (adapter as? BaseItemsAdapter)?.clear()
        (adapter as? VodCategoryAdapter)?.release()
        viewModel.refreshVodCategory(vodCategory)
    }

    // Series lists and leaf categories show a grid, categories with subcategories show sections
    private fun getDisplayMode() =
        when {
            vodCategory.isSeriesListCategory -> DisplayMode.GRID
            vodCategory.hasSubcategories() -> DisplayMode.SECTIONS
            else -> DisplayMode.GRID
        }

    override fun configureGrid() {
        if (getDisplayMode() == DisplayMode.GRID) {
            super.configureGrid()
        } else {
            getBinding().recyclerView.run {
                // Sections mode uses a plain vertical list of section rows and keeps four
                // offscreen views cached.
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
                isNestedScrollingEnabled = true
                setItemViewCacheSize(4)
            }
        }
    }

    override fun getItems(): List<ContentItem> {
        // Series lists and sections mode both read subcategories, and leaf categories read
        // contentList; a null list gives an empty one.
        return (if (vodCategory.isSeriesListCategory) {
            vodCategory.subcategories
        } else if (vodCategory.hasSubcategories()) {
            vodCategory.subcategories
        } else {
            vodCategory.contentList
        }) ?: ArrayList()
    }

    override fun onStop() {
        super.onStop()
        // Stops the pull-to-refresh spinner in case a load was still running when the fragment
        // stopped.
        getBinding().swipeRefresh.isRefreshing = false
    }

    /**
     * Five columns in grid mode; sections mode returns 0 and configureGrid sets its own linear
     * layout instead.
     */
    override fun getSpanCount() = if (getDisplayMode() == DisplayMode.GRID) 5 else 0

    private fun openContent(position: Int, item: Any, view: View) =
        AdapterBuilder.openItem(requireActivity(), parentFragmentManager, R.id.pvr_content_frame, item, view)

    fun createAdapterManager(): DataSource<List<ContentItem>> =
        if (getDisplayMode() == DisplayMode.GRID) {
            // Grid items open through openContent, which places the opened screen in
            // pvr_content_frame.
            AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.VOD_CATEGORY) { position, item, view ->
                openContent(position, item, view)
            }
        } else {
            // Sections mode gets an empty DataSource.
            DataSource()
        }

    override fun onSeeAllClicked(category: VodCategory) {
        FileLogger.log("[VOD][ContentList] onSeeAllClicked: category=" + category.name)
        // Passes a new VodCategory built from the clicked one, not the clicked instance itself.
        openAsSeeAll(parentFragmentManager, VodCategory(category))
    }

    override fun createAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return if (getDisplayMode() == DisplayMode.GRID) {
            BaseItemsAdapter(
                getItems(),
                vodCategory.id,
                vodCategory.totalContents,
                0,
                vodCategory.name,
                createAdapterManager(),
                this,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            VodCategoryAdapter(
                requireActivity(),
                ArrayList(getItems().filterIsInstance<VodCategory>()),
                this,
                this,
            ) as RecyclerView.Adapter<RecyclerView.ViewHolder>
        }
    }

    companion object {
        fun newInstance(category: VodCategory) =
            VodContentListFragment().apply {
                val args = Bundle()
                args.putSerializable("extra_vod_category", category)
                arguments = args
            }

        fun openAsSeeAll(
            fragmentManager: FragmentManager,
            category: VodCategory,
        ) {
            // A restricted category shows a message dialog instead of opening the list.
            if (category.isRestricted) {
                MessageDialogFragment.showDialogWithEmptyCallback(
                    fragmentManager,
                    null,
                    501,
                    null,
                    null,
                    category,
                )
            } else {
                // Replaces content_frame and adds the change to the back stack, so Back returns to
                // the previous list; fades are used for enter, exit and both pop directions.
                fragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.fade_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.fade_out,
                    ).addToBackStack(null)
                    .replace(R.id.content_frame, newInstance(category))
                    .commit()
            }
        }
    }
}
