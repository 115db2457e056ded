/*
 * Renders a vertical list whose row at position 0 is a storage quota card and whose other rows are
 * horizontal strips, each showing the entry of an ordered map of section ids to item lists at that
 * row's position. Each section id has its own inner adapter and snap helper, kept in maps built at
 * construction and rebuilt by updateSection. Row holders pick these up by id when bound, and all
 * inner lists share one view pool. Each strip's scroll state is saved by section id when its row
 * is recycled and restored on the next bind. Item taps open content through AdapterBuilder, and
 * the see-all button passes the section id and its list to the supplied listener.
 */
package app.pvr.sections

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
import app.dialog.MessageDialogFragment
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.rows.AdapterBuilder
import app.rows.AdapterList
import app.session.Session
import app.session.UserSession
import app.ui.autofit.ComponentFactory
import app.list.RecyclerHelper
import app.util2.AlignedLayoutManager
import app.util2.DeviceUtils
import app.util2.GridLayouts
import app.util2.GridLayouts.ImageRatio
import app.util2.PageSnapHelper
import app.util2.UiHelper
import com.google.android.material.button.MaterialButton
import tv.perception.android.App
import tv.perception.android.pvr.views.QuotaGraph
import tv.perception.clients.mobile.android.R

/**
 * Manages Quota, Schedules, and 2D list rendering.
 */
class PvrSectionsAdapter(
    val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    private var sections: LinkedHashMap<String, ArrayList<ContentItem>>,
    private var seeAllListener: OnSeeAllClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inner layout-manager states keyed by section id, written in onViewRecycled and read in bind.
     * Nothing here removes entries, so a section id that comes back after clearSections or
     * updateSection restores its earlier scroll position.
     */
    private val savedLayoutStates = mutableMapOf<String, Parcelable?>()
    /**
     * One inner adapter per section id, reused by whichever row holder binds that id; the old one
     * is released before it is replaced.
     */
    private val sectionAdapters = mutableMapOf<String, AdapterList<ContentItem>>()
    /**
     * One snap helper per section id; it is detached from its RecyclerView before being replaced
     * or dropped.
     */
    private val sectionSnappers = mutableMapOf<String, SnapHelper>()
    /**
     * Shared by every inner RecyclerView in bind, so item views made for one strip can be reused
     * by another.
     */
    private val recycledViewPool = RecyclerView.RecycledViewPool()
    /**
     * A tap on any inner item opens it into pvr_content_frame, passing the tapped view along.
     */
    private val itemClickListener =
        OnItemClickListener { _, item, view ->
            AdapterBuilder.openItem(
                activity,
                fragmentManager,
                R.id.pvr_content_frame,
                item,
                view
            )
        }

    init {
        // Ids come from getItemId, so rows keep their identity while the map keeps its keys.
        setHasStableIds(true)
        // Lets the shared pool hold up to 24 spare views of inner view type 3 instead of the
        // default cap.
        recycledViewPool.setMaxRecycledViews(3, 24)
        // Builds an adapter and a snap helper for every section in map order before the first
        // bind.
        sections.forEach { (id, data) ->
            sectionAdapters[id] = buildSectionAdapter(data)
            sectionSnappers[id] = createSnapHelper()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is SectionViewHolder) {
            val recyclerView = holder.recyclerView
            // Saves state only while the holder still maps to a position inside the current item
            // count, for example not after clearSections has emptied the map.
            if (
                holder.absoluteAdapterPosition != RecyclerView.NO_POSITION &&
                holder.absoluteAdapterPosition < itemCount
            ) {
                val sectionId = holder.sectionId
                savedLayoutStates[sectionId] = recyclerView.layoutManager?.onSaveInstanceState()
            }
            // Detaching the inner adapter frees this section's shared adapter, so a later bind can
            // attach it to a different row view.
            recyclerView.adapter = null
        }
        super.onViewRecycled(holder)
    }

    /**
     * Swaps in a new list, adapter and snap helper for one id. It sends no change notification, so
     * a row already on screen shows the new list only after it is bound again.
     */
    fun updateSection(sectionId: String, items: ArrayList<ContentItem>) {
        sections[sectionId] = items
        sectionAdapters[sectionId]?.release()
        sectionSnappers[sectionId]?.attachToRecyclerView(null)
        sectionAdapters[sectionId] = buildSectionAdapter(items)
        sectionSnappers[sectionId] = createSnapHelper()
    }

    fun clearSections() {
        sectionAdapters.values.forEach { it.release() }
        sectionAdapters.clear()
        sectionSnappers.values.forEach { it.attachToRecyclerView(null) }
        sectionSnappers.clear()
        sections.clear()
        // A full refresh is needed because every row position has become invalid.
        notifyDataSetChanged()
    }

    /**
     * Position 0 also counts the first map entry, even though that row shows the quota card.
     */
    override fun getItemCount(): Int = sections.size

    /**
     * The id comes from the section id's hash, so it stays the same when that list's contents change.
     */
    override fun getItemId(position: Int): Long = sections.keys.elementAt(position).hashCode().toLong()

    /**
     * Example: keys [a, schedules, other_albums] give types 1, 2 and 4. Position 0 is always 1
     * whatever its key, and unknown keys give 3.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return 1 // Quota
    
        return when (sections.entries.elementAtOrNull(position)?.key) {
            "schedules" -> 2 // Schedules
            "other_albums" -> 4
            else -> 3 // Standard List Row
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SectionViewHolder -> {
                // LinkedHashMap keys and values iterate in the same insertion order, so both
                // lookups at one position refer to the same entry.
                val sectionId = sections.keys.elementAt(position)
                val items = sections.values.elementAt(position)
                holder.bind(sectionId, items)
            }

            is QuotaViewHolder -> holder.bind()
            
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        // Only type 1 gets its own layout; types 2, 3 and 4 all use the category layout and
        // SectionViewHolder.
        return when (viewType) {
            1 -> QuotaViewHolder(inflater.inflate(R.layout.list_item_pvr_quota, parent, false))
            else -> SectionViewHolder(inflater.inflate(R.layout.item_recycler_category, parent, false))
        }
    }

    /**
     * Each call builds a new AdapterList around the given list, using the PVR_PORTAL delegates and
     * the shared item click listener.
     */
    private fun buildSectionAdapter(items: ArrayList<ContentItem>): AdapterList<ContentItem> {
        return AdapterList(
            items,
            AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.PVR_PORTAL, itemClickListener)
        )
    }

    private fun createSnapHelper(): SnapHelper {
        // Pads toward the reading start: START for left-to-right, END for right-to-left, offset by
        // space_content_row pixels.
        val paddingDirection = if (UiHelper.isRtl()) Gravity.END else Gravity.START
        return GridLayouts.createLayout(paddingDirection, activity.resources.getDimensionPixelSize(R.dimen.space_content_row))
    }

    private inner class SectionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)!!
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.textSectionTitle)!!
        private val titleLayout: View = itemView.findViewById<View>(R.id.layoutTitle)!!
        private val seeAllButton: MaterialButton =
            itemView.findViewById<MaterialButton>(R.id.buttonSectionAction)!!
        /**
         * Each holder owns one horizontal layout manager and reuses it for every section it binds.
         */
        private val layoutManager: LinearLayoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        private val rowSpacing = activity.resources.getDimension(R.dimen.space_content_row)
        /**
         * The first value from getScreenSize minus the row spacing on both sides. For example,
         * 1080 and 16 give 1048 px, which is then converted to dp for the column count.
         */
        private val rowWidth =
            ((DeviceUtils.getScreenSize(activity, false).first.toInt() - 2 * rowSpacing).toInt())
        private val rowWidthDp = DeviceUtils.pxToDp(activity, rowWidth)

        private lateinit var itemType: ImageRatio
        lateinit var sectionId: String
        lateinit var adapterItems: ArrayList<ContentItem>

        init {
            seeAllButton.setOnClickListener(this)
            // Only the horizontal padding changes; the layout's own top and bottom padding are
            // kept.
            titleLayout.setPadding(
                rowSpacing.toInt(),
                titleLayout.paddingTop,
                rowSpacing.toInt(),
                titleLayout.paddingBottom,
            )
            titleLayout.visibility = View.VISIBLE
        }

        /**
         * other_albums gets a square decoration with 2 as its last argument; every other section
         * gets a wide one with 4.
         */
        private fun createItemDecoration(sectionId: String): RecyclerView.ItemDecoration = if (sectionId == "other_albums") {
            ComponentFactory.createWithSize(
                activity, ImageRatio.SQUARE,
                R.dimen.space_content_row,
                R.dimen.grid_item_spacing, 2
            )
        } else {
            ComponentFactory.createWithSize(
                activity, ImageRatio.WIDE,
                R.dimen.space_content_row,
                R.dimen.grid_item_spacing, 4
            )
        }

        private fun typeForSection(sectionId: String): ImageRatio {
            return if (sectionId == "other_albums") {
                ImageRatio.SQUARE
            } else {
                ImageRatio.WIDE
            }
        }

        fun bind(sectionId: String, items: ArrayList<ContentItem>) {
            itemType = typeForSection(sectionId)
            this.sectionId = sectionId
            adapterItems = items
            // Configure states before attaching adapter
            val itemType = itemType
            // The column count depends on the image ratio and the row width in dp. Prefetch covers
            // the visible columns plus two more.
            val columnCount = GridLayouts.getColumnCount(itemType, rowWidthDp)
            recyclerView.setRecycledViewPool(recycledViewPool)
            layoutManager.initialPrefetchItemCount = columnCount + 2
            (recyclerView.onFlingListener as? SnapHelper)?.attachToRecyclerView(null)
            recyclerView.onFlingListener = null
            // Stops a fling left over from this view's previous content before the new section is
            // attached.
            recyclerView.stopScroll()
            sectionSnappers[sectionId]?.attachToRecyclerView(null)
            sectionSnappers[sectionId]?.attachToRecyclerView(recyclerView)

            // An album id that findAlbum cannot resolve yields a null, so the title is left empty.
            titleView.text = when (sectionId) {
                "other_albums" -> activity.getString(R.string.Albums)
                "schedules" -> activity.getString(R.string.ScheduledRecordings)
                else -> UserSession.findAlbum(sectionId)?.name
            }
            // Example: with 4 columns, 5 items show the button and 4 hide it.
            seeAllButton.visibility = if (items.size > columnCount) View.VISIBLE else View.GONE

            recyclerView.layoutManager = layoutManager
            // Rebuilds the adapter if this id has none, for example after clearSections.
            val sectionAdapter = sectionAdapters.getOrPut(sectionId) {
                buildSectionAdapter(items)
            }
            // Clears earlier decorations first, because each bind adds three and rebinding would
            // otherwise stack them.
            RecyclerHelper.clearItemDecorations(recyclerView)
            recyclerView.addItemDecoration(
                ComponentFactory
                    .createSimple(activity.resources.getDimensionPixelSize(R.dimen.space_content_row))
            )
            recyclerView.addItemDecoration(
                ComponentFactory
                    .createSized(activity.resources.getDimensionPixelSize(R.dimen.grid_item_spacing))
            )
            recyclerView.addItemDecoration(createItemDecoration(sectionId))
            recyclerView.adapter = sectionAdapter

            // A saved state wins. Otherwise, a non-empty strip is snapped once without animation,
            // with each snapper kind handled by its own call. The generic branch skips the snap
            // when no snap view or distance is found.
            val savedState = savedLayoutStates[sectionId]
            if (savedState != null) {
                layoutManager.onRestoreInstanceState(savedState)
            } else if ((recyclerView.adapter?.itemCount ?: 0) > 0) {
                sectionSnappers[sectionId]?.also { snapper ->
                    when {
                        snapper is PageSnapHelper -> snapper.snapToView(false)
                        snapper is AlignedLayoutManager -> snapper.updateSnap(false, true)
                        else -> {
                            val view = snapper.findSnapView(layoutManager) ?: return@also
                            val snapDistance = snapper.calculateDistanceToFinalSnap(layoutManager, view)
                                ?: return@also
                            recyclerView.scrollBy(snapDistance[0], snapDistance[1])
                        }
                    }
                }
            }
        }

        override fun onClick(v: View) {
            // Sends the id and list from the most recent bind.
            seeAllListener.onSeeAllClicked(sectionId, adapterItems)
        }
    }

    private inner class QuotaViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val imageInfoView = itemView.findViewById<View>(R.id.image_info)!!
        private val buttonInfoView = itemView.findViewById<View>(R.id.button_info)!!
        private val quotaGraph: QuotaGraph = itemView.findViewById<QuotaGraph>(R.id.quotaGraph)!!
        private val currentlyUsingTitle: TextView =
            itemView.findViewById<TextView>(R.id.CurrentlyUsingTitle)!!
        private val consumptionText: TextView = itemView.findViewById<TextView>(R.id.ConsumptionText)!!

        fun bind() {
            imageInfoView.setOnClickListener(this)
            buttonInfoView.setOnClickListener(this)

            // Tablets show the info image and phones show the info button; both open the same
            // dialog.
            if (DeviceUtils.isTablet(activity)) {
                imageInfoView?.visibility = View.VISIBLE
                buttonInfoView?.visibility = View.GONE
            } else {
                imageInfoView?.visibility = View.GONE
                buttonInfoView?.visibility = View.VISIBLE
            }

            currentlyUsingTitle.text = String.format("%s:", activity.getString(R.string.CurrentlyUsing))
            // Used share of the circle. For example, total 100 and free 25 give 75/100*360 = 270
            // degrees. A total of 0 gives NaN, which toInt turns into 0.
            val consumptionDegrees =
                (Session.getSpaceTotal().toDouble() - Session.getSpaceFree().toDouble()) / Session.getSpaceTotal().toDouble() * 360
            quotaGraph.setDegrees(consumptionDegrees.toInt())

            val sessionTotalUsed = Session.getSpaceTotal() - Session.getSpaceFree()
            // Capped at the total. Used space is formatted with 1 and the total with 0 as the
            // second argument.
            val spaceUsed: Long = sessionTotalUsed.coerceAtMost(Session.getSpaceTotal())
            var textTotalSpaceUsed: String = activity.getString(R.string.TotalSpaceUsed)
            val usedText: String = DeviceUtils.getUserFriendlySize(spaceUsed, 1)
            // The string resource holds literal ${spaceUsed} and ${spaceTotal} tokens that are
            // replaced by hand.
            textTotalSpaceUsed = textTotalSpaceUsed.replace("\${spaceUsed}", usedText)
            val totalText: String = DeviceUtils.getUserFriendlySize(Session.getSpaceTotal(), 0)
            textTotalSpaceUsed = textTotalSpaceUsed.replace("\${spaceTotal}", totalText)
            consumptionText.text = textTotalSpaceUsed
        }

        override fun onClick(v: View) {
            // Logs the info screen name, then shows the message dialog of type -303.
            App.trackScreenName(activity.getString(R.string.GaPvrQuotaInfo))
            MessageDialogFragment.showDialogOfType(
                activity.supportFragmentManager,
                -303
            )
        }
    }

    companion object

    /**
     * Called from a strip's see-all button with that row's section id and the list it was last
     * bound with.
     */
    interface OnSeeAllClickListener {
        /**
         * sectionId is the key of the sections map.
         */
        fun onSeeAllClicked(sectionId: String, items: ArrayList<ContentItem>)
    }
}
