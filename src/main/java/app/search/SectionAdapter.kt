/*
 * Shows search results as a vertical list with one row per entry of sections, and each row is a
 * horizontal RecyclerView with its own title, see-all button, nested AdapterList and SnapHelper.
 * The insertion order of sections fixes the row positions. Maps keyed by section type hold the
 * per-row state: the items, the nested adapters, the snap helpers and the scroll state saved when
 * a row is recycled. Adapters and snap helpers are built for every section up front, replaced by
 * updateSection and torn down by clearSections, and SectionViewHolder.bind wires them into
 * whichever row view RecyclerView supplies. All row RecyclerViews share one RecycledViewPool.
 */
package app.search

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
import app.adapter.ChannelDelegate
import app.adapter.ChannelDelegate2
import app.adapter.DataSource
import app.adapter.EpgDelegate
import app.adapter.PvrRecordingDelegate
import app.adapter.VodContentDelegate
import app.list.GridItemDecoration
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.rows.AdapterBuilder
import app.rows.AdapterList
import app.ui.autofit.ComponentFactory
import app.list.RecyclerHelper
import app.util2.AlignedLayoutManager
import app.util2.DeviceUtils
import app.util2.GridLayouts
import app.util2.GridLayouts.ImageRatio
import app.util2.PageSnapHelper
import app.util2.UiHelper
import com.google.android.material.button.MaterialButton
import tv.perception.clients.mobile.android.R

class SectionAdapter(
    val activity: FragmentActivity,
    @Suppress("unused") private val fragmentManager: FragmentManager,
    private var sections: LinkedHashMap<Int, ArrayList<ContentItem>>,
    private var onAdapterItemClickedListener: OnItemClickListener,
    private var onSeeAllClickedListener: OnSeeAllClickListener,
    private var onScrollListener: RecyclerView.OnScrollListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The row's action button calls this with that row's section type, its title and the full item
     * list.
     */
    interface OnSeeAllClickListener {
        fun onSeeAllClicked(sectionType: Int, title: String, items: ArrayList<ContentItem>)
    }

    /**
     * Scroll state per section type, written when a row is recycled and read back in bind; a
     * missing or null entry means nothing is restored.
     */
    private val savedLayoutStates: MutableMap<Int, Parcelable?> = LinkedHashMap()
    private val sectionAdapters: MutableMap<Int, AdapterList<ContentItem>> = LinkedHashMap()
    private val snapHelpers: MutableMap<Int, SnapHelper> = LinkedHashMap()
    /**
     * Every nested RecyclerView uses this pool, so item views that scroll out of one row can be
     * reused in another.
     */
    private val recycledViewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()

    init {
        // Stable ids hold because getItemId returns the section type, and each type is a single
        // key in sections.
        setHasStableIds(true)

        // Keeps up to 24 recycled views of view type 0 in the shared pool, well above the default
        // of 5, since several rows draw from it.
        recycledViewPool.setMaxRecycledViews(0, 24)

        // Prepare adapters
        for (section in sections) {
            sectionAdapters[section.key] = createAdapter(section.key, section.value)
            snapHelpers[section.key] = createSnapHelper()
        }
    }

    // Saves the row's scroll state and detaches its nested adapter
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is SectionViewHolder) {
            val recyclerView = holder.recyclerView
            // State is saved only while the holder still has a valid position inside the current
            // item count, so a holder whose row is gone stores nothing.
            if (holder.getLayoutPosition() != RecyclerView.NO_POSITION && holder.getLayoutPosition() < itemCount) {
                savedLayoutStates[holder.sectionType] = recyclerView.layoutManager?.onSaveInstanceState()
            }

            // Detaching the nested adapter hands its item views back to the pool; bind attaches
            // the adapter again.
            recyclerView.adapter = null
        }

        super.onViewRecycled(holder)
    }

    // sectionType is one of the search section flags 1, 4, 8, 16, 32, 64, 128 or 256
    private fun createAdapter(sectionType: Int, sectionItems: List<ContentItem>): AdapterList<ContentItem> {
        // A type not listed below yields an adapter with no delegates at all.
        val delegateSource = DataSource<ContentItem>()
        when(sectionType){
            1 -> {
                delegateSource.addDelegate(ChannelDelegate2(onAdapterItemClickedListener, AdapterBuilder.DelegateType.SEARCH))
            }
            4 -> {
                delegateSource.addDelegate(
                    EpgDelegate(
                    onAdapterItemClickedListener,
                        AdapterBuilder.DelegateType.SEARCH,
                    EpgDelegate.EpgMode.DEFAULT,
                    false))
            }
            8 -> {
                delegateSource.addDelegate(PvrRecordingDelegate(onAdapterItemClickedListener, AdapterBuilder.DelegateType.SEARCH))
            }
            16 -> {
                delegateSource.addDelegate(VodContentDelegate(onAdapterItemClickedListener, AdapterBuilder.DelegateType.SEARCH))
            }
            32 -> {
                delegateSource.addDelegate(EpgDelegate(
                    onAdapterItemClickedListener,
                    AdapterBuilder.DelegateType.SEARCH,
                    EpgDelegate.EpgMode.SEARCH_CURRENT,
                    false))
            }
            64 -> {
                delegateSource.addDelegate(EpgDelegate(
                    onAdapterItemClickedListener,
                    AdapterBuilder.DelegateType.SEARCH,
                    EpgDelegate.EpgMode.SEARCH_FUTURE,
                    false))
            }
            128 -> {
                delegateSource.addDelegate(EpgDelegate(
                    onAdapterItemClickedListener,
                    AdapterBuilder.DelegateType.SEARCH,
                    EpgDelegate.EpgMode.SEARCH_PAST,
                    false))
            }
            256 -> {
                // Radio rows register ChannelDelegate as the fallback delegate, not as a regular
                // one like the other types.
                delegateSource.setFallbackDelegate(ChannelDelegate(onAdapterItemClickedListener, AdapterBuilder.DelegateType.SEARCH))
            }
        }
        return AdapterList(sectionItems, delegateSource)
    }

    private fun createSnapHelper(): SnapHelper {
        // Rows snap to the start edge in reading direction, which is END under right-to-left
        // layouts.
        val align = if (UiHelper.isRtl()) Gravity.END else Gravity.START
        val itemSpace = activity.resources.getDimensionPixelSize(R.dimen.space_content_row)
        return GridLayouts.createLayout(align, itemSpace)
    }

    fun updateSection(searchResult: SearchRepository.SearchResult) {
        val sectionType = searchResult.type
        val items = searchResult.items

        val isNew = !sections.containsKey(sectionType)
        // The cast throws ClassCastException unless the result list is an ArrayList.
        sections[sectionType] = items as ArrayList<ContentItem>

        // A new key is appended to the end of the LinkedHashMap; an existing one keeps its row.
        val position = sections.keys.indexOf(sectionType)

        // The old adapter is released and its snap helper detached before both are replaced, so no
        // row keeps them. Example: with rows {1, 4}, a result for 16 is appended at position 2 and
        // inserted, while a new result for 4 keeps position 1 and only that row is rebound.
        sectionAdapters[sectionType]?.release()
        snapHelpers[sectionType]?.attachToRecyclerView(null)
        sectionAdapters[sectionType] = createAdapter(sectionType, items)
        snapHelpers[sectionType] = createSnapHelper()
        if (isNew) notifyItemInserted(position) else notifyItemChanged(position)
    }

    fun clearSections() {
        // Everything is released and detached before sections is emptied, so no nested adapter or
        // snap helper outlives its row.
        for (adapter in sectionAdapters.values) {
            adapter.release()
        }

        sectionAdapters.clear()

        for (snapHelper in snapHelpers.values) {
            snapHelper.attachToRecyclerView(null)
        }

        snapHelpers.clear()

        sections.clear()
        // Every row is removed, so a full data-set change is reported.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    override fun getItemId(position: Int): Long {
        // The id is the section type, so it stays the same when the items change.
        return sections.keys.toTypedArray()[position].toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // All rows use one view type, because rows differ only in their bound data.
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val sectionViewHolder = holder as SectionViewHolder
        // Keys and values are read in the same LinkedHashMap order, so both arrays line up at
        // position; each call copies them, which costs time linear in the number of sections.
        val sectionType = sections.keys.toTypedArray()[position]
        val sectionItems = sections.values.toTypedArray()[position]
        sectionViewHolder.bind(sectionType, sectionItems)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_recycler_category, parent, false)
        return SectionViewHolder(view)
    }

    /**
     * Holds one row's views and a horizontal LayoutManager that lives as long as the holder; bind
     * can run many times for different sections, so it undoes the previous section's snap helper,
     * listeners and decorations each time.
     */
    private inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)!!
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.textSectionTitle)!!
        private val titleLayout: View = itemView.findViewById<View>(R.id.layoutTitle)!!
        private val actionButton: MaterialButton = itemView.findViewById<MaterialButton>(R.id.buttonSectionAction)!!
        private val layoutManager: LinearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        private val spacing: Float = activity.resources.getDimension(R.dimen.space_content_row)
        /**
         * The usable width is the screen width minus the side spacing on both edges; for example,
         * a 1080 px screen with 16 px spacing gives 1048 px, which is converted to dp for the
         * column count.
         */
        private val gridWidth = (DeviceUtils.getScreenSize(activity, false).first.toInt() - 2 * spacing).toInt()
        private val gridWidthDp = DeviceUtils.pxToDp(activity, gridWidth)
        /**
         * Stays -1 until the first bind; onClick reports whichever section was bound last.
         */
        var sectionType: Int = -1
            private set
        lateinit var adapterItems: ArrayList<ContentItem>
        private lateinit var itemType: ImageRatio

        init {
            actionButton.setOnClickListener(this)
            titleLayout.setPadding(spacing.toInt(), titleLayout.paddingTop, spacing.toInt(), titleLayout.paddingBottom)
            titleLayout.visibility = View.VISIBLE
        }

        fun bind(sectionType: Int, sectionItems: ArrayList<ContentItem>) {
            this.sectionType = sectionType
            itemType = itemTypeFor(sectionType)
            adapterItems = sectionItems
            val columnCount  = GridLayouts.getColumnCount(itemType, gridWidthDp)

            recyclerView.setRecycledViewPool(recycledViewPool)
            // Prefetches two items more than fit in one screen of columns.
            layoutManager.setInitialPrefetchItemCount(columnCount +2)

            (recyclerView.getOnFlingListener() as? SnapHelper)?.attachToRecyclerView(null)
            // With any earlier snap helper detached, the fling slot is cleared, because a
            // RecyclerView takes one fling listener and attaching a SnapHelper while one is set
            // throws IllegalStateException.
            recyclerView.setOnFlingListener(null)
            recyclerView.clearOnScrollListeners()
            // The section's snap helper may still be attached to another row view that showed this
            // section earlier, so it is detached there before it is attached here.
            snapHelpers[sectionType]?.attachToRecyclerView(null)
            snapHelpers[sectionType]?.attachToRecyclerView(recyclerView)

            recyclerView.addOnScrollListener(onScrollListener)

            titleView.text = titleFor(sectionType)

            // See-all appears only when the section has more items than one screen of columns can
            // show.
            actionButton.visibility = if (sectionItems.size > columnCount) View.VISIBLE else View.GONE

            recyclerView.layoutManager = layoutManager

            // An adapter that is missing, for example after clearSections, is created on demand
            // and cached.
            var adapterList = sectionAdapters[sectionType]
            if (adapterList == null) {
                adapterList = createAdapter(sectionType, sectionItems)
                sectionAdapters[sectionType] = adapterList
            }
            // Decorations are cleared first, otherwise each rebind would stack another set of
            // spacings.
            RecyclerHelper.clearItemDecorations(recyclerView)
            recyclerView.addItemDecoration(ComponentFactory.createSimple(activity.resources.getDimensionPixelSize(R.dimen.space_content_row)))
            recyclerView.addItemDecoration(ComponentFactory.createSized(activity.resources.getDimensionPixelSize(R.dimen.grid_item_spacing)))
            recyclerView.addItemDecoration(createItemDecoration(sectionType))
            recyclerView.adapter = adapterList
            // Restore the saved layout manager state if present
            val savedLayoutState = savedLayoutStates[sectionType]
            // A saved scroll position takes precedence; otherwise a non-empty row is snapped once,
            // so that its first item sits on the snap edge.
            if (savedLayoutState != null) {
                layoutManager.onRestoreInstanceState(savedLayoutState)
            } else if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
                val snapHelper = snapHelpers[sectionType]

                if (snapHelper != null) {
                    when (snapHelper) {
                        is PageSnapHelper -> snapHelper.snapToView(false)
                        is AlignedLayoutManager -> snapHelper.updateSnap(false, true)
                        else -> {
                            // For other snap helpers, the row is aligned by scrolling by the
                            // distance the helper computes to its snap view.
                            val targetView = snapHelper.findSnapView(layoutManager)
                            if (targetView != null) {
                                val snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, targetView)
                                if (snapDistance != null) {
                                    recyclerView.scrollBy(snapDistance[0], snapDistance[1])
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * adapterItems is the list passed to the last bind, which is the same list object stored
         * in sections.
         */
        override fun onClick(view: View?) {
            onSeeAllClickedListener.onSeeAllClicked(sectionType, titleFor(sectionType), adapterItems)
        }
    }

    /**
     * Unknown types get an empty title.
     */
    private fun titleFor(sectionType: Int): String {
        return when(sectionType) {
            256 -> activity.getString(R.string.RadioChannels)
            128 -> activity.getString(R.string.PastTvShows)
            64 -> activity.getString(R.string.FutureTvShows)
            32 -> activity.getString(R.string.NowPlaying)
            16 -> activity.getString(R.string.Videos)
            8 -> activity.getString(R.string.Recordings)
            4 -> activity.getString(R.string.TvShows)
            1 -> activity.getString(R.string.TvChannels)
            else -> ""
        }
    }

    /**
     * Radio rows get square cards with 2 as the last argument, videos get narrow cards with 4, and
     * every other type gets wide cards with 4; the !! throws if the factory returns null.
     */
    private fun createItemDecoration(sectionType: Int): GridItemDecoration {
        return when (sectionType) {
            256 -> ComponentFactory.createWithSize(
                activity,
                ImageRatio.SQUARE,
                R.dimen.space_content_row,
                R.dimen.grid_item_spacing,
                2
            )!!
            16 -> ComponentFactory.createWithSize(
                activity,
                ImageRatio.NARROW,
                R.dimen.space_content_row,
                R.dimen.grid_item_spacing,
                4
            )!!
            else -> ComponentFactory.createWithSize(
                activity,
                ImageRatio.WIDE,
                R.dimen.space_content_row,
                R.dimen.grid_item_spacing,
                4
            )!!
        }
    }

    /**
     * Uses the same mapping as createItemDecoration, so the column count in bind matches the
     * decoration.
     */
    private fun itemTypeFor(section: Int): ImageRatio {
        return when(section) {
            256 -> ImageRatio.SQUARE
            16 -> ImageRatio.NARROW
            else -> ImageRatio.WIDE
        }
    }

    companion object {
    }
}
