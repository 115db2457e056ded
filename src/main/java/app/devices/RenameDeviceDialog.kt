/*
 * Asks for a new device name, prefilled with the current one. When Rename is pressed it reports
 * the device id and the typed text to a RenameDeviceListener. show() puts the id and name into the
 * arguments, where onCreateDialog reads them back. The listener is kept only in a field, not in
 * the arguments.
 */
package app.devices

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentManager
import app.dialog.ScrollDividerFragment
import app.ui.binding.DialogEditTextBinding
import app.util2.UiHelper
import tv.perception.clients.mobile.android.R

class RenameDeviceDialog : ScrollDividerFragment() {

    interface RenameDeviceListener {
        fun onRenameConfirmed(deviceId: Int, newName: String)
    }

    /**
     * Set only by show(); while it is null, Rename does nothing.
     */
    private var listener: RenameDeviceListener? = null

    //region dialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = createDialogBuilder()
        builder.setTitle(R.string.RenameDevice)

        val currentName = getArguments()?.getString("current_name")
        // Throws if there are no arguments; a missing id reads as 0.
        val deviceId = getArguments()!!.getInt("device_id")

        val dialogBinding = DialogEditTextBinding.inflate(LayoutInflater.from(getContext()), null, false)
        val nameInput = dialogBinding.editText
        nameInput.setSingleLine()
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
        nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN)
        // Limits the name to 128 characters.
        nameInput.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(128)))
        nameInput.setText(currentName)
        // Puts the cursor at the end of the prefilled name.
        nameInput.setSelection(nameInput.getText()?.length ?: 0)

        builder.setView(dialogBinding.root)
        builder.setPositiveButton(
            R.string.Rename
        ) { dialogInterface, i ->
            if (listener != null) {
                // The text is passed as typed, with no trimming and no empty check here.
                listener!!.onRenameConfirmed(deviceId, nameInput.getText().toString())
            }
        }
        builder.setNegativeButton(R.string.Cancel, null)

        return UiHelper.createInputDialog(builder, nameInput, requireActivity(), true)
    }
    //endregion

    companion object {
        private val TAG: String = RenameDeviceDialog::class.java.name
        val tag: String
            get() = TAG

        private fun createInstance(): RenameDeviceDialog {
            return RenameDeviceDialog()
        }

        fun show(
            deviceId: Int,
            currentName: String,
            fm: FragmentManager,
            listener: RenameDeviceListener
        ) {
            val dialog = createInstance()
            dialog.listener = listener
            val args = Bundle()
            args.putInt("device_id", deviceId)
            args.putString("current_name", currentName)
            dialog.setArguments(args)

            // Skips adding once the manager has saved its state, because a commit then throws
            // IllegalStateException.
            if (!fm.isStateSaved() && !dialog.isAdded()) {
                fm.beginTransaction().add(dialog, tag).commit()
            }
        }
    }
}
