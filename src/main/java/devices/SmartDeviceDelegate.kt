/*
 * Binds every device row whose type is not a set-top box, using the shared base binding. Its
 * canHandle test negates the set-top box test, so each ApiDevice within range matches exactly one
 * of the two delegates.
 */
package devices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.devices.RenameDeviceDialog.RenameDeviceListener
import app.model.items.ContentItem
import app.ui.binding.DeviceListItemBinding
import tv.perception.android.model.devices.ApiDevice
import tv.perception.android.model.devices.DeviceType

class SmartDeviceDelegate(fragmentManager: FragmentManager, onRenameDeviceListener: RenameDeviceListener) : DeviceDelegateBase(fragmentManager, onRenameDeviceListener) {

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = DeviceListItemBinding.inflate(LayoutInflater.from(parent?.context), parent, false).root
        return SmartDeviceViewHolder(view)
    }

    override fun canHandle(items: MutableList<out ContentItem>, position: Int): Boolean {
        // A device with a null type also matches here, since null is not identical to SETTOP_BOX.
        return position < items.size && items[position] is ApiDevice && (items[position] as ApiDevice).type !== DeviceType.SETTOP_BOX
    }

    /**
     * An inner class so it can pass the delegate's fragment manager and rename listener on to the
     * base holder.
     */
    inner class SmartDeviceViewHolder(private val root: View) : DeviceViewHolder(root, this@SmartDeviceDelegate.fragmentManager, this@SmartDeviceDelegate.renameListener)
}
