/*
 * Shows a vertical list of category rows, each holding its own horizontal RecyclerView. Row
 * adapters and snap helpers live in maps keyed by category id. They are created in init or
 * addCategory, or lazily in bind, so they outlive any view holder. When a holder is recycled, its
 * row's layout manager state is saved under the category id and its adapter is detached; the next
 * bind for that id restores the state, or snaps the row when there is none. All rows share one
 * view pool, and updateCategory and clearCategories change row contents through the maps.
 */
package app.vod.category

import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.google.android.material.button.MaterialButton
import app.list.GridItemDecoration
import app.rows.AdapterBuilder
import app.rows.AdapterList
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.model3.HomeSection
import app.ui.autofit.ComponentFactory
import app.list.RecyclerHelper
import app.util2.AlignedLayoutManager
import app.util2.GridLayouts
import app.util2.PageSnapHelper
import app.util2.DeviceUtils
import app.util2.UiHelper
import app.items.BaseItemsAdapter
import app.items.CategoryListener
import app.mycontent.MyContentFragment
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.vod.VodCategory
import tv.perception.clients.mobile.android.R
import kotlin.math.max

/**
 * Adapter for the main VOD portal screen.
 * Handles displaying the root categories and all the content rows.
 * This adapter is responsible for the **scrolling position** of the RecyclerView inside each row,
 * this is done with the implementation of [onViewRecycled].
 * See [CategoryViewHolder.bind] and the `recycledViewStates` variable for the implementation.
 * If this were not implemented, all rows would reset their scroll position to 0 when scrolled out of view and then back into view.
 */
class VodCategoryAdapter(
    val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    contentCategories: ArrayList<ApiContentCategory>,
    private var loadMoreListener: CategoryListener,
    private var onSeeAllClickedListener: OnSeeAllClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The caller's list itself, not a copy; addCategory and clearCategories modify it, and its
     * indexes are the outer adapter positions.
     */
    private var categories = contentCategories
    // Saves the scroll state of the RecyclerView inside each row, keyed by the category id of the row
    private val recycledViewStates = mutableMapOf<Int, Parcelable?>()
    /**
     * One row adapter per category id, kept across rebinds so a row keeps its items; emptied only
     * by clearCategories.
     */
    private val adapters = mutableMapOf<Int, AdapterList<ContentItem>>()
    /**
     * One snap helper per category id; bind moves it onto whichever holder currently shows that
     * category.
     */
    private val snapHelpers = mutableMapOf<Int, SnapHelper>()
    /**
     * Set on every row RecyclerView in bind, so item views recycled in one row can be reused by
     * another.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    /**
     * Shared by every row adapter through adapterManager, so all rows handle clicks the same way.
     */
    private val clickListener = OnItemClickListener { _, item, sharedElement ->
        // The My Content entry is no platform category; it opens the user's VOD contents.
        if (item is VodCategory && item.id == VodPortalViewModel.MY_CONTENT_CATEGORY_ID) {
            MyContentFragment.showVod(fragmentManager)
        } else {
            // Any other item is opened by AdapterBuilder into the R.id.content_frame container.
            AdapterBuilder.openItem(activity, fragmentManager, R.id.content_frame, item, sharedElement)
        }
    }
    /**
     * Built once, before any createAdapterFor call uses it, and passed to every row adapter.
     */
    private val adapterManager = AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.VOD_PORTAL, clickListener)

    companion object {
        // The only outer view type, so any holder can be rebound to any category.
        private const val CARD_TYPE = 1
    }

    init {
        // Ids come from getItemId, that is, from category ids, so each category in the list needs
        // a distinct id.
        setHasStableIds(true)
        // Caps the shared pool at 24 spare views of view type CARD_TYPE.
        recycledViewPool.setMaxRecycledViews(CARD_TYPE, 24)

        // Create the adapter and the snap helper of every initial category before the first bind
        categories.forEach { category ->
            adapters[category.categoryId] = createAdapterFor(category)
            // Categories added later get their adapter and snap helper in addCategory instead.
            snapHelpers[category.categoryId] = createSnapHelper()
        }
    }

    /**
     * The root-categories section gets a plain AdapterList over its vodCategories. Every other
     * section gets a BaseItemsAdapter that carries its totals, position, title and
     * loadMoreListener.
     */
    private fun createAdapterFor(category: ApiContentCategory): AdapterList<ContentItem> {
        return if (category.type == HomeSection.VOD_ROOT_CATEGORIES) {
            AdapterList(category.vodCategories as List<ContentItem>, adapterManager)
        } else {
            BaseItemsAdapter(
                category.responseData,
                category.categoryId,
                category.totalContents,
                category.positionedAt,
                category.name,
                adapterManager,
                loadMoreListener
            )
        }
    }

    /**
     * Aligns snapped items to the start edge, or to END in right-to-left layouts, using the row
     * padding as the offset.
     */
    private fun createSnapHelper(): SnapHelper = GridLayouts.createLayout(
        if (UiHelper.isRtl()) Gravity.END else Gravity.START,
        activity.resources.getDimensionPixelSize(R.dimen.space_content_row)
    )

    /**
     * Looked up from activity on every access.
     */
    private val inflater get() = LayoutInflater.from(activity)

    /**
     * Throws for a position outside categories, so callers pass only current positions.
     */
    private fun getCategoryId(position: Int) = categories[position].categoryId

    /**
     * Runs before the holder goes back to the pool; this is the only place row scroll states are
     * saved.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? CategoryViewHolder)?.let {
            val recyclerView = it.recyclerView ?: return@let

            // Skips saving when the holder no longer maps to a position in categories, for example
            // after clearCategories emptied the list.
            if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION && holder.getBindingAdapterPosition() < categories.size) {
                val categoryId = getCategoryId(holder.getBindingAdapterPosition())
                recycledViewStates[categoryId] = recyclerView.layoutManager?.onSaveInstanceState()
            }
            // Detaches the row adapter and snap helper so they are not left bound to a holder that may be rebound to
            // another category.
            snapHelpers[it.category.categoryId]?.attachToRecyclerView(null)
            // Clearing the adapter also hands the row's item views back to the shared pool.
            recyclerView.setAdapter(null)
        }
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int = categories.size

    override fun getItemViewType(position: Int): Int = CARD_TYPE

    /**
     * The category id widened to Long, which is what setHasStableIds relies on.
     */
    override fun getItemId(position: Int): Long = getCategoryId(position).toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val itemView = inflater.inflate(R.layout.item_recycler_category, parent, false)
        return CategoryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val categoryHolder = holder as CategoryViewHolder
        // The cast holds because onCreateViewHolder only ever creates CategoryViewHolder.
        categoryHolder.bind(categories[position], position)
    }

    // <editor-fold desc="Public Adapter API">

    fun addCategory(category: ApiContentCategory) {
        // The adapter and snap helper are registered before notifyItemInserted, so the bind for
        // the new position finds them; an id that is already present has its old entries replaced.
        adapters[category.categoryId] = createAdapterFor(category)
        snapHelpers[category.categoryId] = createSnapHelper()
        val newIndex = categories.size
        categories.add(category)
        notifyItemInserted(newIndex)
    }

    /**
     * Only the row adapter for the id changes; the outer categories list is not touched, so no
     * outer row is rebound. An id with no registered adapter makes the call do nothing.
     */
    fun updateCategory(category: ApiContentCategory) {
        val newItems = category.responseData

        val categoryAdapter = adapters[category.categoryId]
        val currentItems = categoryAdapter?.items
        val currentAdapter = adapters[category.categoryId]
        // Update totalContents, that depends on if we are resetting the adapter or adding items
        if (currentAdapter is BaseItemsAdapter) {
            currentAdapter.totalContents = category.totalContents // Update totalContents
            if (currentItems == null) {
                currentAdapter.totalContents = category.totalContents
                currentAdapter.setItems(newItems)
            } else {
                currentAdapter.addItems(newItems) // Add the new items
            }
            currentAdapter.title = category.name
        } else {
            val startPosition: Int
            if (currentItems == null) {
                startPosition = 0
                currentAdapter?.setItems(newItems)
            } else {
                // Appending starts at the current size, e.g. 10 items plus 5 new ones gives
                // notifyItemRangeInserted(10, 5).
                startPosition = max(0, currentItems.size)
                currentAdapter?.items?.addAll(newItems!!)
            }
            currentAdapter?.notifyItemRangeInserted(startPosition, newItems.size)
        }
    }

    /**
     * Releases each row adapter and detaches each snap helper before emptying the maps, then
     * redraws the whole list; saved scroll states in recycledViewStates are kept.
     */
    fun clearCategories() {
        adapters.values.forEach { it.release() }
        adapters.clear()
        snapHelpers.values.forEach { it.attachToRecyclerView(null) }
        snapHelpers.clear()

        categories.clear()
        notifyDataSetChanged()
    }

    /**
     * Resets the item range of every row adapter.
     */
    fun resetAdapters() {
        // Only row contents change; categories, maps and the outer list are left as they are, and
        // the outer adapter is not notified.
        adapters.values.forEach { adapter ->
            adapter.clearItems()
        }
    }

    // </editor-fold>

    private inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        // <editor-fold desc="Views & related">
        var recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)!!
        /**
         * The !! makes inflation fail fast if item_recycler_category lacks one of these views.
         */
        private var titleView: TextView = itemView.findViewById<TextView>(R.id.textSectionTitle)!!
        private var titleLayout: View = itemView.findViewById<View>(R.id.layoutTitle)!!
        private var actionButton: MaterialButton = itemView.findViewById<MaterialButton>(R.id.buttonSectionAction)!!
        // </editor-fold>

        // <editor-fold desc="Model">
        lateinit var category: ApiContentCategory
        // </editor-fold>

        // <editor-fold desc="Local state">
        private val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        /**
         * Row side padding in pixels, used for both the title and the row width.
         */
        private val horizontalPadding = activity.resources.getDimension(R.dimen.space_content_row)
        /**
         * Screen width minus padding on both sides, e.g. a 1080 px screen with 48 px padding gives
         * 984 px.
         */
        private val rowWidth = (DeviceUtils.getScreenSize(activity, false).first.toInt() - 2 * horizontalPadding).toInt()
        /**
         * Converted to dp because getColumnCount takes the row width in that unit.
         */
        private val itemWidth = DeviceUtils.pxToDp(activity, rowWidth)
        // </editor-fold>

        init {
            // The holder is the action button's listener; onClick reports the category bound at
            // that moment.
            actionButton.setOnClickListener(this)
            // Gives the title the same side padding as the row content below it.
            titleLayout.setPadding(horizontalPadding.toInt(),titleLayout.paddingTop,horizontalPadding.toInt(),titleLayout.paddingBottom)
            titleLayout.setVisibility(View.VISIBLE)
            itemView.setPadding(
                itemView.paddingLeft,
                itemView.paddingTop,
                itemView.paddingRight,
                activity.resources.getDimensionPixelSize(R.dimen.space_element)
            )
        }

        // <editor-fold desc="Model binding">
        fun bind(item: ApiContentCategory, position: Int) {
            // Stored for onClick; being lateinit, it must be set here before any click is handled.
            category = item

            val imageRatio = GridLayouts.ImageRatio.NARROW
            // Number of columns that fit in the row
            val columnCount = GridLayouts.getColumnCount(imageRatio, itemWidth)

            // Only the root-categories section gets a gradient, with a different one when it is at
            // position 0.
            if (category.type == HomeSection.VOD_ROOT_CATEGORIES) {
                // Set the gradient background
                if (position == 0) {
                    itemView.setBackgroundResource(R.drawable.gradient_vod_root_category_first_background)
                } else {
                    itemView.setBackgroundResource(R.drawable.gradient_vod_root_category_other_background)
                }
            } else {
                // Also set transparent background
                itemView.setBackgroundResource(R.color.transparent)
            }

            recyclerView.setRecycledViewPool(recycledViewPool)

            // On bind reset the state of the RecyclerView, prefetching two columns more than fit in the row
            layoutManager.setInitialPrefetchItemCount(columnCount + 2)
            // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
            // listener, so one left by an earlier binding is cleared first.
            recyclerView.setOnFlingListener(null)
            recyclerView.clearOnScrollListeners()

            // Detaching first makes the helper let go of any RecyclerView it was on before, such
            // as a holder that earlier showed this category.
            snapHelpers[item.categoryId]?.attachToRecyclerView(null)
            snapHelpers[item.categoryId]?.attachToRecyclerView(recyclerView)

            titleView.text = item.name

            // Hides the see-all button for root categories or when everything fits; e.g. with 4
            // columns, 4 contents hides it and 5 shows it.
            actionButton.visibility = if (
                item.type == HomeSection.VOD_ROOT_CATEGORIES ||
                (item.totalContents <= columnCount)
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // Reuses the row adapter for this id, or creates and registers one if the map has
            // none.
            adapters[item.categoryId].let {
                val adapterList = it ?: createAdapterFor(item).also {
                    adapters[item.categoryId] = it
                }

                recyclerView.apply {
                    setLayoutManager(this@CategoryViewHolder.layoutManager)
                    // Decorations are cleared first so that repeated binds don't stack them on the
                    // reused RecyclerView.
                    RecyclerHelper.clearItemDecorations(this)
                    recyclerView.addItemDecoration(ComponentFactory.createSimple(activity.resources.getDimensionPixelSize(R.dimen.space_content_row)))
                    recyclerView.addItemDecoration(ComponentFactory.createSized(activity.resources.getDimensionPixelSize(R.dimen.grid_item_spacing)))
                    recyclerView.addItemDecoration(createItemDecoration(item))
                    // Set after the layout manager and decorations so the first layout already
                    // uses them.
                    setAdapter(adapterList)
                }

                // Restore the saved scroll state of the row, or snap it when there is none
                val categoryId = getCategoryId(getBindingAdapterPosition())
                val state = recycledViewStates[categoryId]
                if (state != null) {
                    layoutManager.onRestoreInstanceState(state)
                } else if (recyclerView.getAdapter()?.itemCount ?: 0 > 0) {
                    val snapHelper = snapHelpers[category.categoryId]
                    if (snapHelper != null) {
                        when (snapHelper) {
                            is PageSnapHelper -> snapHelper.snapToView(false)
                            is AlignedLayoutManager -> snapHelper.updateSnap(false, true)
                            else -> {
                                // For any other SnapHelper, the distance to its chosen snap view
                                // is applied at once as a plain scroll.
                                val snapView = snapHelper.findSnapView(layoutManager)
                                val snapDistance = snapView?.let { view -> snapHelper.calculateDistanceToFinalSnap(layoutManager, view) }
                                if (snapDistance != null) {
                                    recyclerView.scrollBy(snapDistance[0], snapDistance[1])
                                }
                            }
                        }
                    }
                }
            }
        }
        // </editor-fold>

        private fun createItemDecoration(category: ApiContentCategory): GridItemDecoration {
            // Root categories use their own image ratio and pass 0, other rows use NARROW and pass
            // 4.
            return if (category.type == HomeSection.VOD_ROOT_CATEGORIES) {
                ComponentFactory.createWithSize(
                    activity,
                    GridLayouts.ImageRatio.VOD_ROOT_CATEGORY,
                    R.dimen.space_content_row,
                    R.dimen.grid_item_spacing,
                    0
                )
            } else {
                ComponentFactory.createWithSize(
                    activity,
                    GridLayouts.ImageRatio.NARROW,
                    R.dimen.space_content_row,
                    R.dimen.grid_item_spacing,
                    4
                )
            }
        }

        override fun onClick(view: View) {
            onSeeAllClickedListener.onSeeAllClick(category)
        }
    }

    /**
     * Implemented by the owner of the adapter, which receives the category whose see-all button
     * was tapped.
     */
    interface OnSeeAllClickListener {
        fun onSeeAllClick(category: ApiContentCategory)
    }
}
