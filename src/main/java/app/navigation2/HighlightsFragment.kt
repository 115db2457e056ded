package app.navigation2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.epg.EpgExpandAnimator
import app.epg.EpgScreen
import app.home.BaseFragment
import app.reporting.EventType
import app.ui.binding.EpgViewBinding
import app.util2.DateUtil
import app.util2.DeviceUtils
import tv.perception.android.App
import tv.perception.android.epg.EpgAdapter
import tv.perception.android.epg.EpgItemView
import tv.perception.android.epg.ImageZoomer
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.clients.mobile.android.R
import kotlin.math.max

/**
 * "All shows" of a recording: its programmes in start order with a date row between days. The
 * recording's highlighted show starts expanded; tapping another show expands it instead.
 */
class HighlightsFragment : BaseFragment(), EpgScreen {

    private var binding: EpgViewBinding? = null
    private var adapter: EpgAdapter? = null
    private lateinit var recording: PvrRecording
    private var expandedEpg: Epg? = null
    private var zoomer: ImageZoomer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        recording = args.getSerializable(EXTRA_RECORDING) as PvrRecording
        @Suppress("UNCHECKED_CAST")
        val entries = args.getSerializable(EXTRA_ENTRIES) as ArrayList<Epg>
        expandedEpg = savedInstanceState?.getSerializable(EXTRA_EXPANDED) as? Epg ?: recording.highlightedEpg

        // A date row goes in whenever the day changes, but not before the first day. Example:
        // Mon, Mon, Tue gives [Epg, Epg, Long(Tue), Epg]. Entries must be sorted by start time.
        val items = ArrayList<Any>()
        var day = 0L
        for ((index, epg) in entries.withIndex()) {
            val startOfDay = DateUtil.startOfDay(epg.start)
            if (index > 0 && startOfDay != day) {
                items.add(startOfDay)
            }
            day = startOfDay
            items.add(epg)
        }
        adapter = EpgAdapter(requireActivity(), this, this, items, recording)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(ContextThemeWrapper(requireContext(), R.style.ThemeFora))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = EpgViewBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.throbber.visibility = View.GONE
        binding.datesLayout?.visibility = View.GONE
        binding.listView.visibility = View.VISIBLE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listView = binding!!.listView
        val adapter = adapter!!
        adapter.setSpacing(resources.getDimensionPixelSize(R.dimen.space_list), null, null)
        listView.adapter = adapter
        // Centre the list on wide displays once its width is known.
        listView.post { applyPadding() }

        val expanded = expandedEpg
        if (expanded != null) {
            val position = adapter.findPosition(expanded.start)
            if (position >= 0) {
                listView.setSelection(position)
            }
        }
    }

    private fun applyPadding() {
        val listView = binding?.listView ?: return
        val context = context ?: return
        val displayWidthDp = DeviceUtils.getScreenSize(context, true).first
        val padding = resources.getDimensionPixelSize(R.dimen.space_list_big)
        val maxWidth = resources.getDimension(R.dimen.max_width_epg) - padding * 2
        if (displayWidthDp > DeviceUtils.pxToDp(context, maxWidth).toInt()) {
            val calculatedPadding = (DeviceUtils.dpToPx(context, displayWidthDp) - maxWidth).toInt() / 2
            val paddingStart = max(padding, calculatedPadding - resources.getDimensionPixelSize(R.dimen.epg_time_width) - resources.getDimensionPixelSize(R.dimen.space_list))
            val paddingEnd = max(padding, calculatedPadding - resources.getDimensionPixelSize(R.dimen.space_element))
            listView.setPadding(paddingStart, listView.paddingTop, paddingEnd, listView.paddingBottom)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        zoomer = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(EXTRA_EXPANDED, expandedEpg)
    }

    override fun onResume() {
        super.onResume()
        refreshScreen()
    }

    override fun refreshScreen() {
        super.refreshScreen()
        setTitleAndSubtitle(getString(R.string.RecordedShows), null)
    }

    /**
     * A zoomed image is closed first; only then does back leave the screen.
     */
    override fun onBackPressed(): Boolean {
        val zoomer = zoomer
        if (zoomer != null && zoomer.close()) {
            return true
        }
        return super.onBackPressed()
    }

    /**
     * EpgItemView sends command 0 with "extra_openTimestamp" when a collapsed show is tapped. The
     * show at that time is expanded and the one expanded before collapses, animated when either
     * row is on screen.
     */
    override fun onCommand(command: Int, args: Bundle?) {
        val adapter = adapter ?: return
        val timestamp = args?.getLong("extra_openTimestamp") ?: 0L
        if (binding == null || timestamp == 0L) {
            return
        }
        val position = adapter.findPosition(timestamp)
        if (position < 0) {
            return
        }
        val epg = adapter.getItem(position) as? Epg ?: return
        val newItem = getItemView(position)
        newItem?.setEpg(epg)
        val previousItem = getItemView(adapter.items.indexOf(expandedEpg))
        expandedEpg = epg
        if (newItem != null && newItem.fullView.visibility != View.VISIBLE || newItem == null && previousItem != null) {
            EpgExpandAnimator.create(requireContext(), this, newItem, previousItem).startAnimation()
        }
        binding!!.listView.setSelection(position)
    }

    override fun getListView(): ListView {
        return binding!!.listView
    }

    override fun getHostFragment(): BaseFragment {
        return this
    }

    override fun reload() {
        adapter?.notifyDataSetChanged()
    }

    override fun setImageZoomer(listener: ImageZoomer?) {
        zoomer = listener
    }

    override fun getScreenFragmentManager(): FragmentManager {
        return parentFragmentManager
    }

    override fun onEvent(eventType: EventType) {
        App.trackPromotion(eventType, promotion)
    }

    /**
     * Only rows on screen are found; other positions give null.
     */
    override fun getItemView(index: Int): EpgItemView? {
        val listView = binding?.listView ?: return null
        for (i in 0 until listView.childCount) {
            val child = listView.getChildAt(i)
            if (child is EpgItemView && child.position == index) {
                return child
            }
        }
        return null
    }

    override fun getContainerId(): Int {
        return (requireView().parent as ViewGroup).id
    }

    override fun getExpandedEpg(): Epg? {
        return expandedEpg
    }

    companion object {

        private const val EXTRA_ENTRIES = "tv.perception.android.EXTRA_ENTRIES"
        private const val EXTRA_RECORDING = "tv.perception.android.EXTRA_PVR_RECORDING"
        private const val EXTRA_EXPANDED = "extra_expandedEpg"

        val tag: String = HighlightsFragment::class.java.name

        fun newInstance(entries: ArrayList<Epg>, recording: PvrRecording): HighlightsFragment {
            val fragment = HighlightsFragment()
            val args = Bundle()
            args.putSerializable(EXTRA_ENTRIES, entries)
            args.putSerializable(EXTRA_RECORDING, recording)
            fragment.arguments = args
            return fragment
        }

        /**
         * entries should be sorted by start time.
         */
        fun show(fragmentManager: FragmentManager, containerId: Int, entries: ArrayList<Epg>, recording: PvrRecording) {
            if (!fragmentManager.isStateSaved) {
                fragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(null)
                    .replace(containerId, newInstance(entries, recording), tag)
                    .commit()
            }
        }
    }
}
