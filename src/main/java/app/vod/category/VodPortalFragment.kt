package app.vod.category

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.async.Result2
import app.dialog.MessageDialogFragment
import app.home.BaseFragment
import app.home.HomeActivity
import app.items.CategoryListener
import app.model.items.ContentItem
import app.model3.HomeSection
import app.model3.NavigationTab
import app.mycontent.MyContentFragment
import app.mycontent.MyContentManager
import app.util2.FileLogger
import app.util2.GridLayouts
import app.util2.UiHelper
import app.vod2.LastWatchedVodFragment
import app.vod2.VodContentListFragment
import home.CategoryContentFragment
import repository.VodRepository
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.Promotion
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.model.vod.VodCategoryPathItem
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiResponse
import tv.perception.clients.mobile.android.Harrow
import tv.perception.clients.mobile.android.R
import app.ui.binding.VodPortalBinding

/**
 * The VOD tab: the portal's content rows, with the root categories and the rented contents on
 * top. Categories, "see all" lists and category paths open in the child frame R.id.content_frame.
 * The rows refresh periodically while the tab is started.
 */
class VodPortalFragment : BaseFragment(), VodPortalViewModel.VodPortalListener, CategoryListener,
                          VodCategoryAdapter.OnSeeAllClickListener, FragmentManager.OnBackStackChangedListener {

    private var binding: VodPortalBinding? = null

    private lateinit var portalRecyclerView: RecyclerView
    private lateinit var adapter: VodCategoryAdapter
    private val viewModel = VodPortalViewModel(VodRepository(), lifecycleScope, this)

    companion object {

        private val LOG_TAG = VodPortalFragment::class.java.name

        val tag: String
            get() = LOG_TAG

        /**
         * Intent extra that makes the launcher open the VOD tab.
         */
        val openVodPortalKey: String
            get() = "EXTRA_OPEN_VOD_PORTAL"

        private const val EXTRA_CATEGORY_PATH = "EXTRA_VOD_CATEGORY_PATH"

        fun newInstance(): VodPortalFragment {
            return VodPortalFragment()
        }

        /**
         * Opens the categories of a path, from the root down, as a back stack in the VOD tab. The
         * path may end above the last item of the full path it was taken from; every item except
         * the last of the full path has subcategories. When the tab is not shown, the launcher is
         * brought to the front with the tab and the path as extras.
         */
        fun open(activity: FragmentActivity?, pathItems: List<VodCategoryPathItem>?, pathSize: Int, promotion: Promotion?) {
            if (activity == null || pathItems.isNullOrEmpty()) {
                return
            }
            for ((index, pathItem) in pathItems.withIndex()) {
                pathItem.setHasSubcategories(index < pathSize - 1)
            }

            val portal: Fragment? = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
            if (portal is VodPortalFragment && portal.isAdded) {
                showPath(portal.childFragmentManager, pathItems)
            } else {
                val extras = Bundle()
                extras.putBoolean(openVodPortalKey, true)
                extras.putSerializable(EXTRA_CATEGORY_PATH, ArrayList(pathItems))
                extras.putSerializable("extra_promotion", promotion)
                if (activity is HomeActivity) {
                    activity.bottomNavigation?.navigateToMenuItem(NavigationTab.VOD, extras)
                } else {
                    val intent = Intent(activity, Harrow::class.java)
                    intent.putExtras(extras)
                    // REORDER_TO_FRONT brings a running Harrow forward instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    activity.startActivity(intent)
                }
            }
        }

        /**
         * The lists opened before are dropped, then one list per path item is pushed, so Back walks
         * up the path.
         */
        private fun showPath(fragmentManager: FragmentManager, pathItems: List<VodCategoryPathItem>) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            for (pathItem in pathItems) {
                VodContentListFragment.openAsSeeAll(fragmentManager, VodCategory(pathItem))
            }
        }
    }

    private fun getBinding(): VodPortalBinding {
        // This throws outside the view lifecycle, between onDestroyView and the next onCreateView.
        return binding!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = VodPortalBinding.inflate(inflater, container, false)
        return getBinding().getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.addOnBackStackChangedListener(this)

        UiHelper.styleSwipeRefresh(getBinding().swipeRefresh)
        getBinding().swipeRefresh.setOnRefreshListener { viewModel.refreshVodPortalData() }

        adapter = VodCategoryAdapter(requireActivity(), childFragmentManager, ArrayList(), this, this)
        portalRecyclerView = getBinding().sectionsRecyclerView
        portalRecyclerView.setLayoutManager(LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false))
        portalRecyclerView.setNestedScrollingEnabled(true)
        portalRecyclerView.setItemViewCacheSize(4)
        portalRecyclerView.setAdapter(adapter)

        viewModel.refreshVodPortalData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        childFragmentManager.removeOnBackStackChangedListener(this)
        binding = null
    }

    override fun onStart() {
        super.onStart()
        viewModel.startPeriodicRefresh()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopPeriodicRefresh()
    }

    override fun onResume() {
        super.onResume()
        refreshScreen()

        // The key is removed after use so a later resume does not reopen the path over whatever
        // the user has navigated to since.
        val bundle: Bundle? = arguments
        val path = bundle?.getSerializable(EXTRA_CATEGORY_PATH) as? ArrayList<*>
        if (path != null) {
            bundle.remove(EXTRA_CATEGORY_PATH)
            showPath(childFragmentManager, path.filterIsInstance<VodCategoryPathItem>())
        }
    }

    override fun refreshScreen() {
        super.refreshScreen()
        if (childFragmentManager.backStackEntryCount == 0) {
            setTitleResources(R.string.VideoOnDemandShort, 0)
        }
    }

    override fun isRootScreen(): Boolean {
        val homeActivity: HomeActivity? = hostActivity as? HomeActivity
        return homeActivity != null && (homeActivity.bottomNavigation?.containsMenuItem(NavigationTab.VOD) == true)
    }

    override fun isScrollable(): Boolean {
        return true
    }

    override fun getRecyclerView(): View? {
        val child: BaseFragment? = childFragmentManager.findFragmentById(R.id.content_frame) as? BaseFragment
        return child?.getRecyclerView() ?: binding?.sectionsRecyclerView
    }

    /**
     * Returning to the root restores the portal title and icon.
     */
    override fun onBackStackChanged() {
        if (childFragmentManager.backStackEntryCount == 0) {
            setTitleResources(R.string.VideoOnDemandShort, 0)
            updateNavigationIcon()
        }
        (activity as? HomeActivity)?.getAppBarLayout()?.setExpanded(true, false)
    }

    /**
     * The command and bundle are ignored; any command reloads the portal.
     */
    override fun onCommand(command: Int, args: Bundle?) {
        viewModel.refreshVodPortalData()
    }

    override fun onLoading(isLoading: Boolean) {
        if (binding != null && context != null) {
            getBinding().swipeRefresh.setRefreshing(isLoading)
        }
    }

    override fun onError(error: Result2.Error<out ApiResponse>) {
        // Results can arrive after onDestroyView or detach, so both the view and the context are
        // checked before touching the UI.
        if (binding != null && context != null && isAdded()) {
            MessageDialogFragment.showApiErrorForFragment(getParentFragmentManager(), this, error.data)
        }
    }

    /**
     * A refresh replaces every row; a further page of one category is added to its row.
     */
    override fun onContentCategoriesLoaded(categories: List<ApiContentCategory>?, refreshDelay: Long?, isRefreshCall: Boolean) {
        if (binding == null || context == null) {
            return
        }
        if (isRefreshCall) {
            adapter.clearCategories()
            categories?.forEach { category ->
                // Rows without anything to show are left out; the root categories row counts its
                // categories.
                val hasItems = if (category.type == HomeSection.VOD_ROOT_CATEGORIES) {
                    !category.vodCategories.isNullOrEmpty()
                } else {
                    !category.responseData.isNullOrEmpty()
                }
                if (hasItems) {
                    adapter.addCategory(category)
                }
            }
        } else {
            categories?.forEach { adapter.updateCategory(it) }
        }
    }

    override fun onLoadMoreContent(categoryId: Any?, fromIndex: Int, position: Int) {
        FileLogger.log("[VOD][Portal] onLoadMoreContent: categoryId=$categoryId fromIndex=$fromIndex")
        if (categoryId is Int) {
            viewModel.loadMore(categoryId, fromIndex)
        }
    }

    override fun onSeeAllClick(category: ApiContentCategory) {
        val items: List<ContentItem> = category.responseData ?: ArrayList()
        when {
            category.type == HomeSection.LAST_WATCHED ->
                LastWatchedVodFragment.show(childFragmentManager, ArrayList<VodContent?>(items.filterIsInstance<VodContent>()))

            category.categoryId == MyContentManager.profileId ->
                MyContentFragment.showVod(childFragmentManager)

            else ->
                CategoryContentFragment.show(childFragmentManager, ArrayList(items), category.categoryId, category.type,
                                             category.totalContents, category.name, GridLayouts.ImageRatio.NARROW, category.contentsType)
        }
    }
}
