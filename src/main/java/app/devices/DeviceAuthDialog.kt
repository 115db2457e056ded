package app.devices

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import app.barcode.BarcodeListener
import app.barcode.BarcodeScannerFragment
import app.dialog.ScrollDividerFragment
import app.ui.binding.DeviceDialogBinding
import app.util2.UiHelper
import com.google.mlkit.vision.barcode.common.Barcode
import tv.perception.clients.mobile.android.R

/**
 * Asks for the authorization code of a device to add to the account. The code is typed in, scanned
 * from the device's QR code by the camera, or arrives already filled in from a deep link
 * (.../add/<code>). A scanned code is filled in and added at once. Add hands the code to the listener
 * given in show() and keeps the dialog open; the listener closes it once the device is added, so
 * a wrong code can be corrected and sent again.
 */
class DeviceAuthDialog : ScrollDividerFragment(), BarcodeListener,
    BarcodeScannerFragment.PermissionHandler {

    interface DeviceAuthListener {
        fun onAuthCode(code: String?)
    }

    /**
     * Set by show() and not stored in the arguments. A dialog the system recreates gets it back
     * when show() is called again for the same fragment manager; until then Add does nothing.
     */
    private var listener: DeviceAuthListener? = null

    /**
     * Set in onCreateDialog and cleared in onDestroyView.
     */
    private var binding: DeviceDialogBinding? = null

    /**
     * Whether this dialog has put its scanner in. A scanner the system restored has no listener
     * and throws on its first camera bind, so it is replaced.
     */
    private var scannerAdded = false

    //region dialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = createDialogBuilder()
        builder.setTitle(R.string.AddDevice)

        // Null when the dialog was opened without a deep link code.
        val code = getArguments()?.getString("code")

        val dialogBinding = DeviceDialogBinding.inflate(LayoutInflater.from(getContext()), null, false)
        binding = dialogBinding
        dialogBinding.deviceImage.setImageResource(R.drawable.ic_pvr_smart_device_light)
        dialogBinding.addDeviceMessage.setText(R.string.AddDeviceMessage)
        // The camera area stays shown while the camera permission is granted; the toggle stays
        // hidden.
        dialogBinding.inputToggle.visibility = View.GONE
        dialogBinding.addDeviceConfirm.visibility = View.GONE

        dialogBinding.deviceCodeTextLayout.setHint(getString(R.string.DeviceCode))
        val codeInput = dialogBinding.deviceCodeText
        codeInput.setSingleLine()
        codeInput.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_FULLSCREEN)
        codeInput.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(64)))
        // Restored text wins over the deep link code, so an edited code survives recreation.
        if (savedInstanceState == null && code != null) {
            codeInput.setText(code)
        }
        codeInput.setSelection(codeInput.getText()?.length ?: 0)

        builder.setView(dialogBinding.root)
        // The positive button gets its real listener in onStart, so a tap does not close the
        // dialog.
        builder.setPositiveButton(R.string.Add, null)
        builder.setNegativeButton(R.string.Cancel, null)

        // Add is enabled only while the field holds text, and Done on the keyboard taps it.
        return UiHelper.createInputDialog(builder, codeInput, requireActivity(), true)
    }
    //endregion

    override fun onStart() {
        super.onStart()
        val dialog = getDialog() as? AlertDialog
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { onAddClicked() }
        // The scanner goes into the camera area once the dialog shows its views, before it starts.
        if (!scannerAdded) {
            childFragmentManager.beginTransaction()
                .replace(R.id.cameraView, BarcodeScannerFragment.newInstance(this, this), BarcodeScannerFragment.TAG)
                .commitNow()
            scannerAdded = true
        }
    }

    override fun onBarcodeScanned(barcode: Barcode) {
        val currentBinding = binding ?: return
        currentBinding.deviceCodeText.setText(barcode.rawValue)
        onAddClicked()
    }

    override fun onPermissionResult(granted: Boolean) {
        binding?.cameraRoot?.visibility = if (granted) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Sends the code without surrounding spaces. An empty code shows InvalidCode under the field
     * and sends nothing.
     */
    private fun onAddClicked() {
        val currentBinding = binding ?: return
        val code = currentBinding.deviceCodeText.getText()?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(code)) {
            currentBinding.deviceCodeTextLayout.setError(getString(R.string.InvalidCode))
            return
        }
        currentBinding.deviceCodeTextLayout.setError(null)
        listener?.onAuthCode(code)
    }

    companion object {
        private val TAG: String = DeviceAuthDialog::class.java.name
        val tag: String
            get() = TAG

        private fun createInstance(): DeviceAuthDialog {
            return DeviceAuthDialog()
        }

        /**
         * Shows the dialog, with the code filled in when one is given. If the fragment manager
         * already holds one (for example after recreation), that one gets the listener and no
         * second dialog is added.
         */
        fun show(
            code: String?,
            fm: FragmentManager,
            listener: DeviceAuthListener
        ) {
            val shown = fm.findFragmentByTag(tag) as? DeviceAuthDialog
            if (shown != null) {
                shown.listener = listener
                return
            }

            val dialog = createInstance()
            dialog.listener = listener
            val args = Bundle()
            args.putString("code", code)
            dialog.setArguments(args)

            if (!fm.isStateSaved() && !dialog.isAdded()) {
                fm.beginTransaction().add(dialog, tag).commit()
            }
        }
    }
}
