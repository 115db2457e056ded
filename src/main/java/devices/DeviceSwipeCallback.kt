/*
 * Allows swipe-to-delete on the device list only for device rows whose authentication type is
 * login or authorised, using the base callback's directions for those. Any other holder, a holder
 * not yet bound to a device, or any other authentication type returns 0, which turns swiping off
 * for that row.
 */
package devices

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import tv.perception.android.views.recyclerview.SwipeToDeleteCallback
import tv.perception.android.model.devices.AuthenticationType

abstract class DeviceSwipeCallback(context: Context, backgroundColor: Int, iconRes: Int, marginRes: Int) : SwipeToDeleteCallback(context, DeviceDelegateBase.DeviceViewHolder::class.java, backgroundColor, iconRes, marginRes) {

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder is DeviceDelegateBase.DeviceViewHolder) {
            val device = viewHolder.device
            when {
                // device stays null until a delegate binds this holder.
                device == null -> {
                    return 0
                }
                device.authenticationType == AuthenticationType.LOGIN || device.authenticationType == AuthenticationType.AUTHORISED -> {
                    return super.getSwipeDirs(recyclerView, viewHolder)
                }
                else -> {
                    return 0
                }
            }
        } else {
            return 0
        }
    }
}
