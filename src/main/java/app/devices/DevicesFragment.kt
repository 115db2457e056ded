/*
 * Shows the account's devices in a swipe-to-refresh list, with smart devices and set-top boxes
 * grouped under headers. The user can add a device by code, remove one by swiping its row, and
 * confirm a rename. Every request goes through DevicesViewModel. Plain list reloads report to this
 * fragment's own onSuccess, onError and onLoading. Authorization and removal pass their own
 * listeners, which patch the list or show dialogs. items is the fragment's model of the rows and
 * is pushed into the adapter. binding exists only between onCreateView and onDestroyView, so
 * asynchronous callbacks reach views through null-safe calls.
 */
package app.devices

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope as ownerLifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.DataSource
import app.async.Result2
import app.async.ResultListener
import app.dialog.MessageDialogFragment
import app.model.items.ContentItem
import app.profiles.BaseMaxWidthFragment
import app.rows.AdapterList
import app.ui.binding.DeviceManagementFragmentBinding
import app.util2.DeviceUtils
import app.util2.FileLogger
import app.util2.ToastHelper
import app.util2.UiHelper
import devices.DeviceSwipeCallback
import devices.HeaderDelegate
import devices.SetTopBoxDelegate
import devices.SmartDeviceDelegate
import tv.perception.android.App
import tv.perception.android.model.devices.ApiDevice
import tv.perception.android.model.devices.DeviceType
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.DeviceListResponse
import tv.perception.clients.mobile.android.R
import app.common.CollectionExtensions

class DevicesFragment :
    BaseMaxWidthFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    ResultListener<ApiResponse>,
    DeviceAuthDialog.DeviceAuthListener,
    RenameDeviceDialog.RenameDeviceListener {

    /**
     * Set in onCreateView and cleared in onDestroyView(); any requireBinding access while it is
     * null throws NullPointerException.
     */
    private var binding: DeviceManagementFragmentBinding? = null
    /**
     * Created in onViewCreated; showDevices gives it a copy of items rather than the live list, so
     * later edits to items must also be applied to the adapter.
     */
    private var adapter: AdapterList<ContentItem>? = null
    /**
     * Last code sent for authorization. A repeat of the same code is ignored; this is cleared
     * after a failed attempt so the same code can be sent again.
     */
    private var lastCode: String? = null

    /**
     * Built when the fragment is constructed, with this fragment, which is a ResultListener, a new
     * DeviceRepository and the fragment's lifecycleScope.
     */
    private val viewModel: DevicesViewModel = DevicesViewModel(
        this,
        DeviceRepository(),
        this.ownerLifecycleScope,
    )
    /**
     * Non-null access to binding; valid only between onCreateView and onDestroyView.
     */
    private val requireBinding: DeviceManagementFragmentBinding
        get() = binding!!

    /**
     * Flat display order: a header is added only before a non-empty group, with smart devices
     * first and set-top boxes second.
     */
    private val items: MutableList<ContentItem> = ArrayList()

    /**
     * Rebuilds items from a device list. SETTOP_BOX devices go to the set-top group and every
     * other type goes to the smart group. A null list leaves items empty and shows the no-devices
     * layout.
     */
    private fun showDevices(devices: List<ApiDevice>?, deviceAdded: Boolean) {
        val smartTvs = ArrayList<ApiDevice>()
        val settopBoxes = ArrayList<ApiDevice>()
        if (devices != null) {
            for (device in devices) {
                if (device.type == DeviceType.SETTOP_BOX) {
                    settopBoxes.add(device)
                } else {
                    smartTvs.add(device)
                }
                // With deviceAdded, a device whose id is not already in items gets a toast. For
                // example, if items holds ids 1 and 2 and the response has 1, 2 and 3, only device
                // 3 is announced.
                if (deviceAdded) {
                    var isNew = true
                    // This must run before items.clear() below, because it compares against the
                    // previous list.
                    for (item in items) {
                        if (item is ApiDevice && device.id == item.id) {
                            isNew = false
                        }
                    }
                    if (isNew) {
                        ToastHelper.getInstance()
                            .show(
                                getString(R.string.DeviceAddedNotification).replace(
                                    "\${deviceName}",
                                    device.name ?: ""
                                ),
                                Toast.LENGTH_SHORT
                            )
                    }
                }
            }
        }

        items.clear()
        if (!smartTvs.isEmpty()) {
            items.add(HeaderDelegate.Header(getString(R.string.SmartTvsAndDevices)))
            items.addAll(smartTvs)
        }
        if (!settopBoxes.isEmpty()) {
            items.add(HeaderDelegate.Header(getString(R.string.SetTopBoxes)))
            items.addAll(settopBoxes)
        }

        // adapter is still null before onViewCreated; items keeps the new state regardless.
        if (adapter != null) {
            adapter!!.setItems(items.toList())
        }
        // binding is null once the view is destroyed, so the visibility update is skipped then.
        binding?.noDevicesLayout?.setVisibility(if (CollectionExtensions.isNullOrEmpty(items)) View.VISIBLE else View.GONE)
    }

    /**
     * Sends the rename, then changes the name locally at once without waiting for the result. The
     * device is found by id in items, and separately in the adapter's list, because
     * notifyItemChanged needs the adapter's index.
     */
    override fun onRenameConfirmed(deviceId: Int, newName: String) {
        viewModel.renameDevice(deviceId, newName)

        val modelIdx = items.indices.firstOrNull { i ->
            val d = items[i] as? ApiDevice
            // A device with a null id never matches.
            d?.id != null && d.id == deviceId
        }

        modelIdx?.let {
            (items[it] as ApiDevice).name = newName
            val currentAdapter = adapter
            currentAdapter?.getItems()?.let { displayed ->
                val displayIdx = displayed.indices.firstOrNull { i ->
                    val d = displayed[i] as? ApiDevice
                    d?.id != null && d.id == deviceId
                }
                displayIdx?.let { index -> currentAdapter.notifyItemChanged(index) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DeviceManagementFragmentBinding.inflate(inflater, container, false)
        val root = requireBinding.root
        // Applies the base class's maximum-width handling before the first draw of the root view.
        applyMaxWidthOnPreDraw(root)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding lets later asynchronous callbacks see null and skip their view updates.
        binding = null
    }

    override fun onRefresh() {
        viewModel.listDevices()
    }

    /**
     * Null or empty codes are ignored. A code equal to the last one sent is ignored until a
     * failure clears lastCode, so a double submission sends one request.
     */
    override fun onAuthCode(code: String?) {
        if (!TextUtils.isEmpty(code)) {
            if (lastCode == code) {
                return
            }
            lastCode = code

            // Authorize the device
            viewModel.authenticateDevice(code!!, object : ResultListener<ApiResponse> {
                override fun onError(result: Result2.Error<out ApiResponse>) {
                    FileLogger.log("[DEVICES] auth error: " + result.data.getError())
                    // Reset so the user can retry the same code.
                    lastCode = null

                    val response = result.data
                    // Error type 64 shows the wrong-code dialog; any other error shows the generic
                    // one.
                    if (response.getErrorType() == 64) {
                        MessageDialogFragment.showDialogWithCallback(
                            childFragmentManager, -100, getString(R.string.WrongCode), getString(R.string.InvalidCode), null
                        )
                    } else {
                        MessageDialogFragment.showDialogWithCallback(
                            childFragmentManager, -100, getString(R.string.Oops), getString(R.string.Unknown), null
                        )
                    }
                }

                override fun onLoading(loading: Boolean) {
                    binding?.swipeRefresh?.isRefreshing = loading
                }

                override fun onSuccess(result: Result2.Success<out ApiResponse>) {
                    FileLogger.log("[DEVICES] auth successful")
                    // Reloads with its own listener so that deviceAdded is true and new devices
                    // are announced. Errors and loading state of this reload are ignored.
                    viewModel.listDevices(object : ResultListener<ApiResponse> {
                        override fun onError(result: Result2.Error<out ApiResponse>) {}
                        override fun onLoading(loading: Boolean) {}
                        override fun onSuccess(result: Result2.Success<out ApiResponse>) {
                            if (result.data is DeviceListResponse) {
                                showDevices((result.data as DeviceListResponse).getDevices(), true)
                            }
                        }
                    })

                    // Close the authorization dialog if it is still shown
                    val dialog = parentFragmentManager.findFragmentByTag(DeviceAuthDialog.tag) as? DialogFragment
                    dialog?.dismiss()
                }
            })
        }
    }

    /**
     * Any command reloads the list; command and args are not read.
     */
    override fun onCommand(command: Int, args: Bundle?) {
        viewModel.listDevices()
    }

    /**
     * No title of its own; onResume() sets the toolbar title instead.
     */
    override fun getScreenTitle(): String? {
        return null
    }

    override fun onResume() {
        super.onResume()
        // The subtitle is cleared with an empty string.
        setTitleAndSubtitle(getString(R.string.MyDevices), "")
    }

    override fun getContentView(): View {
        return requireBinding.devicesList
    }

    /**
     * Default listener for plain reloads: logs the error and shows the API error dialog.
     */
    override fun onError(result: Result2.Error<out ApiResponse>) {
        FileLogger.log("[DEVICES] onError: " + result.data.getError())
        MessageDialogFragment.showApiError(childFragmentManager, result.data)
    }

    override fun onLoading(loading: Boolean) {
        binding?.swipeRefresh?.isRefreshing = loading
    }

    /**
     * A response that is not a device list leaves items as they are and only updates the
     * empty-state layout.
     */
    override fun onSuccess(result: Result2.Success<out ApiResponse>) {
        if (result.data is DeviceListResponse) {
            showDevices((result.data as DeviceListResponse).getDevices(), false)
        } else {
            binding?.noDevicesLayout?.setVisibility(if (CollectionExtensions.isNullOrEmpty(items)) View.VISIBLE else View.GONE)
        }
    }

    override fun onStart() {
        super.onStart()
        // Tracked on TV only; getScreenTitle returns null here.
        if (DeviceUtils.isTv(requireContext())) {
            App.trackScreenName(getScreenTitle())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UiHelper.styleSwipeRefresh(requireBinding.swipeRefresh)
        requireBinding.swipeRefresh.setOnRefreshListener(this)

        // A code set by newInstance(code) opens the authorization dialog prefilled with that code;
        // the add button opens it empty.
        val code = if (getArguments() != null) getArguments()!!.getString("code", null) else null
        if (code != null) {
            DeviceAuthDialog.Companion.show(code, parentFragmentManager, this)
        }
        requireBinding.addDeviceButton.setOnClickListener {
            DeviceAuthDialog.Companion.show(null, parentFragmentManager, this)
        }
        requireBinding.devicesList.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))

        // When context is null no ItemTouchHelper is attached, so rows cannot be swiped.
        val context = getContext()
        val callback =
                if (context != null) {
                    object : DeviceSwipeCallback(
                        context,
                        UiHelper.getColorAttr(R.attr.colorFontError, context),
                        R.drawable.ic_button_delete,
                        R.dimen.listview_material__padding
                    ) {
                        // Deauthorizes the device shown in the swiped row
                        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                            val position = viewHolder.getBindingAdapterPosition()
                            // Only device rows act on a swipe; header rows fall through.
                            val device = adapter?.getItem(position) as? ContentItem as? ApiDevice
                            if (device != null) {
                                // A null or zero id sends no request.
                                val id = device.id ?: 0
                                if (id != 0) {
                                    viewModel.removeDevice(
                                        id,
                                        device.authenticationType!!,
                                        object : ResultListener<ApiResponse> {
                                            override fun onError(result: Result2.Error<out ApiResponse>) {
                                                FileLogger.log("[DEVICES] deauth error: " + result.data.getError())
                                                // Redraws the list so the row that was swiped away
                                                // comes back after a failure.
                                                adapter?.notifyDataSetChanged()
                                                MessageDialogFragment.showDialogWithCallback(
                                                    childFragmentManager, -100, getString(R.string.Oops), getString(R.string.Unknown), null
                                                )
                                            }

                                            override fun onLoading(loading: Boolean) {
                                                binding?.swipeRefresh?.isRefreshing = loading
                                            }

                                            override fun onSuccess(result: Result2.Success<out ApiResponse>) {
                                                // Removes the row from both adapter and items, so
                                                // the two lists stay in step.
                                                adapter?.removeItem(device)
                                                items.remove(device)
                                                // A header with no device row after it is removed
                                                val emptyHeaders = items.filterIndexed { i, item ->
                                                    item is HeaderDelegate.Header && items.getOrNull(i + 1) !is ApiDevice
                                                }
                                                emptyHeaders.forEach { header ->
                                                    adapter?.removeItem(header)
                                                    items.remove(header)
                                                }
                                                // Only headers left: drop them as well
                                                if (items.firstOrNull { it is ApiDevice } == null) {
                                                    adapter?.clearItems()
                                                    items.clear()
                                                }
                                                binding?.noDevicesLayout?.setVisibility(
                                                    if (CollectionExtensions.isNullOrEmpty(items)) View.VISIBLE else View.GONE
                                                )
                                            }
                                        }
                                    )
                                }
                            }
                        }

                        override fun isItemViewSwipeEnabled(): Boolean {
                            return true
                        }
                    }
                } else {
                    null
                }
        val helper = if (callback != null) ItemTouchHelper(callback) else null
        helper?.attachToRecyclerView(requireBinding.devicesList)

        // Three delegates render smart devices, set-top boxes and headers; the two device
        // delegates get this fragment.
        val delegateManager = DataSource<ContentItem>()
        delegateManager.addDelegate(SmartDeviceDelegate(childFragmentManager, this))
        delegateManager.addDelegate(SetTopBoxDelegate(childFragmentManager, this))
        delegateManager.addDelegate(HeaderDelegate())
        // The adapter starts empty and is filled by showDevices when the reload below succeeds.
        adapter = AdapterList<ContentItem>(java.util.ArrayList<ContentItem>(), delegateManager)
        requireBinding.devicesList.setAdapter(adapter)

        // Initial fetch; its result arrives through this fragment's own listener methods.
        viewModel.listDevices()
    }

    companion object {
        fun newInstance(): DevicesFragment {
            return newInstance(null)
        }

        /**
         * The code is stored only when non-null, so the fragment then has no arguments at all.
         */
        fun newInstance(code: String?): DevicesFragment {
            val fragment = DevicesFragment()
            if (code != null) {
                val args = Bundle()
                args.putString("code", code)
                fragment.setArguments(args)
            }
            return fragment
        }
    }
}
