package app.detail

import android.os.Bundle
import app.home.BaseFragment
import hi.DetailItem
import org.greenrobot.eventbus.EventBus
import tv.perception.android.restrictions.RestrictedService

/**
 * Base for screens that show the details of one item, such as a programme or a recording. The
 * item may be protected by the profile password: while the screen is resumed the re-lock alarm is
 * cancelled, and once it pauses the alarm is set again, so the item locks two minutes after the
 * user left it. Subclasses receive their EventBus events between onStart and onStop.
 */
abstract class BaseDetailFragment : BaseFragment() {

    private var detailItem: DetailItem? = null

    /**
     * The item shown on this screen, or null while it is not known yet. Subclasses that keep the
     * item themselves override this.
     */
    open fun getDetailItem(): DetailItem? {
        return detailItem
    }

    fun setDetailItem(item: DetailItem?) {
        detailItem = item
    }

    /**
     * Redraws the screen from the current item.
     */
    open fun updateDetails() {
    }

    /**
     * Starts the background request of the given type; extra carries its arguments, if any.
     */
    open fun startLoader(type: Int, extra: Bundle?) {
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Nothing happens for an item that is not protected.
        RestrictedService.startOrCancelService(requireContext(), getDetailItem(), true)
    }

    override fun onPause() {
        RestrictedService.startOrCancelService(requireContext(), getDetailItem(), false)
        super.onPause()
    }
}
