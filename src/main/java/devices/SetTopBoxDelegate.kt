/*
 * Binds set-top box rows of the device list, reusing all the shared row binding from its base
 * class. It claims a position only when that position is inside the list and holds an ApiDevice of
 * type SETTOP_BOX. This test is the exact complement of the smart device delegate's test among
 * devices.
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

class SetTopBoxDelegate(fragmentManager: FragmentManager, onRenameDeviceListener: RenameDeviceListener) : DeviceDelegateBase(fragmentManager, onRenameDeviceListener) {

    override fun createViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = DeviceListItemBinding.inflate(LayoutInflater.from(parent?.context), parent, false).root
        return SetTopBoxViewHolder(view)
    }

    override fun canHandle(items: MutableList<out ContentItem>, position: Int): Boolean {
        return position < items.size && items[position] is ApiDevice && (items[position] as ApiDevice).type === DeviceType.SETTOP_BOX
    }

    /**
     * An inner class so it can pass the delegate's fragment manager and rename listener on to the
     * base holder.
     */
    inner class SetTopBoxViewHolder(private val root: View) : DeviceViewHolder(root, this@SetTopBoxDelegate.fragmentManager, this@SetTopBoxDelegate.renameListener)
}
