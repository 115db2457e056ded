package app.search

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import app.home.BaseFragment
import app.list.GridItemDecoration
import app.list.SpaceItemDecoration
import app.model.items.ContentItem
import app.rows.AdapterBuilder
import app.rows.AdapterList
import app.ui.binding.GridRecyclerViewSwipeRefreshBinding
import app.util2.GridLayouts
import ii.RestrictedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tv.perception.android.App
import tv.perception.clients.mobile.android.R

/**
 * "See all" of one search section: every item of the section in a grid, under the section title.
 * The request id is the section type, which picks the card shape the same way SectionAdapter
 * does: 256 square, 16 narrow, the rest wide.
 */
class SeeAllNavigator : BaseFragment() {

    private var binding: GridRecyclerViewSwipeRefreshBinding? = null
    private var title = ""
    private var requestId = 0
    private val items = ArrayList<ContentItem>()
    private var adapter: AdapterList<ContentItem>? = null

    private fun itemType(): GridLayouts.ImageRatio = when (requestId) {
        256 -> GridLayouts.ImageRatio.SQUARE
        16 -> GridLayouts.ImageRatio.NARROW
        else -> GridLayouts.ImageRatio.WIDE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString("extra_title") ?: ""
        requestId = arguments?.getInt("extra_request_id") ?: 0
        // The items travel through the app bundle holder rather than the arguments, keyed by the
        // section type. When no entry is found, the grid starts empty.
        val bundle: Bundle? = App.getBundleHolder().getShared(TAG + requestId)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val stored = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle?.getSerializable("extra_items", ArrayList::class.java) as? ArrayList<ContentItem>
        } else {
            bundle?.getSerializable("extra_items") as? ArrayList<ContentItem>
        }
        stored?.let {
            items.clear()
            items.addAll(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = GridRecyclerViewSwipeRefreshBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = GridLayoutManager(context, 1)
        val columnWidth = GridLayouts.calculateColumnsForFixedWidth(
            requireContext(), itemType(),
            R.dimen.grid_item_spacing, R.dimen.grid_item_spacing, R.dimen.grid_item_spacing
        ).second
        if (columnWidth != null) {
            recyclerView.columnWidth = columnWidth
        }
        val spacing = resources.getDimensionPixelSize(R.dimen.grid_item_spacing)
        recyclerView.setPaddingRelative(spacing, spacing, 0, spacing)
        recyclerView.addItemDecoration(
            GridItemDecoration(
                requireContext(), itemType(),
                R.dimen.grid_item_spacing, R.dimen.grid_item_spacing, R.dimen.grid_item_spacing,
                if (itemType() == GridLayouts.ImageRatio.SQUARE) 3 else 5
            )
        )
        recyclerView.addItemDecoration(SpaceItemDecoration(spacing))

        val dataSource = AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.SEARCH) { _, item, itemView ->
            activity?.let {
                AdapterBuilder.openItem(it, it.supportFragmentManager, R.id.content_frame, item, itemView)
            }
        }
        adapter = AdapterList(items, dataSource)
        recyclerView.adapter = adapter
        // The items are the results of a search already made, so there is nothing to reload.
        binding.swipeRefresh.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        setTitleAndSubtitle(title, null)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCommand(command: Int, args: Bundle?) {
        adapter?.refresh()
    }

    /**
     * Rebinds every card so restricted content is redrawn.
     */
    @Subscribe
    fun onRestrictedEvent(restrictedEvent: RestrictedEvent?) {
        if (restrictedEvent != null) {
            adapter?.refresh()
        }
    }

    companion object {
        private val TAG = SeeAllNavigator::class.java.name

        fun open(fragmentManager: FragmentManager, containerId: Int, title: String, items: ArrayList<ContentItem>, requestId: Int) {
            val extras = Bundle()
            extras.putSerializable("extra_items", ArrayList(items))
            App.getBundleHolder().putShared(TAG + requestId, extras)
            val fragment = SeeAllNavigator()
            val arguments = Bundle()
            arguments.putString("extra_title", title)
            arguments.putInt("extra_request_id", requestId)
            fragment.arguments = arguments
            // Added to the back stack, so Back returns to the search results.
            fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .addToBackStack(null)
                .replace(containerId, fragment, TAG)
                .commit()
        }
    }
}
