/*
 * Lists PVR recording schedules passed in the arguments and reloads them through the presenter
 * when refresh() is called. The host's floating action button is visible only between onResume and
 * onPause. Unlike the album screen, a schedules response also replaces the stored list. An empty
 * or null response pops the fragment off the back stack. The host activity must be a HomeActivity,
 * because both lifecycle callbacks cast to it.
 */
package pvr.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.home.HomeActivity
import app.model.items.ContentItem
import tv.perception.android.model.PvrSchedule
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.PvrSchedulesResponse
import tv.perception.clients.mobile.android.R
import app.async.Result2

class PvrScheduleListFragment : PvrListFragment<PvrSchedule>() {

    /**
     * Starts as the argument list and is replaced by each schedules response, so getItems returns
     * the latest loaded schedules.
     */
    private lateinit var schedules: ArrayList<PvrSchedule>

    override fun getCacheKey(): String {
        return getString(R.string.ScheduledRecordings)
    }

    override fun getScreenName(): String? {
        return null
    }

    override fun refresh() {
        if (isLoading()) {
            return
        }
        // Nothing in this class calls refresh on its own, not even when the passed list is empty.
        getPresenter().loadSchedules()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        schedules = arguments?.get(EXTRA_SCHEDULES) as ArrayList<PvrSchedule>
    }

    /**
     * Shows the button while this screen is resumed. onPause hides it again, so it does not stay
     * on other screens.
     */
    override fun onResume() {
        super.onResume()

        (activity as HomeActivity).getFloatingActionButton().visibility = View.VISIBLE
    }

    override fun handleResult(result: Result2.Success<ApiResponse>) {
        val response = result.data

        if (response is PvrSchedulesResponse) {
            // A null schedules field becomes an empty list, which leads to the pop below.
            schedules = response.schedules ?: ArrayList()
            if (schedules.isEmpty()) {
                parentFragmentManager.popBackStack()
            } else {
                // Copies into a new ContentItem list, so the adapter and schedules hold separate
                // lists.
                getSelectableAdapter()?.setItems(ArrayList<ContentItem>(schedules))
            }
        }
    }

    override fun onPause() {
        super.onPause()

        (activity as HomeActivity).getFloatingActionButton().visibility = View.GONE
    }

    override fun getItems(): List<PvrSchedule> {
        return schedules
    }

    companion object {
        private const val EXTRA_SCHEDULES = "extra_schedules"

        val className = PvrScheduleListFragment::class.java.name

        private fun newInstance(schedules: ArrayList<PvrSchedule>): PvrScheduleListFragment {
            val fragment = PvrScheduleListFragment()
            val arguments = Bundle()
            arguments.putSerializable(EXTRA_SCHEDULES, schedules)
            fragment.arguments = arguments
            return fragment
        }

        /**
         * Works like the album show(): the fragment is added to the back stack with fades and
         * tagged with className.
         */
        fun show(fragmentManager: FragmentManager, containerId: Int, schedules: ArrayList<PvrSchedule>) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                    .addToBackStack(null)
                    .replace(containerId, newInstance(schedules), className)
                    .commit()
        }
    }
}
