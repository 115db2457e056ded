/*
 * Shows VOD categories as a vertical list where each row hosts a horizontal RecyclerView fed by
 * its own CategorySectionAdapter. Section adapters, snap helpers and saved layout states sit in
 * maps keyed by category id, so they follow a category rather than a recycled holder. The maps are
 * filled in init or addCategory. Bind attaches the adapter and snap helper and restores the saved
 * scroll. Recycling saves the scroll and clears the adapter, detaching re-snaps the row, and
 * release tears down adapters and snap helpers.
 */
package app.vod2

import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.ui.autofit.ComponentFactory
import app.list.RecyclerHelper
import app.adapter.BaseAdapter
import app.adapter.BaseViewHolder
import com.google.android.material.button.MaterialButton
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.category.PromotionsAdapter
import app.rows.AdapterBuilder
import app.items.BaseItemsAdapter
import app.items.CategoryListener
import tv.perception.android.model.vod.VodCategory
import tv.perception.clients.mobile.android.R
import app.util2.AlignedLayoutManager
import app.util2.DeviceUtils
import app.util2.GridLayouts
import app.util2.PageSnapHelper
import app.util2.UiHelper

/**
 * Category adapter for VOD.
 */
class VodCategoryAdapter(
    private val activity: FragmentActivity,
    vodCategories: ArrayList<VodCategory>,
    private var loadMoreListener: CategoryListener,
    private var onSeeAllClickedListener: OnSeeAllClickListener,
) : BaseAdapter<VodCategory>(R.layout.item_recycler_category, vodCategories) {

    /**
     * Given to every row's inner RecyclerView in bind, so card views can be reused across category
     * rows.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    private val sectionAdapters = mutableMapOf<String, BaseItemsAdapter>()
    private val snappingHelpers = mutableMapOf<String, SnapHelper>()
    /**
     * Filled in onViewRecycled and read in bind, so a row returns to its previous scroll position.
     */
    private val savedLayoutStates = mutableMapOf<String, Parcelable?>()

    /**
     * Shared by every section adapter through buildSectionAdapter; a click opens the item through
     * AdapterBuilder.openItem.
     */
    private val itemClickListener = OnItemClickListener { _, item, view ->
        AdapterBuilder.openItem(activity, item, view)
    }

    init {
        // Stable ids come from getItemId, which hashes the category id.
        setHasStableIds(true)
        // Lets the shared pool hold up to 24 recycled views of the layoutId view type.
        recycledViewPool.setMaxRecycledViews(layoutId, 24)
        // One section adapter and one snap helper per category; a repeated id overwrites the
        // earlier entries.
        vodCategories.forEach { category ->
            sectionAdapters[category.id] = buildSectionAdapter(category)
            snappingHelpers[category.id] = createSnappingHelper()
        }
    }

    /**
     * Releases the section adapters and detaches every snap helper by attaching it to null, then
     * clears both maps. The final notify rebinds rows, and bind's getOrPut then builds adapters
     * again on demand.
     */
    override fun release() {
        sectionAdapters.values.forEach(BaseItemsAdapter::release)
        sectionAdapters.clear()
        snappingHelpers.values.forEach { it.attachToRecyclerView(null) }
        snappingHelpers.clear()
        super.release()
        notifyDataSetChanged()
    }

    override fun createViewHolder(itemView: View): BaseViewHolder<VodCategory> {
        return CategoryViewHolder(itemView)
    }

    fun addCategory(item: VodCategory) {
        // The maps are filled before the item is added, so the row bound after the insert
        // notification finds its adapter and snap helper.
        sectionAdapters[item.id] = buildSectionAdapter(item)
        snappingHelpers[item.id] = createSnappingHelper()
        super.addItem(item)
        notifyItemInserted(items.size - 1)
    }

    /**
     * Unknown ids are ignored. A section with no current items gets the page as its list;
     * otherwise the page is appended to the items it holds.
     */
    fun setCategoryContents(id: String, newItems: List<ContentItem>, totalContents: Int) {
        sectionAdapters[id]?.let {
            it.setTotalContents(totalContents)
            if (it.items.isEmpty()) {
                // Wrapping in a new ArrayList gives the section adapter its own list rather than
                // the caller's.
                it.setItems(ArrayList(newItems))
            } else {
                it.addItems(newItems)
            }
        }
    }

    fun hasCategory(categoryId: String?): Boolean {
        // A null id is false; the check runs against the outer items, not the adapter map.
        return categoryId != null && items.any { it.id == categoryId }
    }

    fun getActivity(): FragmentActivity {
        return activity
    }

    /**
     * Rows other than PromotionsAdapter rows scroll by the remaining snap distance, so they come
     * back aligned; for example, a distance of [12, 0] scrolls 12px horizontally. Nothing happens
     * without a snap view, a distance or any items.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder<VodCategory>) {
        super.onViewDetachedFromWindow(holder)
        val categoryHolder = holder as CategoryViewHolder
        val recyclerView = categoryHolder.recyclerView
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null && recyclerView.adapter !is PromotionsAdapter) {
            val snapHelper = snappingHelpers[categoryHolder.category.id]
            snapHelper?.findSnapView(layoutManager)?.let { snapView ->
                val snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView)
                if (snapDistance != null && (recyclerView.adapter?.itemCount ?: 0) > 0) {
                    recyclerView.scrollBy(snapDistance[0], snapDistance[1])
                }
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder<VodCategory>) {
        val categoryHolder = holder as CategoryViewHolder
        val recyclerView = categoryHolder.recyclerView
        // State is saved only when getLayoutPosition() is a valid index, keyed by category id so it follows the
        // category, not the holder.
        if (categoryHolder.getLayoutPosition() != -1 && categoryHolder.getLayoutPosition() < items.size) {
            val categoryId = getCategoryId(categoryHolder.getLayoutPosition())
            savedLayoutStates[categoryId] = recyclerView.layoutManager?.onSaveInstanceState()
        }
        // Clearing the adapter detaches the section adapter from this row before the holder is
        // reused; bind assigns it again.
        recyclerView.adapter = null
        super.onViewRecycled(holder)
    }

    override fun getItemId(position: Int): Long {
        return items[position].id.hashCode().toLong()
    }

    private fun getCategoryId(position: Int): String {
        return items[position].id
    }

    /**
     * Uses the category's current adapterItems and totalContents, VOD_CATEGORY delegates, the
     * shared click listener and loadMoreListener for paging.
     */
    private fun buildSectionAdapter(category: VodCategory): BaseItemsAdapter {
        return CategorySectionAdapter(
            category.adapterItems,
            category.id,
            category.totalContents,
            category.name,
            AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.VOD_CATEGORY, itemClickListener),
            loadMoreListener,
        )
    }

    /** Snaps to the end edge in RTL layouts and to the start edge otherwise. */
    private fun createSnappingHelper(): SnapHelper {
        val gravity = when {
            UiHelper.isRtl() -> Gravity.END
            else -> Gravity.START
        }
        val spacing = activity.resources.getDimensionPixelSize(R.dimen.space_content_row)
        return GridLayouts.createLayout(gravity, spacing)
    }

    private inner class CategoryViewHolder(itemView: View) :
        BaseViewHolder<VodCategory>(itemView), View.OnClickListener {

        val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)!!
        lateinit var category: VodCategory

        private val seeAllButton: MaterialButton
        private val sectionTitle: TextView
        private val titleLayout: View
        private val layoutManager = LinearLayoutManager(
            getActivity(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        private val spacing = getActivity().resources.getDimension(R.dimen.space_content_row)
        /**
         * Screen width minus spacing on both sides; for example, 1080px with 16px spacing gives
         * 1048px, which is converted to dp for the column count in bind.
         */
        private val rowWidth =
            (DeviceUtils.getScreenSize(getActivity(), false).first.toFloat().toInt() - 2 * spacing).toInt()
        private val rowWidthDp = DeviceUtils.pxToDp(getActivity(), rowWidth)

        init {
            sectionTitle = itemView.findViewById<TextView>(R.id.textSectionTitle)!!
            titleLayout = itemView.findViewById<View>(R.id.layoutTitle)!!
            seeAllButton = itemView.findViewById<MaterialButton>(R.id.buttonSectionAction)!!
            seeAllButton.setOnClickListener(this)
            // Horizontal title padding matches the row spacing, so the title lines up with the
            // cards below it.
            titleLayout.setPadding(
                spacing.toInt(),
                titleLayout.paddingTop,
                spacing.toInt(),
                titleLayout.paddingBottom
            )
        }

        /**
         * Builds fresh decorations each time; bind clears the old ones first so they don't pile up
         * on a reused row.
         */
        private fun createDecorations(): List<RecyclerView.ItemDecoration> {
            val itemDecorations = mutableListOf<RecyclerView.ItemDecoration>()
            val spacing = getActivity().resources.getDimensionPixelSize(R.dimen.space_content_row)
            val itemSpacing = getActivity().resources.getDimensionPixelSize(R.dimen.grid_item_spacing)
            itemDecorations.add(ComponentFactory.createSimple(spacing))
            itemDecorations.add(ComponentFactory.createSized(itemSpacing))
            itemDecorations.add(ComponentFactory.createWithSize(getActivity(), GridLayouts.ImageRatio.NARROW, R.dimen.space_content_row, R.dimen.grid_item_spacing, 4))
            return itemDecorations
        }

        override fun bind(item: VodCategory, position: Int) {
            category = item
            val columns = GridLayouts.getColumnCount(GridLayouts.ImageRatio.NARROW, rowWidthDp)

            recyclerView.setRecycledViewPool(recycledViewPool)
            (recyclerView.onFlingListener as? SnapHelper)?.attachToRecyclerView(null)
            recyclerView.onFlingListener = null
            recyclerView.clearOnScrollListeners()
            // Detaching first lets the attach run even when this helper was already on this view.
            snappingHelpers[item.id]?.attachToRecyclerView(null)
            snappingHelpers[item.id]?.attachToRecyclerView(recyclerView)

            sectionTitle.text = item.name
            // Series-list categories count their loaded items; others use totalContents. With 4
            // columns, a total of 10 shows the button and a total of 4 hides it.
            val totalContent = if (category.isSeriesListCategory) item.adapterItems.size else item.totalContents
            seeAllButton.visibility = if (totalContent > columns) View.VISIBLE else View.GONE
            recyclerView.layoutManager = layoutManager
            // Rebuilds the section adapter when the map has none, as after release cleared it.
            val adapter = sectionAdapters.getOrPut(item.id) { buildSectionAdapter(item) }
            RecyclerHelper.clearItemDecorations(recyclerView)
            createDecorations().forEach { recyclerView.addItemDecoration(it) }
            recyclerView.adapter = adapter

            // The category comes from getLayoutPosition, not the position argument. Saved state
            // wins; without it, a non-empty row gets an initial snap that matches its helper type.
            val categoryId = getCategoryId(getLayoutPosition())
            savedLayoutStates[categoryId]?.let { layoutManager.onRestoreInstanceState(it) }
                ?: run {
                    if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
                        snappingHelpers[category.id]?.let { snapHelper ->
                            when (snapHelper) {
                                is PageSnapHelper -> snapHelper.snapToView(false)
                                is AlignedLayoutManager -> snapHelper.updateSnap(false, true)
                                else -> snapHelper.findSnapView(layoutManager)?.let { snapView ->
                                    snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView)?.let { snapDistance ->
                                        recyclerView.scrollBy(snapDistance[0], snapDistance[1])
                                    }
                                }
                            }
                        }
                    }
                }
        }

        override fun onClick(v: View?) {
            // category is set in bind, which has to run before a click can report it.
            onSeeAllClickedListener.onSeeAllClicked(category)
        }
    }

    /**
     * Lets the host react to the see-all button of a category row.
     */
    interface OnSeeAllClickListener {
        fun onSeeAllClicked(category: VodCategory)
    }
}
