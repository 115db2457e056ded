/*
 * Shows a vertical list of category rows, where each row is a horizontal RecyclerView with its own
 * child adapter and snap helper. The adapter and snap helper live in maps keyed by categoryId, so
 * they outlast the view holders that display them. They are built in the constructor or in
 * addCategory, lent to a holder in bind, detached again in onViewRecycled, and released in
 * clearAll or removeCategory. A row's scroll position is saved to savedLayoutStates when its
 * holder is recycled and restored on its next bind. Non-promotion rows share one RecycledViewPool.
 */
package app.category

import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.google.android.material.button.MaterialButton
import app.rows.AdapterBuilder
import app.rows.AdapterList
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.model3.HomeSection
import app.model3.ResultType
import app.ui.autofit.ComponentFactory
import app.list.RecyclerHelper
import app.util2.AlignedLayoutManager
import app.util2.DeviceUtils
import app.util2.GridLayouts
import app.util2.PageSnapHelper
import app.util2.UiHelper
import app.home2.HomeAdapter
import app.items.BaseItemsAdapter
import app.items.CategoryListener
import app.list.GridItemDecoration
import app.adapter.BaseAdapter
import app.adapter.BaseViewHolder
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import tv.perception.android.model.ApiContentCategory
import tv.perception.clients.mobile.android.R

/**
 * adapterType picks the delegate set for non-promotion rows; loadMoreListener goes to every
 * HomeAdapter row except recent recordings; seeAllListener receives taps on a row's header button.
 */
class CategoryAdapter(private val activity: FragmentActivity,
                      contentCategories: ArrayList<ApiContentCategory>,
                      private var adapterType: AdapterBuilder.DelegateType,
                      private var loadMoreListener: CategoryListener,
                      private var seeAllListener: OnSeeAllListener)
    : BaseAdapter<ApiContentCategory>(R.layout.item_recycler_category, contentCategories) {

    /**
     * Holds the layout manager state per categoryId, written on recycle and read on the next bind,
     * so a row keeps its horizontal scroll after leaving the screen; no code here ever removes
     * entries.
     */
    private val savedLayoutStates = mutableMapOf<Int, Parcelable?>()
    /**
     * Holds one child adapter per categoryId; a holder only borrows it through setAdapter, so
     * rebinding the same category reuses its loaded items.
     */
    private val rowAdapters = mutableMapOf<Int, AdapterList<ContentItem>>()
    /**
     * Holds one snap helper per categoryId; bind detaches the helper before reattaching it because
     * a helper serves one RecyclerView at a time.
     */
    private val rowSnapHelpers = mutableMapOf<Int, SnapHelper>()
    /**
     * Lets item views scrolled out of one non-promotion row be reused by another; promotion rows
     * opt out by passing null in bind.
     */
    private val sharedViewPool = RecyclerView.RecycledViewPool()

    /**
     * Shared by every child adapter built here; it opens the tapped item into content_frame
     * through the activity's support fragment manager.
     */
    private val itemClickListener = OnItemClickListener { position, item, parentView ->
        val activity = this.activity
        AdapterBuilder.openItem(activity, activity.getSupportFragmentManager(), R.id.content_frame, item, parentView)
    }

    init {
        // Ids come from categoryId (see getItemId), so two rows with the same id would also
        // collide in the three maps.
        setHasStableIds(true)
        // This caps the shared pool at 24 views for the view type of the row layout.
        sharedViewPool.setMaxRecycledViews(R.layout.item_recycler_category, 24)
        // Builds row adapters and snap helpers eagerly for the initial list; bind only rebuilds a
        // missing adapter, never a missing snap helper.
        contentCategories.forEach {
            rowAdapters[it.categoryId] = buildRowAdapter(it)
            rowSnapHelpers[it.categoryId] = buildRowSnapHelper(it)
        }
    }

    /**
     * PROMOTIONS rows get a PromotionsAdapter with promotion delegates; every other row gets a
     * HomeAdapter with paging data, title and an image ratio derived from contentsType.
     * RECENT_RECORDINGS rows are given no load-more listener.
     */
    private fun buildRowAdapter(category: ApiContentCategory): AdapterList<ContentItem> {
        return if (category.type == HomeSection.PROMOTIONS) {
            PromotionsAdapter(activity, null, null, category.responseData, AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.PROMOTIONS, itemClickListener))
        } else
            HomeAdapter(
                category.responseData,
                category.categoryId,
                category.totalContents,
                category.positionedAt,
                category.name,
                AdapterBuilder.buildAdapterManager(adapterType, itemClickListener),
                if (category.type != HomeSection.RECENT_RECORDINGS) loadMoreListener else null,
                toItemType(category.contentsType)
            )
    }

    /**
     * Promotions snap page by page; other rows use a GridLayouts helper aligned to the start edge
     * (END under RTL) and offset by space_content_row.
     */
    private fun buildRowSnapHelper(category: ApiContentCategory): SnapHelper {
        return if (category.type == HomeSection.PROMOTIONS) {
            PageSnapHelper()
        } else GridLayouts.createLayout(
            if (UiHelper.isRtl()) Gravity.END else Gravity.START,
            activity.resources.getDimensionPixelSize(R.dimen.space_content_row)
        )
    }

    /**
     * Any contents type other than VOD, RADIO or PROMOTION falls through to WIDE.
     */
    private fun toItemType(type: ResultType): GridLayouts.ImageRatio = when (type) {
        ResultType.VOD -> GridLayouts.ImageRatio.NARROW
        ResultType.RADIO -> GridLayouts.ImageRatio.SQUARE
        ResultType.PROMOTION -> GridLayouts.ImageRatio.PROMOTION
        else -> GridLayouts.ImageRatio.WIDE
    }

    /**
     * Throws for NO_POSITION (-1) or an index past the end; onViewRecycled range-checks before
     * calling.
     */
    private fun getCategoryIdAt(i: Int): Int {
        return items[i].categoryId
    }

    /**
     * Releases children and detaches snap helpers before super clears the items, then refreshes
     * everything; savedLayoutStates is left as is.
     */
    override fun clearAll() {
        rowAdapters.values.forEach { it.release() }
        rowAdapters.clear()
        rowSnapHelpers.values.forEach { it.attachToRecyclerView(null) }
        rowSnapHelpers.clear()
        super.clearAll()
        notifyDataSetChanged()
    }

    override fun createViewHolder(itemView: View): BaseViewHolder<ApiContentCategory> {
        return CategoryViewHolder(itemView)
    }

    /**
     * Fills both maps before notifying the insert so that the bind it triggers finds the adapter
     * and snap helper for the new row.
     */
    fun addCategory(item: ApiContentCategory) {
        rowAdapters[item.categoryId] = buildRowAdapter(item)
        rowSnapHelpers[item.categoryId] = buildRowSnapHelper(item)
        super.addItem(item)
        notifyItemInserted(items.size - 1)
    }

    /**
     * Reads currentItems before any change, so start is the old size. For BaseItemsAdapter, a null
     * list is replaced and any other list is appended, and the title is updated. For other
     * adapters, the code appends and notifies only the new range, e.g. 10 existing plus 5 new
     * notifies (10, 5). If no adapter exists for the id, every safe call is a no-op.
     */
    fun updateCategory(category: ApiContentCategory) {
        val newItems = category.responseData
        val currentItems = rowAdapters[category.categoryId]?.items
        val adapter = rowAdapters[category.categoryId]
        if (adapter is BaseItemsAdapter) {
            adapter.totalContents = category.totalContents
            if (currentItems == null) {
                adapter.totalContents = category.totalContents
                adapter.setItems(newItems)
            } else
                adapter.addItems(newItems)
            adapter.setTitle(category.name)
        } else {
            val start: Int
            if (currentItems == null) {
                adapter?.updateItems(newItems)
                start = 0
            } else {
                start = currentItems.size
                adapter?.items?.addAll(newItems)
            }
            adapter?.notifyItemRangeInserted(start, newItems.size)
        }
    }

    /**
     * Linear scan that returns -1 when no row has the id.
     */
    fun indexOfCategoryId(categoryId: Int): Int {
        return items.indices.firstOrNull { items[it].categoryId == categoryId } ?: -1
    }

    /**
     * Returns only the first row of that section type.
     */
    fun indexOfType(categoryType: HomeSection): Int {
        return items.indices.firstOrNull { items[it].type == categoryType } ?: -1
    }

    /**
     * Both the section type and the contents type must match.
     */
    fun indexOfTypeAndContents(categoryType: HomeSection, contentsType: ResultType): Int {
        return items.indices
            .firstOrNull { items[it].type == categoryType && items[it].contentsType == contentsType } ?: -1
    }

    /**
     * A row counts only when id, section type and contents type all match.
     */
    fun containsCategory(category: ApiContentCategory): Boolean {
        return items.any { it.categoryId == category.categoryId && it.type == category.type && it.contentsType == category.contentsType }
    }

    /**
     * Stable id equal to the category id, matching setHasStableIds in init.
     */
    override fun getItemId(position: Int): Long {
        return items[position].categoryId.toLong()
    }

    /**
     * After the row leaves the window, scrolls it by the snap helper's remaining distance so that
     * it comes back aligned. Promotion rows and empty rows are skipped, and so are rows with no
     * layout manager, snap helper or snap view.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder<ApiContentCategory>) {
        super.onViewDetachedFromWindow(holder)
        val categoryViewHolder = holder as CategoryViewHolder

        val recyclerView = categoryViewHolder.recyclerView
        val layoutManager = recyclerView.layoutManager
        // Re-align the row to its snap position
        if (layoutManager != null && recyclerView.adapter !is PromotionsAdapter) {
            val snapHelper = rowSnapHelpers[categoryViewHolder.category.categoryId]
            if (snapHelper != null) {
                val view = snapHelper.findSnapView(layoutManager)
                if (view != null) {
                    val snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view)
                    if (snapDistance != null) {
                        val itemCount = recyclerView.adapter?.itemCount ?: 0
                        if (itemCount > 0) {
                            recyclerView.scrollBy(snapDistance[0], snapDistance[1])
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves state only while the holder still maps to a current row; after a removal its position
     * can be NO_POSITION or out of range.
     */
    override fun onViewRecycled(holder: BaseViewHolder<ApiContentCategory>) {
        val categoryViewHolder = holder as CategoryViewHolder
        val recyclerView = categoryViewHolder.recyclerView
        if (categoryViewHolder.bindingAdapterPosition != RecyclerView.NO_POSITION &&
            categoryViewHolder.bindingAdapterPosition < items.size
        ) {
            val categoryId = getCategoryIdAt(categoryViewHolder.bindingAdapterPosition)
            savedLayoutStates[categoryId] = recyclerView.layoutManager?.onSaveInstanceState()
        }
        // Detaches the shared child adapter so it is not bound to two RecyclerViews when this
        // holder is reused for another category.
        recyclerView.adapter = null
        super.onViewRecycled(holder)
    }

    /**
     * Returns silently unless a row matches both id and contents type. BaseItemsAdapter rows are
     * updated in place; other rows get new items and the outer row is rebound with
     * notifyItemChanged(pos).
     */
    fun updateContentsOfCategory(category: ApiContentCategory) {
        val pos = items.indices
            .firstOrNull { items[it].categoryId == category.categoryId && items[it].contentsType == category.contentsType } ?: return
        val adapter = rowAdapters[category.categoryId]
        if (adapter is BaseItemsAdapter) {
            adapter.totalContents = category.totalContents
            adapter.setItems(category.responseData)
            adapter.setTitle(category.name)
        } else {
            adapter?.updateItems(category.responseData)
            notifyItemChanged(pos)
        }
    }

    /**
     * Does nothing for an unknown id. Otherwise it drops the row, releases its adapter and
     * detaches its snap helper before notifying; saved layout state is kept.
     */
    fun removeCategory(categoryId: Int) {
        val pos = items.indices.firstOrNull {
            items[it].categoryId == categoryId
        } ?: -1
        if (pos >= 0) {
            items.removeAt(pos)
            rowAdapters.remove(categoryId)?.release()
            rowSnapHelpers[categoryId]?.attachToRecyclerView(null)
            rowSnapHelpers.remove(categoryId)
            notifyItemRemoved(pos)
        }
    }

    interface OnSeeAllListener {
        fun onSeeAllClicked(category: ApiContentCategory, itemType: GridLayouts.ImageRatio)
    }

    /**
     * Uses one layout manager per holder, kept across binds, while the adapter, snap helper and
     * decorations are swapped on each bind.
     */
    private inner class CategoryViewHolder(itemView: View) : BaseViewHolder<ApiContentCategory>(itemView), View.OnClickListener {

        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        private val titleView: TextView = itemView.findViewById(R.id.textSectionTitle)
        private val titleLayout: View = itemView.findViewById(R.id.layoutTitle)
        private val seeAllButton: MaterialButton = itemView.findViewById(R.id.buttonSectionAction)
        private val layoutManager: LinearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        lateinit var category: ApiContentCategory
        lateinit var itemType: GridLayouts.ImageRatio
        /**
         * Sets the horizontal inset used for the title bar and the row edges.
         */
        private val peekPadding: Float = activity.resources.getDimension(R.dimen.space_content_row)
        /**
         * Subtracts both insets from the first component of the screen size, e.g. 1080 with a
         * 16-pixel inset gives 1048. The result is then converted to dp for column counting.
         */
        private val peekWidth: Int = (DeviceUtils.getScreenSize(activity, false).first.toInt() - 2 * peekPadding).toInt()
        private val itemWidth: Float = DeviceUtils.pxToDp(activity, peekWidth)

        init {
            // Scheduled once when the holder is created, one minute later, with the row
            // RecyclerView and a one-minute interval.
            recyclerView.postDelayed(EpgRefresher(recyclerView, TimeUnit.MINUTES.toMillis(1)), TimeUnit.MINUTES.toMillis(1))
            seeAllButton.setOnClickListener(this)
            // Gives the title the same side inset as the row content so that they line up.
            titleLayout.setPadding(
                peekPadding.toInt(), titleLayout.paddingTop,
                peekPadding.toInt(), titleLayout.paddingBottom
            )
        }

        /**
         * VOD, RADIO and other types get a sized decoration with their own constant (4, 2 or 4);
         * promotions get the default decoration.
         */
        private fun createSizeDecoration(type: ResultType): GridItemDecoration {
            return when (type) {
                ResultType.VOD -> ComponentFactory.createWithSize(
                    activity, GridLayouts.ImageRatio.NARROW,
                    R.dimen.space_content_row,
                    R.dimen.grid_item_spacing,
                    4
                )
                ResultType.RADIO -> ComponentFactory.createWithSize(
                    activity, GridLayouts.ImageRatio.SQUARE,
                    R.dimen.space_content_row,
                    R.dimen.grid_item_spacing,
                    2
                )
                ResultType.PROMOTION -> ComponentFactory.createDefault(
                    activity, GridLayouts.ImageRatio.PROMOTION,
                    R.dimen.space_content_row
                )

                else -> ComponentFactory.createWithSize(
                    activity, GridLayouts.ImageRatio.WIDE,
                    R.dimen.space_content_row,
                    R.dimen.grid_item_spacing,
                    4
                )
            }
        }

        /**
         * Promotions get only the size decoration; every other type gets edge spacing, item
         * spacing and the size decoration, in that order.
         */
        private fun createItemDecorations(type: ResultType): List<RecyclerView.ItemDecoration> {
            val list = ArrayList<RecyclerView.ItemDecoration>()
            when (type) {
                ResultType.VOD -> {
                    list.add(ComponentFactory.createSimple(activity.resources.getDimensionPixelSize(R.dimen.space_content_row)))
                    list.add(ComponentFactory.createSized(activity.resources.getDimensionPixelSize(R.dimen.grid_item_spacing)))
                    list.add(createSizeDecoration(type))
                }

                ResultType.RADIO -> {
                    list.add(ComponentFactory.createSimple(activity.resources.getDimensionPixelSize(R.dimen.space_content_row)))
                    list.add(ComponentFactory.createSized(activity.resources.getDimensionPixelSize(R.dimen.grid_item_spacing)))
                    list.add(createSizeDecoration(type))
                }

                ResultType.PROMOTION -> list.add(createSizeDecoration(type))

                else -> {
                    list.add(ComponentFactory.createSimple(activity.resources.getDimensionPixelSize(R.dimen.space_content_row)))
                    list.add(ComponentFactory.createSized(activity.resources.getDimensionPixelSize(R.dimen.grid_item_spacing)))
                    list.add(createSizeDecoration(type))
                }
            }
            return list
        }

        /**
         * Order matters here: the snap helper is re-attached and decorations are rebuilt before
         * setAdapter, and saved state is restored only after the adapter is set.
         */
        override fun bind(item: ApiContentCategory, i: Int) {
            category = item
            itemType = toItemType(item.contentsType)
            val visibleColumns = GridLayouts.getColumnCount(itemType, itemWidth)
            // Prefetches two items beyond the visible columns, e.g. 3 columns gives 5.
            layoutManager.initialPrefetchItemCount = visibleColumns + 2
            // Only promotion rows reverse under RTL; other rows rely on gravity in their snap
            // helper.
            layoutManager.reverseLayout = if (itemType == GridLayouts.ImageRatio.PROMOTION) UiHelper.isRtl() else false
            recyclerView.setRecycledViewPool(if (item.type == HomeSection.PROMOTIONS) null else sharedViewPool)
            (recyclerView.onFlingListener as? SnapHelper)?.attachToRecyclerView(null)
            recyclerView.onFlingListener = null
            recyclerView.stopScroll()
            // Detaching first frees this helper from whatever RecyclerView it last served before
            // attaching it here.
            rowSnapHelpers[item.categoryId]?.attachToRecyclerView(null)
            rowSnapHelpers[item.categoryId]?.attachToRecyclerView(recyclerView)
            if (itemType == GridLayouts.ImageRatio.PROMOTION) {
                titleLayout.visibility = View.GONE
            } else {
                titleLayout.visibility = View.VISIBLE
                titleView.text = item.name
                // The button shows only when there are more contents than fit, e.g. 12 contents
                // with 3 visible columns shows it.
                seeAllButton.visibility = if (item.totalContents > visibleColumns) View.VISIBLE else View.GONE
            }
            recyclerView.layoutManager = layoutManager
            // Rebuilds and stores an adapter if the map has none for this id.
            val adapter = rowAdapters[item.categoryId] ?: buildRowAdapter(item).also { rowAdapters[item.categoryId] = it }
            if (adapter is PromotionsAdapter) {
                adapter.setRecyclerView(recyclerView)
                adapter.snapHelper = rowSnapHelpers[item.categoryId]
            }
            // Clears the old decorations first, otherwise every rebind would stack another set.
            RecyclerHelper.clearItemDecorations(recyclerView)
            createItemDecorations(item.contentsType).forEach { recyclerView.addItemDecoration(it) }
            recyclerView.setAdapter(adapter)

            // Looks up state by the id at this position, as saved by onViewRecycled.
            val categoryId = getCategoryIdAt(bindingAdapterPosition)
            val savedState = savedLayoutStates[categoryId]
            if (savedState != null) {
                layoutManager.onRestoreInstanceState(savedState)
            } else {
                val itemCount = recyclerView.adapter?.itemCount ?: 0
                if (itemCount > 0) {
                    val snapHelper = rowSnapHelpers[category.categoryId]
                    if (snapHelper != null) {
                        // PageSnapHelper snaps to its page, helpers that are also an
                        // AlignedLayoutManager get updateSnap(false, true), and any other helper
                        // scrolls by its computed distance.
                        when (snapHelper) {
                            is PageSnapHelper -> {
                                snapHelper.snapToView(false)
                            }
                            is AlignedLayoutManager -> {
                                snapHelper.updateSnap(false, true)
                            }
                            else -> {
                                val view = snapHelper.findSnapView(layoutManager)
                                if (view != null) {
                                    val snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, view)
                                    if (snapDistance != null) {
                                        recyclerView.scrollBy(snapDistance[0], snapDistance[1])
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Only seeAllButton registers this listener, and it passes the category and ratio stored
         * by the last bind.
         */
        override fun onClick(view: View) {
            seeAllListener.onSeeAllClicked(category, itemType)
        }
    }

    /**
     * Exposes the activity that builds the rows and hosts opened items.
     */
    fun getActivity() = this.activity
}
