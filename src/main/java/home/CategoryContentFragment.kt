/*
 * Shows the content items of one home category in a pull-to-refresh grid and keeps them current.
 * The companion's show and newInstance store the first item list in the app's shared bundle holder
 * under a key built from the category id, and put the other settings in fragment arguments.
 * onViewCreated reads both back, builds the grid, the adapter and a HomePresenterImpl.
 * Pull-to-refresh, onCommand and sticky RelayRecord events all reload through requestContents. The
 * presenter answers through the HomeView callbacks, which replace or append adapter items and stop
 * the refresh spinner.
 */
package home

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import app.adapter.DataSource
import app.category.EpgRefresher
import app.list.GridItemDecoration
import app.list.SpaceItemDecoration
import app.dialog.MessageDialogFragment
import app.home.BaseFragment
import app.home2.HomeAdapter
import app.home3.HomePresenter
import app.home3.HomePresenterImpl
import app.home3.HomeView
import app.items.CategoryListener
import app.model.items.ContentItem
import app.model3.HomeSection
import app.model3.ResultType
import app.relay.RelayRecord
import app.rows.AdapterBuilder
import app.list.RecyclerHelper
import app.ui.binding.GridRecyclerViewSwipeRefreshBinding
import app.util2.DisplayUtils
import app.util2.GridLayouts
import app.util2.UiHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit
import tv.perception.android.App
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.net.ApiException
import tv.perception.clients.mobile.android.R

class CategoryContentFragment : BaseFragment(), CategoryListener, HomeView {

    /**
     * Throws if used before onCreateView or after onDestroyView, because _binding is only non-null
     * between them.
     */
    private val binding get() = _binding!!

    private lateinit var presenter: HomePresenter
    private lateinit var adapter: HomeAdapter
    private var categoryType: HomeSection? = null
    private var totalContents = 0
    /**
     * EventBus delivers the last sticky event again each time onStart registers, so keeping it
     * here stops the same event from reloading the list twice.
     */
    private var lastNotifyEvent: RelayRecord? = null

    private var categoryId = -1
    private var categoryName: String = ""
    /**
     * Filled from the shared bundle before the adapter is built, then handed to HomeAdapter as the
     * adapter's list.
     */
    private var contents = arrayListOf<ContentItem>()
    private lateinit var delegatesManager: DataSource<List<ContentItem>>
    private var itemType: GridLayouts.ImageRatio = GridLayouts.ImageRatio.WIDE
    private var contentsType: ResultType = ResultType.MIXED

    /**
     * Only used to size GridItemDecoration as this value plus one, so WIDE gives 5 and SQUARE
     * gives 3.
     */
    private fun spanCountFor(type: GridLayouts.ImageRatio): Int = when (type) {
        GridLayouts.ImageRatio.SQUARE -> 2
        else -> 4
    }

    private fun onItemClick(position: Int, item: Any, view: View) {
        AdapterBuilder.openItem(requireActivity(), requireActivity().supportFragmentManager, R.id.content_frame, item, view)
    }

    private var _binding: GridRecyclerViewSwipeRefreshBinding? = null
    private fun onRefresh() {
        App.sendRefreshEvent(R.string.GaActionPullToRefresh)
        requestContents()
    }

    /**
     * These three sections reload the whole category through reloadCategory, using the adapter's
     * title as its name. Every other section loads a page by category id with the fixed arguments
     * 0, 50 and 0. Both paths pass REFRESH, so onCategoryUpdated replaces the list rather than
     * appending to it.
     */
    private fun requestContents() {
        if (categoryType == HomeSection.RECENT_RECORDINGS
            || categoryType == HomeSection.LAST_WATCHED
            || categoryType == HomeSection.RENTED_CONTENT) {
            val contentCategory = ApiContentCategory().apply {
                type = categoryType
                name = adapter.title
                requestAction = HomePresenterImpl.LoadAction.REFRESH
            }
            presenter.reloadCategory(contentCategory)
        } else {
            presenter.loadCategoryPage(categoryId, 0, 50, 0, HomePresenterImpl.LoadAction.REFRESH)
        }
    }

    /**
     * The column width is the second value returned by calculateColumnsForFixedWidth. Decorations
     * are added, not replaced, so any caller that runs this again must clear the old ones first,
     * as onConfigurationChanged does.
     */
    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = GridLayoutManager(context, 1)
        val columnWidth = GridLayouts.calculateColumnsForFixedWidth(
            requireContext(), itemType,
            R.dimen.grid_item_spacing, R.dimen.grid_item_spacing, R.dimen.grid_item_spacing
        ).second
        binding.recyclerView.columnWidth = columnWidth
        val spacing = resources.getDimensionPixelSize(R.dimen.grid_item_spacing)
        binding.recyclerView.setPaddingRelative(spacing, spacing, 0, spacing)
        binding.recyclerView.addItemDecoration(
            GridItemDecoration(
                requireContext(),
                itemType, R.dimen.grid_item_spacing, R.dimen.grid_item_spacing,
                R.dimen.grid_item_spacing, spanCountFor(itemType) + 1
            )
        )
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.grid_item_spacing)))
    }

    /**
     * This screen only reacts to onCategoryUpdated, so these presenter callbacks do nothing.
     */
    override fun onHomeCategories(contentCategories: List<ApiContentCategory?>) {}
    override fun onEmptyCategory(apiHomeCategory: ApiContentCategory) {}
    override fun onCategoryReceived(apiHomeCategory: ApiContentCategory) {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = GridRecyclerViewSwipeRefreshBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Stops the spinner first, even when the error is then ignored.
     */
    override fun onApiError(exception: ApiException) {
        _binding?.swipeRefresh?.isRefreshing = false
        // The error is ignored unless the fragment is added and resumed and the activity exists
        // and is not finishing. A null activity makes the comparison false, so the error is
        // ignored.
        val ignoreError = !(isAdded && isResumed && activity?.isFinishing == false)
        if (ignoreError) {
            return
        }
        val errorCode = exception.errorCode
        // Code 36 always returns without a message. Codes 37 and 29 return only when the argument
        // reference is "profileGuid"; otherwise they fall through to the checks below.
        when (errorCode) {
            36 -> {
                return
            }
            37, 29 -> {
                if ("profileGuid" == exception.errorDetails?.argumentReference) {
                    return
                }
            }
        }
        when {
            // Login errors other than 15, and code -22, show nothing. Every other code opens a
            // MessageDialogFragment.
            DisplayUtils.isLoginError(errorCode) && errorCode != 15 -> { }
            else -> when (errorCode) {
                -22 -> { }
                else -> MessageDialogFragment.showApiException(exception, parentFragmentManager)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onLoadComplete() {
        binding.swipeRefresh.isRefreshing = false
    }

    /**
     * REFRESH replaces the adapter items and ADD appends the response data. A null or any other
     * action is ignored.
     */
    override fun onCategoryUpdated(apiHomeCategory: ApiContentCategory, action: HomePresenterImpl.LoadAction?) {
        when (action) {
            HomePresenterImpl.LoadAction.REFRESH -> adapter.setItems(apiHomeCategory.responseData)
            HomePresenterImpl.LoadAction.ADD -> adapter.addItems(apiHomeCategory.responseData)
            else -> {}
        }
    }

    /**
     * Any command reloads the list; command and data are not read.
     */
    override fun onCommand(command: Int, data: Bundle?) {
        requestContents()
    }

    override fun onResume() {
        super.onResume()
        setTitleAndSubtitle(categoryName, null)
    }

    /**
     * Decorations are cleared before setup so they don't stack, and the column width is computed
     * again for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        RecyclerHelper.clearItemDecorations(binding.recyclerView)
        setupRecyclerView()
    }

    override fun onLoading(isLoading: Boolean) {
        binding.swipeRefresh.isRefreshing = isLoading
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = true
    )
    /**
     * Runs on the main thread. An event equal to the last handled one is skipped. Since
     * lastNotifyEvent starts as null, a null first event is also skipped.
     */
    fun onNotifyEvent(event: RelayRecord?) {
        if (lastNotifyEvent == event) {
            return
        }
        lastNotifyEvent = event
        requestContents()
    }

    override fun onStart() {
        super.onStart()
        App.trackScreenName(getString(R.string.GaHomeContentList))
        // Registering here and unregistering in onStop means events only arrive while the view and
        // binding exist.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = HomePresenterImpl(this)
        // getInt gives 0 for a missing key, so the !! only throws when arguments is null.
        // item_type and contents_type below throw if they are missing or have the wrong type.
        categoryId = arguments?.getInt("category_id")!!
        categoryName = arguments?.getString("category_name") ?: ""
        // From API 33 the typed getSerializable is used; older versions use the untyped call with
        // a safe cast.
        categoryType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("category_type", HomeSection::class.java)
        } else {
            arguments?.getSerializable("category_type") as? HomeSection
        }
        totalContents = arguments?.getInt("total_contents") ?: 0
        itemType = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("item_type", GridLayouts.ImageRatio::class.java)
        } else {
            arguments?.getSerializable("item_type") as? GridLayouts.ImageRatio
        })!!
        contentsType = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("contents_type", ResultType::class.java)
        } else {
            arguments?.getSerializable("contents_type") as? ResultType
        })!!

        // Same key that newInstance writes, for example "extra_home_content12" for category 12. If
        // nothing is stored, contents stays empty.
        val bundle: Bundle? = App.getBundleHolder().getShared("extra_home_content" + categoryId)
        val storedContent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle?.getSerializable("extra_content", ArrayList::class.java) as? ArrayList<ContentItem>
        } else {
            bundle?.getSerializable("extra_content") as? ArrayList<ContentItem>
        }
        storedContent?.let {
            contents.clear()
            contents.addAll(it)
        }

        // Must run after itemType is read, since column width and decoration depend on it.
        setupRecyclerView()
        delegatesManager = AdapterBuilder.buildAdapterManager(
            AdapterBuilder.DelegateType.HOME
        ) { position, item, view ->
            onItemClick(position, item, view)
        }
        // The adapter gets the contents list itself, so the items restored above are what it first
        // shows.
        adapter = HomeAdapter(contents, categoryId, totalContents, 0, categoryName, delegatesManager, this, itemType)
        binding.recyclerView.adapter = adapter
        // EpgRefresher is posted once on the recycler view with a one-minute delay (60000 ms), and
        // receives that same interval.
        val refreshInterval = TimeUnit.MINUTES.toMillis(1)
        binding.recyclerView.postDelayed(EpgRefresher(binding.recyclerView, refreshInterval), refreshInterval)
        UiHelper.styleSwipeRefresh(binding.swipeRefresh)
        binding.swipeRefresh.setOnRefreshListener { onRefresh() }
    }

    override fun onLoadMoreContent(contentId: Any, page: Int, itemCount: Int) {
        // contentId must be an Int or the cast throws. Page 2, for example, is requested with
        // arguments 2 and 12, and ADD makes the result append.
        presenter.loadCategoryPage(contentId as Int, page, page + 10, 0, HomePresenterImpl.LoadAction.ADD)
    }

    companion object {
        private val className = CategoryContentFragment::class.java.name

        /**
         * The item list goes into the shared bundle holder rather than into the arguments. The
         * only link between the two is the category id in the key.
         */
        private fun newInstance(
            list: ArrayList<ContentItem>,
            categoryId: Int,
            categoryType: HomeSection,
            totalContents: Int,
            categoryName: String,
            itemType: GridLayouts.ImageRatio,
            contentsType: ResultType
        ): CategoryContentFragment {
            val fragment = CategoryContentFragment()
            val extras = Bundle()
            extras.putSerializable("extra_content", list)
            App.getBundleHolder().putShared("extra_home_content" + categoryId, extras)
            val arguments = Bundle()
            arguments.putInt("category_id", categoryId)
            arguments.putInt("total_contents", totalContents)
            arguments.putString("category_name", categoryName)
            arguments.putSerializable("item_type", itemType)
            arguments.putSerializable("category_type", categoryType)
            arguments.putSerializable("contents_type", contentsType)
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Swaps the fragment into content_frame with fade animations and adds the change to the
         * back stack, so back returns to the previous screen. The tag is this class's fully
         * qualified name.
         */
        fun show(fragmentManager: FragmentManager, content: ArrayList<ContentItem>, categoryId: Int, categoryType: HomeSection, totalContents: Int, categoryName: String,
                 itemType: GridLayouts.ImageRatio, contentsType: ResultType) {
            val fragment = newInstance(content, categoryId, categoryType, totalContents, categoryName, itemType, contentsType)
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .addToBackStack(null)
                .replace(R.id.content_frame, fragment, tag)
                .commit()
        }

        val tag get() = className
    }

}
