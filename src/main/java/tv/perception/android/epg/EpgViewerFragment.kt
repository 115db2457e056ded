/*
 * Shows one channel's programme guide as a scrolling list of day-start timestamps and programme
 * entries, with an optional side list of days and a toolbar title that opens a day picker. Each
 * load request is a Bundle passed to onCommand, which starts the inner background task. That task
 * fetches a time range, fills time gaps, resolves an opened entry and its content categories, and
 * onPostExecute then merges the result into the adapter's items and scrolls. While scrolling,
 * currentDay and currentCenter follow the middle of the list, and they decide which neighbouring
 * day to load next and which date to highlight. List state is written to the App bundle holder
 * under a tag taken from the arguments, and the companion openers create that tag when they build
 * the fragment.
 */
package tv.perception.android.epg

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ListViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.home.BaseFragment
import app.ui.binding.EpgViewBinding
import app.model3.HomeSection
import app.model3.ServiceCategory
import app.days.DayItem
import app.days.DaySelector
import app.detail.BaseDetailFragment
import hi.DetailItem
import app.dialog.MessageDialogFragment
import app.dialog.ListPickerDialog
import ii.RestrictedEvent
import app.epg.EpgDateAdapter
import app.epg.EpgExpandAnimator
import app.epg.EpgScreen
import app.model.items.ContentItem
import app.mycontent.MyContentManager
import app.reporting.EventType
import app.search.SearchHelper
import app.session.ChannelRegistry2
import app.session.EpgCache
import app.session.SessionConfig
import org.greenrobot.eventbus.Subscribe
import app.async.AsyncTask
import app.util2.DateTimeText
import app.util2.DateUtil
import app.util2.DeviceUtils
import app.util2.UiHelper
import app.util2.ViewAnimations

import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min

import tv.perception.android.App
import tv.perception.android.model.ApiContent
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.Epg
import tv.perception.android.model.EpgPosition
import tv.perception.android.model.Promotion
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.EpgResponse
import tv.perception.android.net.request.ContentRequest

import tv.perception.clients.mobile.android.R

class EpgViewerFragment : BaseDetailFragment(), AbsListView.OnScrollListener, ListPickerDialog.ItemSelectListener, EpgScreen {

    /**
     * Set in onCreateView and cleared in onDestroyView; viewBinding throws if it is read while
     * this is null.
     */
    private var binding: EpgViewBinding? = null
    private val viewBinding get() = binding!!

    /**
     * Both lateinit views are assigned in onCreateView, so anything that reads them must run after
     * it.
     */
    private lateinit var throbber: View
    /**
     * Only one load runs at a time: onCommand starts a new task only when this one is null or no
     * longer active, and drops the request otherwise.
     */
    private var loadTask: EpgLoadTask? = null
    private lateinit var listView: ListView
    /**
     * Every use checks for null. Without a date list the adapter gets plain spacing from
     * updateAdapterSpacing, and the date highlighting and scrolling are skipped.
     */
    private var dateListView: ListView? = null
    private var miniControlsContainer: Toolbar? = null
    private var adapter: EpgAdapter? = null
    /**
     * channelId, currentDay and currentCenter make up the restorable position. currentDay is a day
     * offset from today, and currentCenter is the start time in ms of the entry near the middle of
     * the list.
     */
    private var channelId = 0
    private var currentDay = 0
    private var currentCenter: Long = 0
    private var detailItem: DetailItem? = null
    /**
     * The entry whose description is open. It is saved with the state, and onResume reloads it in
     * place.
     */
    private var expandedEpg: Epg? = null
    /**
     * Snapshot of expandedEpg taken at view creation; onPostExecute calls
     * SearchHelper.setAllLogged once a different entry has been expanded.
     */
    private var initialEpg: Epg? = null
    /**
     * True from an idle-to-fling transition until the next touch scroll. While it is set, onScroll
     * skips paging and centre tracking.
     */
    private var isFlingFromIdle = false
    /**
     * A one-pixel-high strip built lazily on the first onScroll and reset in onDestroyView. Rows
     * that intersect it count as the centre row.
     */
    private var visibleRect: Rect? = null
    /**
     * Key into App.getBundleHolder() taken from the arguments. It is shared with openEpg, which
     * seeds an entry under the same key.
     */
    private var bundleHolderTag: String? = null
    private var imageZoomer: ImageZoomer? = null
    private var dateAdapter: EpgDateAdapter? = null
    /**
     * DayItem rows for the date list, rebuilt by updateDates when isMove is true. They are saved
     * only when a date list exists.
     */
    private var dates: ArrayList<Any>? = null
    /**
     * Starts at Int.MIN_VALUE so the first updateHeader with a real day always looks for the
     * toolbar title view.
     */
    private var headerDay = Int.MIN_VALUE


    /**
     * End of the last future day allowed by SessionConfig. With a future limit of 7, this is the
     * end of the day seven days from today.
     */
    private val maxTimestamp: Long
        get() = DateUtil.endOfDayOffset(SessionConfig.getEpgMaxFutureDays())

    /**
     * Start of the earliest past day allowed. The past limit is negated, so a limit of 3 gives the
     * start of the day three days ago.
     */
    private val minTimestamp: Long
        get() = DateUtil.startOfDayOffset(-SessionConfig.getEpgMaxPastDays())

    /**
     * Used when there is no date list: the adapter gets only the base list spacing, with no side
     * paddings.
     */
    private fun updateAdapterSpacing() {
        val spacing = resources.getDimensionPixelSize(R.dimen.space_list)
        val currentAdapter = adapter
        if (currentAdapter != null) {
            currentAdapter.setSpacing(spacing, null, null)
            currentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Centres the EPG column on wide screens. Worked example with bigSpace 32px, max_width_epg
     * 1000px and a screen width of 1336px: desiredWidth = 936, leftOver = (1336 - 936) / 2 = 200,
     * and with a header of 100 this gives paddingStart = max(32, 100) = 100 and spacing = 200.
     */
    private fun updateAdapterLayout() {
        // totalWidth is compared with the EPG width converted to dp and later converted back with
        // dpToPx, so each comparison and subtraction is done in one unit.
        val props = DeviceUtils.getScreenSize(requireContext(), true)
        val totalWidth = props.first

        val bigSpace = resources.getDimensionPixelSize(R.dimen.space_list_big)
        val epgTotalWidth = resources.getDimension(R.dimen.max_width_epg).toInt()
        val desiredWidth = epgTotalWidth - bigSpace * 2
        val desiredWidthLess = DeviceUtils.pxToDp(requireContext(), desiredWidth.toFloat()).toInt()

        // Width taken by the time column plus the normal gap. Row content starts after this width.
        val header = resources.getDimensionPixelSize(R.dimen.epg_time_width) + resources.getDimensionPixelSize(R.dimen.space_list)
        val spacing: Int
        val paddingStart: Int?
        val paddingEnd: Int?

        // Extra side spacing only when the screen is wider than the maximum EPG width
        if (totalWidth > desiredWidthLess) {
            // Half of the spare screen width, in px: the margin on each side once the EPG column
            // is centred.
            val leftOver = (DeviceUtils.dpToPx(requireContext(), totalWidth) - desiredWidth.toFloat()).toInt() / 2
            val firstSpacing = max(bigSpace, leftOver - header)
            val dateList = dateListView
            paddingStart = firstSpacing

            // Reads as 0 until the date list has been laid out, which is why this method is posted
            // to run after layout.
            val dateListPadding = dateList?.width ?: 0
            // End padding is never below bigSpace, and it is large enough to clear the date list
            // at the end side.
            val dateSpacing = max(
                bigSpace,
                max(dateListPadding, leftOver - resources.getDimensionPixelSize(R.dimen.space_element))
            )

            paddingEnd = dateSpacing
            // The row indent covers the time column plus the start padding, so entries line up
            // after the padded time column.
            spacing = header + paddingStart
        } else {
            paddingStart = null
            paddingEnd = null
            // Narrow screens get no side paddings and only the time column plus the big gap.
            spacing = header + bigSpace
        }

        val currentAdapter = adapter
        if (currentAdapter != null) {
            currentAdapter.setSpacing(spacing, paddingStart, paddingEnd)
            currentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Searches only the rows currently attached to the ListView and matches on
     * EpgItemView.position. It returns null when that row is scrolled off or is not an entry row.
     */
    override fun getItemView(position: Int): EpgItemView? {
        for (i in 0 until listView.childCount) {
            val v = listView.getChildAt(i)
            if (v is EpgItemView) {
                if (v.position == position) {
                    return v
                }
            }
        }

        return null
    }

    override fun getExpandedEpg(): Epg? {
        return expandedEpg
    }

    override fun getHostFragment(): BaseFragment {
        return this
    }

    override fun onEvent(type: EventType) {
        App.trackPromotion(type, promotion)
    }

    override fun getDetailItem(): DetailItem? {
        return detailItem
    }

    /**
     * Needs the view to exist, and assumes the fragment view's parent is a ViewGroup whose id is
     * the container.
     */
    override fun getContainerId(): Int {
        val parent = requireView().parent
        return (parent as ViewGroup).id
    }

    override fun getScreenFragmentManager(): FragmentManager {
        return parentFragmentManager
    }

    override fun getListView(): ListView {
        return listView
    }

    /**
     * State goes into App.bundleHolder under bundleHolderTag, not into outState. onViewCreated
     * reads it back and then removes it.
     */
    private fun saveState() {
        // Keys here must match those read back in onViewCreated, since the same Bundle is consumed
        // there.
        val bundle = Bundle()
        bundle.putInt("extra_channelId", channelId)
        bundle.putInt("extra_currentDay", currentDay)
        bundle.putLong("extra_currentCenter", currentCenter)
        bundle.putSerializable("extra_expandedEpg", expandedEpg)

        val currentAdapter = adapter
        if (currentAdapter != null) {
            // The adapter's item list, with its Long day headers, Epg entries and Boolean end
            // rows, is stored whole and handed back to a new EpgAdapter on restore.
            val data = currentAdapter.items
            bundle.putSerializable("extra_adapterData", data as Serializable)
        }
        if (dateListView != null) {
            bundle.putSerializable("extra_adapterDataDates", dates)
        }
        // Guards the case where state is saved before onCreateView has assigned listView.
        if (this::listView.isInitialized) {
            bundle.putInt("extra_visibleItem", listView.firstVisiblePosition)
        }

        // Overwrites any bundle under this tag, including the one openEpg seeded. A later restore
        // then uses the saved list instead of the seed.
        App.getBundleHolder().putShared(bundleHolderTag, bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Saving here covers the detach/attach in onConfigurationChanged and a return from the
        // back stack, where onViewCreated finds this bundle and skips the fresh load.
        saveState()
        visibleRect = null
        binding = null
    }

    override fun onDestroy() {
        SearchHelper.removeAllLogs()
        // Kept across a configuration change, where the recreated fragment reads it back.
        if (activity?.isChangingConfigurations != true) {
            // For a real finish the holder entry is dropped, so reopening with the same tag starts
            // from the arguments again.
            App.getBundleHolder().removeShared(bundleHolderTag)
        }
        super.onDestroy()
    }

    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        val firstItem = adapter?.getItem(firstVisibleItem)
        // The toolbar is elevated when the first visible row is an EMPTY row or the list can still
        // scroll up.
        val isLoadingRow = firstItem != null && adapter?.getItemViewType(firstVisibleItem) == EpgAdapter.RowType.EMPTY.ordinal
        setToolbarElevated(isLoadingRow || ListViewCompat.canScrollList(listView, -1))
        // During a fling that began from idle, this returns before paging, centre tracking and the
        // header update. onScrollStateChanged does the paging once the fling settles.
        if (isFlingFromIdle) {
            return
        }
        if (totalItemCount > 0) {
            // Near the top (row 0 can be the leading `false` row), the previous day is requested
            // unless its start is already in the items. extra_scrollToTime keeps the current first
            // entry in view after the prepend.
            if (firstVisibleItem <= 1 && currentDay > -SessionConfig.getEpgMaxPastDays()) {
                if (adapter!!.findPosition(DateUtil.timeAfterDays(currentDay - 1)) == -1) {
                    val bundle = Bundle()
                    bundle.putInt("extra_day", currentDay - 1)
                    bundle.putLong("extra_scrollToTime", adapter!!.getStartTimeOrNext(firstVisibleItem))
                    onCommand(0, bundle)
                }
            } else if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && currentDay < SessionConfig.getEpgMaxFutureDays()) {
                if (adapter!!.findPosition(DateUtil.timeAfterDays(currentDay + 1)) == -1) {
                    val bundle = Bundle()
                    bundle.putInt("extra_day", currentDay + 1)
                    onCommand(0, bundle)
                }
            }
        }
        // The strip sits at y = (listViewBottom - miniControlsBottom) / 2 - rowHeight / 2. For a
        // list bottom of 1800, a toolbar bottom of 200 and rows of 100 this gives y = 750,
        // compared below with the children's global rectangles.
        if (visibleRect == null) {
            val loc = IntArray(2)
            val loc2 = IntArray(2)
            listView.getLocationOnScreen(loc)
            miniControlsContainer!!.getLocationOnScreen(loc2)
            val miniControlsBottom = loc2[1] + miniControlsContainer!!.height
            val listViewBottom = loc[1] + listView.height
            val rowHeight = resources.getDimensionPixelSize(R.dimen.cell_height_epg_list)
            val targetY = (listViewBottom - miniControlsBottom) / 2 - rowHeight / 2
            visibleRect = Rect(0, targetY, listView.right, targetY + 1)
        }
        // The first child whose global rectangle touches the strip is taken as the centre row.
        // Children are scanned top-down, so the upper one wins when two touch it.
        var visibleChild = -1 //-1 indicates that no child is in the center
        val childCount = listView.childCount
        for (ci in 0 until childCount) {
            val globalVisibleRect = Rect()
            val child = listView.getChildAt(ci)
            child.getGlobalVisibleRect(globalVisibleRect)
            if (Rect.intersects(visibleRect!!, globalVisibleRect)) {
                visibleChild = ci
                break
            }
        }
        // With no intersecting child, the middle of the visible range is used instead. For
        // example, first = 10 and 8 visible gives 10 + 4 - 1 = 13.
        val centerIndex = firstVisibleItem + if (visibleChild == -1) visibleItemCount / 2 - 1 else visibleChild
        // A value of 0 or less means no start time was found near that index, and the centre and
        // day are left unchanged.
        val scActual = adapter!!.getNearestStartTime(centerIndex)
        if (scActual > 0L) {
            currentCenter = scActual
            val thisDay = DateUtil.daysFromToday(scActual)
            // Crossing into another day rebuilds the date list and animates the highlight to it.
            if (thisDay != currentDay) {
                currentDay = thisDay
                updateDates(true, true)
            }
        }
        updateHeader()
    }

    override fun onScrollStateChanged(absListView: AbsListView?, scrollState: Int) {
        // Runs the same paging check once such a fling settles, because onScroll skipped it while
        // the flag was set.
        if (lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isFlingFromIdle) {
            val visible = listView.childCount
            val total = listView.count
            val firstVisibleItem = listView.firstVisiblePosition
            if (firstVisibleItem <= 1 && currentDay > -SessionConfig.getEpgMaxPastDays()) {
                if (adapter?.findPosition(DateUtil.timeAfterDays(currentDay - 1)) == -1) {
                    val bundle = Bundle()
                    bundle.putInt("extra_day", currentDay - 1)
                    bundle.putLong("extra_scrollToTime", adapter!!.getStartTimeOrNext(firstVisibleItem))
                    onCommand(0, bundle)
                }
            } else if (firstVisibleItem + visible >= total - 1 && currentDay < SessionConfig.getEpgMaxFutureDays()) {
                if (adapter?.findPosition(DateUtil.timeAfterDays(currentDay + 1)) == -1) {
                    val bundle = Bundle()
                    bundle.putInt("extra_day", currentDay + 1)
                    onCommand(0, bundle)
                }
            }
        }

        // Idle to fling is a fling with no touch scroll before it. A touch scroll clears the flag,
        // so ordinary touch scrolling pages from onScroll.
        if (lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            isFlingFromIdle = true
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isFlingFromIdle = false
        }
        lastScrollState = scrollState

        // The header is refreshed on idle because a fling from idle skipped updateHeader in
        // onScroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            updateHeader()
        }
    }

    /**
     * Does nothing once the fragment has no context, because each step below reads resources or
     * views.
     */
    override fun refreshScreen() {
        if (context == null) {
            return
        }
        updateHeader()
        resetToolbar()
        updateDates(true, false)
    }

    private fun onDaySelected(timestamp: Long) {
        val previousCenter = currentCenter
        // The day count from daysBetween gets the sign of the pick's direction, and currentCenter
        // then moves by that many whole days, keeping its time of day. A pick two days earlier
        // gives -2.
        val numDays = DateUtil.daysBetween(previousCenter, timestamp).toInt() * if (timestamp < previousCenter) -1 else 1
        currentDay += numDays
        currentCenter += TimeUnit.DAYS.toMillis(numDays.toLong())
        refreshScreen()
        // A plain scroll is possible only when both the picked time and the shifted centre are
        // already among the rows. A null adapter gives 0 here, which counts as found.
        val pos = adapter?.findPosition(timestamp) ?: 0
        val scrollPos = adapter?.findPosition(currentCenter) ?: 0
        if (pos != -1 && scrollPos != -1) {
            scrollToPosition(currentCenter)
        } else {
            // Otherwise the load runs in one of two ways. For an earlier pick it goes from one day
            // before the picked day up to the start of the first loaded day. For a later pick it
            // goes from the end of the last loaded day to one day after the picked day. Either
            // way the new range touches the rows already loaded.
            val from: Long
            val to: Long
            if (timestamp < previousCenter) {
                from = DateUtil.startOfDay(timestamp) - TimeUnit.DAYS.toMillis(1)
                to = DateUtil.startOfDay(adapter!!.firstStartTime)
            } else {
                from = DateUtil.endOfDay(adapter!!.lastStartTime) + 1
                to = DateUtil.endOfDay(timestamp) + TimeUnit.DAYS.toMillis(1)
            }
            // extra_day is absent, so the task reads 0 instead of Int.MIN_VALUE. It therefore
            // takes the range-load path and uses the from/to given here, since the adapter already
            // has rows.
            val bundle = Bundle()
            bundle.putLong("extra_from_timestamp", from)
            bundle.putLong("extra_to_timestamp", to)
            bundle.putLong("extra_scrollToTime", timestamp)
            bundle.putBoolean("extra_smoothScroll", true)
            onCommand(0, bundle)
        }
    }

    /**
     * Restriction changes only redraw the rows, which lets each row re-render its restricted state
     * from the existing items.
     */
    @Subscribe
    fun onRestrictedEvent(event: RestrictedEvent?) {
        if (event == null) {
            return
        }
        val currentAdapter = adapter ?: return
        currentAdapter.notifyDataSetChanged()
    }

    /**
     * Callback of the day picker opened from the toolbar title. Selections that are not a DayItem
     * are ignored.
     */
    override fun onItemSelected(item: Any?, position: Int) {
        val day = item as? DayItem ?: return
        onDaySelected(day.timestamp)
        updateDates(false, true)
    }

    override fun reload() {
        // With no expanded entry, onResume no longer asks for an in-place refresh.
        expandedEpg = null
    }

    override fun handleBackPressed(): Boolean {
        // Pops inclusively to the name used by both openers, which removes every EPG viewer entry
        // at or above it.
        getScreenFragmentManager().popBackStack("backstack_epg_viewer", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-attach so the layout is inflated again for the new configuration
        parentFragmentManager.beginTransaction().detach(this).commitNow()
        parentFragmentManager.beginTransaction().attach(this).commitNow()
    }

    /**
     * Two paths. With no holder bundle the day is loaded fresh from the arguments. Otherwise the
     * list is restored from the bundle written by saveState, or a single entry is opened from the
     * bundle seeded by openEpg.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        miniControlsContainer = getToolbar()
        bundleHolderTag = arguments?.getString("extra_shared_prefs_tag")
        val extras = App.getBundleHolder()
            .getShared(bundleHolderTag) as Bundle?
        if (extras == null) {
            channelId = arguments?.getInt("extra_channelId") ?: 0
            detailItem = ChannelRegistry2.getChannel(channelId)
            currentDay = arguments?.getInt("extra_daysFromToday") ?: 0
            // The start target is now shifted by whole days. With extra_daysFromToday = 2 it is
            // the current time two days ahead.
            val scrollToTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(currentDay.toLong())

            val args = Bundle()
            // openTimestamp 0 means no entry is expanded on this load.
            args.putLong("extra_openTimestamp", 0)
            args.putLong("extra_scrollToTime", scrollToTime)
            args.putBoolean("extra_smoothScroll", true)
            currentCenter = scrollToTime

            // A fresh adapter has no rows, so the task loads the three days around currentDay and
            // treats the result as a first load.
            adapter = EpgAdapter(requireActivity(), this, this, ArrayList())
            listView.adapter = adapter
            dateAdapter = EpgDateAdapter(ArrayList())

            args.putInt("extra_day", currentDay)
            onCommand(0, args)
        } else {
            channelId = extras.getInt("extra_channelId")
            currentDay = extras.getInt("extra_currentDay")
            currentCenter = extras.getLong("extra_currentCenter")

            expandedEpg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getSerializable("extra_expandedEpg", Epg::class.java)
            } else {
                extras.getSerializable("extra_expandedEpg") as? Epg
            }
            // On restore the detail item follows the expanded entry and may be null.
            detailItem = expandedEpg

            @Suppress("UNCHECKED_CAST")
            dates = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getSerializable("extra_adapterDataDates", ArrayList::class.java)
            } else {
                extras.getSerializable("extra_adapterDataDates") as? ArrayList<*>
            }) as ArrayList<Any>?

            @Suppress("UNCHECKED_CAST")
            val data: ArrayList<Any?> = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getSerializable("extra_adapterData", ArrayList::class.java)
            } else {
                extras.getSerializable("extra_adapterData") as? ArrayList<*>
            }) as ArrayList<Any?>? ?: ArrayList()
            adapter = EpgAdapter(requireActivity(), this, this, data)
            listView.adapter = adapter
            // A missing extra_visibleItem reads as 0, which is the case for a bundle seeded by
            // openEpg.
            listView.setSelection(extras.getInt("extra_visibleItem"))
            var reloadArgs: Bundle? = null
            // An empty list with no expanded entry means this bundle came from openEpg. The seeded
            // entry then picks the channel, day and centre, and is opened and scrolled to on load.
            if (data.isEmpty() && expandedEpg == null) {
                val epg: Epg? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getSerializable("extra_epg", Epg::class.java)
                } else {
                    extras.getSerializable("extra_epg") as? Epg
                }
                if (epg != null) {
                    channelId = epg.channelId
                    currentDay = DateUtil.daysFromToday(epg.start)
                    currentCenter = epg.start
                    expandedEpg = epg
                    detailItem = epg
                    reloadArgs = Bundle()
                    reloadArgs.putLong("extra_openTimestamp", epg.start)
                    reloadArgs.putLong("extra_scrollToTime", epg.start)
                    reloadArgs.putInt("extra_day", currentDay)
                }
            }
            if (reloadArgs != null) {
                onCommand(0, reloadArgs)
            } else {
                // Nothing to load, so the throbber is faded out here instead of by onPostExecute.
                fadeThrobber(false)
            }
            dateAdapter = EpgDateAdapter(dates)
            // The bundle is consumed once read. saveState writes a new one when the view is
            // destroyed again.
            App.getBundleHolder().removeShared(bundleHolderTag)
        }
        initialEpg = expandedEpg
        setDetailItem(detailItem)
        // The scroll listener is attached on the first layout pass and the layout listener then
        // removes itself. onScroll, which measures listView and the toolbar, therefore first runs
        // after layout.
        listView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                listView.setOnScrollListener(this@EpgViewerFragment)
                listView.removeOnLayoutChangeListener(this)
            }
        })
        val dateList = dateListView
        if (dateList != null) {
            dateList.adapter = dateAdapter
            // Taps on the date list follow the same path as a pick from the day picker. dates must
            // hold a DayItem at every tapped position.
            dateList.setOnItemClickListener { parent, view, position, id ->
                val day = dates!![position] as DayItem
                onDaySelected(day.timestamp)
                updateDates(false, true)
            }
        }
        refreshScreen()

        if (dateList != null) {
            // Move events are consumed so the date list can't be scrolled by touch
            dateList.setOnTouchListener { view, motionEvent -> motionEvent.action == MotionEvent.ACTION_MOVE }
            // Posted so the date list has a width when updateAdapterLayout reads it.
            listView.post { this.updateAdapterLayout() }
        } else {
            listView.post { this.updateAdapterSpacing() }
        }
    }

    private val selectedCenter: Long
        get() = currentCenter

    /**
     * Places the row one row above the vertical middle: y = (height - row) / 2 - row, so a height
     * of 1000 and rows of 100 give 350. A time that is not loaded is ignored.
     */
    private fun scrollToPosition(timestamp: Long) {
        val pos = adapter?.findPosition(timestamp) ?: -1
        if (pos == -1) {
            return
        }
        val rowHeight = resources.getDimensionPixelSize(R.dimen.cell_height_epg_list)
        val y = (listView.height - rowHeight) / 2 - rowHeight
        listView.setSelectionFromTop(pos, y)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The holder bundle is also written here, in addition to onDestroyView.
        saveState()
    }

    /**
     * cmd is not read. Only a non-null bundle starts a task, and only while no other task is
     * active.
     */
    override fun onCommand(cmd: Int, bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        val task = loadTask
        if (task == null || !task.isActive()) {
            val newTask = EpgLoadTask(context, bundle)
            loadTask = newTask
            newTask.execute()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with the fragment's layoutInflater, which comes from onGetLayoutInflater below
        // and so carries the ThemeFora wrapper; the inflater parameter is not used.
        binding = EpgViewBinding.inflate(layoutInflater)
        val view = viewBinding

        throbber = view.throbber
        listView = view.listView
        dateListView = view.datesList
        return view.root
    }

    /**
     * Fades the throbber's alpha over 200 ms in the given direction.
     */
    private fun fadeThrobber(show: Boolean) {
        val to = if (show) 1.0f else 0.0f
        val from = if (show) 0.0f else 1.0f
        val duration = 200L
        ViewAnimations.animateAlpha(throbber, from, to, duration)
    }

    /**
     * One load request. day == Int.MIN_VALUE means no range load, only an in-place refresh of the
     * entry at openTimestamp. Any other day loads a range and merges it into the list.
     */
    private inner class EpgLoadTask internal constructor(context: Context?, bundle: Bundle) : AsyncTask<Void?, ApiResponse?>() {
        private val day: Int
        private val fromTimestamp: Long
        private val toTimestamp: Long
        private val openTimestamp: Long
        private val scrollToTimestamp: Long
        private val smoothScroll: Boolean

        /**
         * Held weakly: doInBackground returns null and onPostExecute skips all updates once the
         * context has been cleared.
         */
        private val context: WeakReference<Context?>

        /**
         * Rows that fit the content view height, using integer division. 1800px with 120px rows
         * gives 15.
         */
        private val itemsPerPage: Int

        /**
         * Adapter index of the row being refreshed, found in onPreExecute, or -1 when that row is
         * not loaded.
         */
        private var visibleIndex = 0
        private var epg: Epg? = null
        /**
         * The row's entry before the reload. Its isDescriptionExpanded is copied onto the freshly
         * fetched entry.
         */
        private var previousEpg: Epg? = null
        /**
         * Categories already on the loaded row. When present they are reused and no category
         * request is made.
         */
        private var categories: List<ApiContentCategory>? = null

        /**
         * Each content becomes its epg if present, else its vod. Contents with neither are
         * dropped, and null input gives an empty list.
         */
        private fun toContentItems(contents: List<ApiContent>?): List<ContentItem> {
            val items: MutableList<ContentItem> = ArrayList()
            if (contents != null) {
                for (content in contents) {
                    if (content.epg != null) {
                        items.add(content.epg)
                    } else if (content.vod != null) {
                        items.add(content.vod)
                    }
                }
            }
            return items
        }

        override fun doInBackground(vararg params: Void?): ApiResponse? {
            val context = context.get()
            var response: EpgResponse? = null
            if (context != null) {
                if (day != Int.MIN_VALUE) {
                    var from: Long
                    var to: Long
                    // With rows already loaded, the given range is used. When either bound is 0,
                    // as in scroll paging that sends only extra_day, the requested day is widened
                    // toward one end of the available range.
                    if ((adapter?.count ?: 0) > 0) {
                        from = fromTimestamp
                        to = toTimestamp
                        if (from == 0L || to == 0L) {
                            from = DateUtil.startOfDayOffset(day)
                            to = DateUtil.endOfDayOffset(day)

                            // Extend towards the start or the end of the available range
                            if (adapter!!.firstStartTime > DateUtil.startOfDayOffset(day)) {
                                from = DateUtil.startOfDayOffset(-SessionConfig.getEpgMaxPastDays())
                            } else {
                                to = DateUtil.endOfDayOffset(SessionConfig.getEpgMaxFutureDays())
                            }
                        }
                    } else {
                        // First load: the requested day plus one day on each side.
                        from = DateUtil.startOfDayOffset(day - 1)
                        to = DateUtil.endOfDayOffset(day + 1)
                    }
                    // Clamp to the available range, from the start of day -serverDays to the end
                    // of day clientDays.
                    from = max(from, DateUtil.startOfDayOffset(-SessionConfig.getEpgMaxPastDays()))
                    to = min(to, DateUtil.endOfDayOffset(SessionConfig.getEpgMaxFutureDays()))
                    var pos = EpgPosition.get(channelId, from, to)

                    var dayResponse = ApiClient.getEpg(pos, 0)

                    // Too few entries: load the whole available range
                    if (dayResponse.errorType == 0
                        && dayResponse.getForChannel(channelId).size <= itemsPerPage && adapter!!.count < 2
                    ) {
                        from = DateUtil.startOfDayOffset(-SessionConfig.getEpgMaxPastDays())
                        to = DateUtil.endOfDayOffset(SessionConfig.getEpgMaxFutureDays())
                        pos = EpgPosition.get(channelId, from, to)
                        dayResponse = ApiClient.getEpg(pos, 0)
                    }
                    response = dayResponse

                    // Fill gaps with one-hour placeholder entries
                    if (dayResponse.errorType == 0) {
                        val channelEpgs = dayResponse.getForChannel(channelId)
                        channelEpgs.sort()
                        // Walks the sorted entries from `from`. An entry starting at or before
                        // gapStart moves gapStart to its end, and otherwise a one-hour entry with
                        // id 0 is inserted. From 00:00, with a first entry at 02:30–03:00, this
                        // gives fillers at 00:00, 01:00 and 02:00, then gapStart 03:00.
                        var gapStart = from
                        var i = 0
                        while (gapStart < to) {
                            if (channelEpgs.size > i && channelEpgs[i].start <= gapStart) {
                                gapStart = channelEpgs[i++].end
                                continue
                            }
                            val gapEpg = Epg(0, channelId, gapStart, gapStart + TimeUnit.HOURS.toMillis(1))
                            channelEpgs.add(i++, gapEpg)
                            gapStart = gapEpg.end
                        }
                        // Drop entries outside the range and the NoData entry at the very start
                        val noDataStart = DateUtil.startOfDayOffset(-SessionConfig.getEpgMaxPastDays())
                        val channelIterator = channelEpgs.iterator()
                        while (channelIterator.hasNext()) {
                            val epg = channelIterator.next()
                            if (epg.start >= from && epg.start < to
                                && (epg.name != getString(R.string.NoData) || epg.start != noDataStart)
                            ) {
                                continue
                            }
                            channelIterator.remove()
                        }
                    }
                    // The day-view analytics event is sent only for channels found in the
                    // registry.
                    if (ChannelRegistry2.findChannel(channelId) != null) {
                        App.sendEventWithObject(
                            R.string.GaCategoryEpgView,
                            R.string.GaActionEpgDay
                        )
                    }
                }
                // The opened entry is fetched only when the range load succeeded or was not run.
                if (openTimestamp != 0L && (response == null || response.errorType == 0)) {
                    App.sendEventWithObject(
                        R.string.GaCategoryEpgView,
                        R.string.GaActionEpgDescription
                    )
                    val pos = EpgPosition.get(channelId, openTimestamp)
                    val openResponse = ApiClient.getEpg(pos, 15)
                    // The first returned entry for the channel is the opened one. It keeps the
                    // previous row's expansion flag and gets its end time from the cache.
                    if (openResponse.entries.size() > 0 && openResponse.getForChannel(channelId).size > 0) {
                        epg = openResponse.getForChannel(channelId)[0]
                        epg!!.isDescriptionExpanded = previousEpg != null && previousEpg!!.isDescriptionExpanded
                        syncEpgEnd(epg)

                        // Replace the matching entry in the loaded list
                        if (response != null) {
                            val channelIterator = response.getForChannel(channelId).listIterator()
                            while (channelIterator.hasNext()) {
                                val next = channelIterator.next()
                                if (next.start <= epg!!.start && next.end > epg!!.start) {
                                    channelIterator.set(epg)
                                }
                            }
                        }
                    } else if (response != null) {
                        val listIterator = response.getForChannel(
                            channelId
                        ).listIterator()
                        while (listIterator.hasNext()) {
                            val next = listIterator.next()
                            if (next.start <= openTimestamp && next.end > openTimestamp) {
                                epg = next
                                epg!!.isDescriptionExpanded = previousEpg != null && previousEpg!!.isDescriptionExpanded
                                syncEpgEnd(epg)
                                listIterator.set(epg!!)
                            }
                        }
                    }
                    // For a refresh-only request there is no range response, so this one is handed
                    // to onPostExecute.
                    if (response == null) {
                        response = openResponse
                    }
                }
                if (epg != null && epg!!.isProtected) {
                    detailItem = epg
                }
                // Categories are fetched only for an opened entry. An empty list is assigned when
                // none apply, so the entry never keeps stale categories from this path.
                val loadedEpg = epg
                if (loadedEpg != null) {
                    val epgCategories: MutableList<ApiContentCategory> = ArrayList()
                    if (categories != null && !categories!!.isEmpty()) {
                        epgCategories.addAll(categories!!)
                    } else {
                        val channel = ChannelRegistry2.findChannel(loadedEpg.channelId)

                        if (channel != null) {
                            val contentCategories = channel.contentCategories
                            if (contentCategories != null) {
                                val ids = ArrayList<Int>()
                                for (category in contentCategories) {
                                    // Only channel categories of type CONTENT_CATEGORY are
                                    // requested, and categories whose contents map to no items are
                                    // left out.
                                    if (category.type == HomeSection.CONTENT_CATEGORY) {
                                        ids.add(category.categoryId)
                                    }
                                }
                                if (ids.isNotEmpty()) {
                                    val categoryResponse = ApiClient.getCategory(
                                        ids, ContentRequest(loadedEpg.channelId, ServiceCategory.TV, loadedEpg.start),
                                        loadedEpg.isRestricted
                                    )
                                    if (categoryResponse.errorType == 0 && categoryResponse.contentCategories != null) {
                                        for (category in categoryResponse.contentCategories) {
                                            category.setResponseData(toContentItems(category.contents))
                                            val contentItems = category.getResponseData()
                                            if (!contentItems.isEmpty()) {
                                                epgCategories.add(category)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    loadedEpg.contentCategories = epgCategories
                }
            }
            return response
        }

        /**
         * Before loading, the row for openTimestamp shows its loading state, and its entry,
         * categories and expansion flag are captured for the background step.
         */
        override fun onPreExecute() {
            val currentAdapter = adapter ?: return
            if (openTimestamp != 0L) {
                visibleIndex = currentAdapter.findPosition(openTimestamp)
                if (visibleIndex >= 0) {
                    epg = currentAdapter.getItem(visibleIndex) as Epg?
                    categories = epg?.contentCategories
                    previousEpg = epg
                    syncEpgEnd(previousEpg)
                    val view = getItemView(visibleIndex)
                    view?.showLoading()
                }
            }
        }

        override fun onPostExecute(response: ApiResponse?) {
            // A null result, meaning no context during the background step, skips everything,
            // including the throbber fade.
            if (response == null) {
                return
            }
            val fragment = this@EpgViewerFragment
            val context = context.get()
            if (context != null) {
                if (response.errorType == 0) {
                    if (expandedEpg != null && expandedEpg != initialEpg) {
                        SearchHelper.setAllLogged()
                    }
                    // For a refresh-only result, the row is updated in place. Its expansion is
                    // animated unless the full view is already visible; previousView is the row of
                    // the previously expanded entry.
                    if (openTimestamp != 0L && day == Int.MIN_VALUE) {
                        val view = getItemView(visibleIndex)
                        view?.setEpg(epg)

                        // The previously expanded row is looked up before expandedEpg changes, so
                        // the animator can collapse it.
                        val previousView = getItemView(adapter!!.items.indexOf(expandedEpg))

                        if (visibleIndex >= 0) {
                            // A visibleIndex of -1 means the entry was not loaded when
                            // onPreExecute ran, and the item list is then left unchanged.
                            adapter!!.items[visibleIndex] = epg
                        }

                        expandedEpg = epg
                        if (view != null && view.fullView.visibility != View.VISIBLE) {
                            EpgExpandAnimator.create(context, fragment, view, previousView).startAnimation()
                        }
                    } else {
                        // Day start timestamps act as section headers between the entries
                        var compareTime: Long = 0L
                        // Entries Mon 22:00, Mon 23:00 and Tue 00:00 become [Mon start, e1, e2,
                        // Tue start, e3]; compareTime ends as the last day start in the batch.
                        val epgs = (response as EpgResponse).getForChannel(channelId)
                        val items = ArrayList<Any>()
                        for (entry in epgs) {
                            val startOfDay = DateUtil.startOfDay(entry.start)
                            if (startOfDay != compareTime) {
                                items.add(startOfDay)
                                compareTime = startOfDay
                            }
                            items.add(entry)
                        }
                        if (items.size > 0) {
                            // True only when the adapter has no rows yet. The batch then goes in
                            // unchanged, with a leading `false` row while earlier days can still
                            // be loaded and a trailing `true` row while later days can.
                            val isFirstLoad = adapter != null && adapter!!.count == 0

                            if (isFirstLoad) {
                                adapter!!.items.addAll(0, items)
                                if (DateUtil.daysFromToday(adapter!!.firstStartTime) > -SessionConfig.getEpgMaxPastDays()) {
                                    adapter!!.items.add(0, false)
                                }
                                if (DateUtil.daysFromToday(adapter!!.lastStartTime) < SessionConfig.getEpgMaxFutureDays()) {
                                    adapter!!.items.add(true)
                                }
                            } else if (compareTime < adapter!!.firstStartTime) {
                                // Prepend the loaded entries
                                adapter!!.items[0] = items[items.size - 1]
                                adapter!!.items.addAll(0, items.subList(0, items.size - 1))
                                if (DateUtil.daysFromToday(adapter!!.firstStartTime) > -SessionConfig.getEpgMaxPastDays()) {
                                    adapter!!.items.add(0, false)
                                }
                            } else {  // append the items
                                // A later batch replaces the trailing `true` row with its first
                                // item, a day start, and appends the rest. A new `true` row is
                                // added while later days remain.
                                adapter!!.items[adapter!!.count - 1] = items[0]
                                adapter!!.items.addAll(adapter!!.count, items.subList(1, items.size))

                                if (DateUtil.daysFromToday(adapter!!.lastStartTime) < SessionConfig.getEpgMaxFutureDays()) {
                                    adapter!!.items.add(true)
                                }
                            }
                        }

                        if (openTimestamp > 0) {
                            expandedEpg = epg
                        }
                        adapter!!.notifyDataSetChanged()
                        // An opened entry is selected at its row, a smooth request centres its
                        // row, and any other request selects the row before the target.
                        val scrollPos = adapter!!.findPosition(scrollToTimestamp)
                        if (openTimestamp > 0) {
                            listView.setSelection(scrollPos)
                        } else if (smoothScroll) {
                            scrollToPosition(scrollToTimestamp)
                        } else {
                            listView.setSelection(scrollPos - 1)
                        }
                    }
                    fragment.refreshScreen()
                } else if (isActive()) {
                    MessageDialogFragment.showApiError(fragment.childFragmentManager, response)
                }
            }
            if (fragment.throbber.visibility == View.VISIBLE) {
                fadeThrobber(false)
            }
        }

        /**
         * Missing keys read as 0 or false, so a bundle without extra_day loads day 0, which is
         * today. Only onResume passes Int.MIN_VALUE.
         */
        init {
            day = bundle.getInt("extra_day")
            fromTimestamp = bundle.getLong("extra_from_timestamp")
            toTimestamp = bundle.getLong("extra_to_timestamp")
            openTimestamp = bundle.getLong("extra_openTimestamp")
            scrollToTimestamp = bundle.getLong("extra_scrollToTime")
            smoothScroll = bundle.getBoolean("extra_smoothScroll")
            itemsPerPage =
                UiHelper.getContentView(requireActivity()).height / resources.getDimensionPixelSize(
                    R.dimen.cell_height_epg_list
                )
            this.context =
                WeakReference<Context?>(context)
        }
    }

    /**
     * isMove rebuilds the day list. The selected day is always today, and the highlighted day is
     * the one containing currentCenter.
     */
    private fun updateDates(isMove: Boolean, animate: Boolean) {
        val dateAdapter = dateAdapter ?: return

        if (isMove) {
            dates = DayItem.createDayList(requireContext(), 0, minTimestamp, maxTimestamp)
            dateAdapter.setItems(dates)
        }
        dateAdapter.setSelectedPosition(DayItem.indexOfToday(dates))
        val highlightedPosition = DayItem.indexOfTimestamp(dateAdapter.items, selectedCenter)
        dateAdapter.setHighlightedPosition(highlightedPosition)

        // Scroll the highlighted day to the middle of the date list
        val dateList = dateListView ?: return
        // Centring uses y = height / 2 - row, so a height of 800 with rows of 120 gives 280. Until
        // the list has a height or a match, the method retries once on the next layout.
        if (highlightedPosition > -1 && dateList.height > 0) {
            val rowHeight = resources.getDimensionPixelSize(R.dimen.cell_height_very_large)
            val y = dateList.height / 2 - rowHeight
            dateList.smoothScrollToPositionFromTop(highlightedPosition, y, if (animate) 200 else 0)
        } else {
            dateList.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    dateList.removeOnLayoutChangeListener(this)
                    updateDates(false, animate)
                }
            })
        }
    }

    /**
     * The title shows the day of the first visible row, and the subtitle shows the channel name.
     */
    private fun updateHeader() {
        val toolbar = miniControlsContainer ?: return

        val firstVisibleIdx = listView.firstVisiblePosition
        val firstDay = adapter?.getNearestStartTime(firstVisibleIdx) ?: 0L
        if (firstDay <= 0) return

        val daysFromToday = DateUtil.daysFromToday(firstDay)
        val day = DateTimeText.formatWeekdayDayMonth(requireContext(), DateUtil.timeAfterDays(daysFromToday))
        setTitleAndSubtitle(day, ChannelRegistry2.getChannel(channelId).getNameMedium(true))
        // The toolbar title view is searched only when the day changes. The TextView whose text
        // equals the formatted day gets the day-picker click listener.
        if (daysFromToday == headerDay) return
        headerDay = daysFromToday

        val count = toolbar.childCount
        for (idx in 0 until count) {
            val header = toolbar.getChildAt(idx)
            if (header is TextView) {
                if (header.text == day) {
                    header.setOnClickListener {
                        openDatePicker()
                    }
                    return
                }
            }
        }
    }

    private fun openDatePicker() {
        // The picker is shown only while the fragment is added, starting at the current centre.
        if (isAdded) {
            DaySelector.showDayPicker(this, 0, minTimestamp, selectedCenter, maxTimestamp)
        }
    }

    override fun setImageZoomer(listener: ImageZoomer) {
        this.imageZoomer = listener
    }

    override fun onBackPressed(): Boolean {
        // An open image zoomer gets the back press first. If it does not close, the base handling
        // runs.
        if (this.imageZoomer != null) {
            if (imageZoomer!!.close()) {
                return true
            }
            return super.onBackPressed()
        }

        return super.onBackPressed()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        val theme = ContextThemeWrapper(requireContext(), R.style.ThemeFora)
        return baseInflater.cloneInContext(theme)
    }

    override fun onResume() {
        super.onResume()
        App.trackScreenName(getString(R.string.GaEpgDay))
        // Reopens the expanded entry with Int.MIN_VALUE, so only that row is refreshed and no
        // range is loaded.
        if (expandedEpg != null) {
            val bundle = Bundle()
            bundle.putInt("extra_day", Int.MIN_VALUE)
            bundle.putLong("extra_openTimestamp", expandedEpg!!.start)
            onCommand(0, bundle)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The toast is told whether request code 4 was granted. Any other code passes false.
        MyContentManager.showAddedToast(
            requestCode == 4
                    && grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
        )
    }

    /**
     * Overwrites the entry's end with the cached entry's end for the same channel and start, when
     * one exists and the two differ.
     */
    private fun syncEpgEnd(epg: Epg?) {
        if (epg == null) {
            return
        }
        val local: Epg? = EpgCache.getEpgAt(epg.channelId, epg.start)
        if (local != null && epg.end != local.end) {
            epg.end = local.end
        }
    }

    companion object {
        val TAG: String = EpgViewerFragment::class.java.name
        /**
         * Shared by all instances and written only by onScrollStateChanged.
         */
        var lastScrollState: Int = 0
            private set

        /**
         * Restricted channels first show dialog 501 with the day in its arguments, and accepting
         * calls this method again. Other channels get a fresh fragment whose tag ties it to the
         * bundle holder.
         */
        fun openChannelEpg(
            fm: FragmentManager, containerId: Int,
            channelId: Int, daysFromToday: Int,
            promotion: Promotion?,
            epgDialogCallback: MessageDialogFragment.DialogCallback?
        ) {
            val channel = ChannelRegistry2.findChannel(channelId)

            // Restricted channels ask for a PIN first
            if (channel != null && channel.isRestricted) {
                val args = Bundle()
                args.putInt("extra_daysFromToday", daysFromToday)

                // A callback supplied by the caller replaces the built-in retry.
                val callback = epgDialogCallback ?: object : MessageDialogFragment.DialogCallback {
                    override fun onAccept() {
                        openChannelEpg(fm, containerId, channelId, daysFromToday, promotion, epgDialogCallback)
                    }

                    override fun onDecline() {}

                    override fun onCancel() {}
                }
                MessageDialogFragment.showDialogWithBundleCallback(
                    fm,
                    null,
                    501,
                    null,
                    null,
                    channel,
                    args,
                    callback
                )
            } else {
                // The tag joins TAG, the channel id and the time from timeAfterDays, so reopening
                // the same channel and day reuses the same holder key.
                val bundleHolderTag = String.format(
                    "%s:%s-%s",
                    TAG,
                    channelId.toString(),
                    DateUtil.timeAfterDays(daysFromToday).toString()
                )

                val bundle = Bundle()
                bundle.putString("extra_shared_prefs_tag", bundleHolderTag)
                bundle.putInt("extra_channelId", channelId)
                bundle.putInt("extra_daysFromToday", daysFromToday)
                bundle.putSerializable("extra_promotion", promotion)

                val fragment = EpgViewerFragment()
                fragment.arguments = bundle

                // The back stack name must match the one popped in handleBackPressed.
                fm.beginTransaction()
                    .addToBackStack("backstack_epg_viewer")
                    .replace(containerId, fragment, TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit()
            }
        }

        /**
         * Null entries are ignored. Restricted entries go through dialog 501 first, and other
         * entries are seeded into the bundle holder as extra_epg under a tag built from the
         * channel and start time.
         */
        fun openEpg(
            fm: FragmentManager, containerId: Int,
            epg: Epg?, promotion: Promotion?,
            epgDialogCallback: MessageDialogFragment.DialogCallback?
        ) {
            if (epg == null) {
                return
            }

            // Restricted programmes ask for a PIN first
            if (epg.isRestricted) {
                val callback = epgDialogCallback ?: object : MessageDialogFragment.DialogCallback {
                    override fun onAccept() {
                        openEpg(fm, containerId, epg, promotion, epgDialogCallback)
                    }

                    override fun onDecline() {}

                    override fun onCancel() {}
                }
                MessageDialogFragment.showDialogWithCallback(
                    fm,
                    null,
                    501,
                    null,
                    null,
                    epg,
                    callback
                )
            } else {
                val bundleHolderTag = String.format(
                    "%s:%s-%s",
                    TAG,
                    epg.channelId.toString(),
                    epg.start.toString()
                )
                val epgBundle = Bundle()
                epgBundle.putSerializable("extra_epg", epg)
                // This seed is what onViewCreated's restore path finds. With an empty list and no
                // expanded entry there, it opens this entry.
                App.getBundleHolder().putShared(bundleHolderTag, epgBundle)

                val bundle = Bundle()
                bundle.putString("extra_shared_prefs_tag", bundleHolderTag)
                bundle.putSerializable("extra_promotion", promotion)
                SearchHelper.removeLogged(SearchHelper.LoggedSearch.LogState.CONTENT)

                val fragment = EpgViewerFragment()
                fragment.arguments = bundle

                fm.beginTransaction()
                    .addToBackStack("backstack_epg_viewer")
                    .replace(containerId, fragment, TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commit()
            }
        }
    }
}
