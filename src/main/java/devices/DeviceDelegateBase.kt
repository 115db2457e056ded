/*
 * Binds one device row of a device list: an icon by type, the name, last-use text, last profile,
 * IP and price. Each row also has an expandable details table and a rename button. Subclasses
 * create the views and supply the canHandle test that decides which devices they take, and all of
 * them share this binding. Expanded state lives in the delegate, keyed by adapter position, so it
 * survives view holder recycling. The view holder keeps its bound device so that a rename click
 * can open the dialog for it.
 */
package devices

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemDelegate
import app.devices.RenameDeviceDialog
import app.devices.RenameDeviceDialog.RenameDeviceListener
import app.model.items.ContentItem
import app.session.UserSession
import app.ui.binding.DeviceListItemBinding
import app.util2.DateTimeText
import tv.perception.android.model.devices.ApiDevice
import tv.perception.android.model.devices.DeviceType
import tv.perception.clients.mobile.android.R

abstract class DeviceDelegateBase(val fragmentManager: FragmentManager, val renameListener: RenameDeviceListener) : ItemDelegate<MutableList<out ContentItem>> {
    /**
     * Keyed by adapter position, so the state follows the position rather than the device; a
     * missing entry reads as collapsed.
     */
    private val expandedStates: MutableMap<Int, Boolean> = LinkedHashMap()

    override fun bindViewHolder(item: MutableList<out ContentItem>, appPosition: Int, holder: RecyclerView.ViewHolder) {
        // Assumes canHandle matched an ApiDevice here. Otherwise these casts throw
        // ClassCastException.
        val device = item[appPosition] as ApiDevice
        val deviceViewHolder = holder as DeviceViewHolder
        deviceViewHolder.device = device
        val context = deviceViewHolder.binding.root.context
        // Restores the saved state because a recycled holder may still show the previous row's
        // layout; a rotation of 180 degrees marks the toggle as expanded.
        if (expandedStates[appPosition] == true) {
            deviceViewHolder.binding.detailsTable.visibility = View.VISIBLE
            deviceViewHolder.binding.toggle.rotation = 180f
        } else {
            deviceViewHolder.binding.detailsTable.visibility = View.GONE
            deviceViewHolder.binding.toggle.rotation = 0f
        }

        // Flips the current visibility and stores the result under this position so a later rebind
        // shows the same state. The lambda captures appPosition from this bind.
        deviceViewHolder.binding.mainCell.setOnClickListener { _: View? ->
            if (deviceViewHolder.binding.detailsTable.visibility == View.VISIBLE) {
                deviceViewHolder.binding.detailsTable.visibility = View.GONE
                deviceViewHolder.binding.toggle.rotation = 0f
                expandedStates[appPosition] = false
            } else {
                deviceViewHolder.binding.detailsTable.visibility = View.VISIBLE
                deviceViewHolder.binding.toggle.rotation = 180f
                expandedStates[appPosition] = true
            }
        }

        // Set-top boxes get their own icon, and every other type gets the smart device icon.
        deviceViewHolder.binding.deviceImage.setImageResource(if (device.type === DeviceType.SETTOP_BOX) R.drawable.ic_pvr_stb_light else R.drawable.ic_pvr_smart_device_light)
        deviceViewHolder.binding.deviceTitle.text = device.name

        // Use appropriate date format indicated by code, for last used
        val lastUsed: String?
        val alternativeDateString: String?
        val lastActiveTime = device.lastActiveTime ?: 0
        // With no time, the date placeholder is removed from the last-used text and the details
        // show a no-information string. Otherwise the placeholder gets the short date, and the
        // details line is the short date, a space, then the at-time text with its time placeholder
        // filled.
        if (lastActiveTime == 0L) {
            lastUsed = context.getString(R.string.LastUsed).replace("\${date}", "")
            alternativeDateString = context.getString(R.string.NoInformation)
        } else {
            val lastUsedDate = DateTimeText.formatShortDate(context, lastActiveTime).toString()
            lastUsed = context.getString(R.string.LastUsed).replace("\${date}", lastUsedDate)
            val atTimeDate = context.getString(R.string.AtTime).replace("\${time}", DateTimeText.formatTime(lastActiveTime))
            alternativeDateString = String.format("%s %s", DateTimeText.formatShortDate(context, lastActiveTime).toString(), atTimeDate)
        }

        deviceViewHolder.binding.deviceLastUsed.text = lastUsed
        deviceViewHolder.binding.dateAdded.text = alternativeDateString

        // A missing profile id is looked up as 0. If no profile is found, the profile row is
        // hidden; a found profile with an empty name shows the no-information string.
        val profile = UserSession.findProfile(device.lastProfileGuid ?: 0)
        if (profile != null) {
            val profileName = profile.name
            val profileNameString = if (TextUtils.isEmpty(profileName)) context.getString(R.string.NoInformation) else profileName
            deviceViewHolder.binding.profileRow.visibility = View.VISIBLE
            deviceViewHolder.binding.profileName.text = profileNameString
        } else {
            deviceViewHolder.binding.profileRow.visibility = View.GONE
        }

        deviceViewHolder.binding.ip.text = device.lastIp
        // The price row is hidden when the price text is null or empty; the text itself is set in
        // both cases.
        if (TextUtils.isEmpty(device.priceText)) {
            deviceViewHolder.binding.priceRow.visibility = View.GONE
        } else {
            deviceViewHolder.binding.priceRow.visibility = View.VISIBLE
        }

        deviceViewHolder.binding.price.text = device.priceText
    }

    /**
     * The holder is its own rename click listener. It reads device at click time, so it uses the
     * device from the latest bind and does nothing before the first bind.
     */
    open class DeviceViewHolder(
            private val root: View,
            open val fragmentManager: FragmentManager,
            open val renameListener: RenameDeviceListener
    ) : RecyclerView.ViewHolder(root), View.OnClickListener {
        var device: ApiDevice? = null
        val binding: DeviceListItemBinding = DeviceListItemBinding.bind(root)

        override fun onClick(v: View) {
            device?.let {
                // A missing id or name is passed to the dialog as 0 or an empty string.
                RenameDeviceDialog.show(it.id ?: 0, it.name ?: "", fragmentManager, renameListener)
            }
        }

        /**
         * The listener is wired once per holder rather than on each bind, since the click reads
         * whatever device is current.
         */
        init {
            binding.renameButton.setOnClickListener(this)
        }
    }
}
