/*
 * Asks for a new profile's name in an input dialog and hands it to the host as command 303, with
 * the text under "new_name". show adds at most one instance under a fixed tag, with the target
 * fragment that receives the result. On a configuration change the typed text is kept in a field,
 * the dialog is dismissed and shown again through show, and onCreateDialog writes the kept text
 * back.
 */
package app.profiles2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.ScrollDividerFragment;

import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

public class NewProfileDialog extends ScrollDividerFragment
{
	private static final String DIALOG_TAG = "e";
	private String savedName;
	private EditText nameField;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder dialogBuilder = createDialogBuilder();
		dialogBuilder.setTitle(R.string.NewProfile);
		dialogBuilder.setMessage(R.string.EnterNewProfileName);

		// setup the body of the dialog
		ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text, null);
		nameField = layout.findViewById(R.id.editText);
		nameField.setSingleLine();
		nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		nameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		// Names are capped at 128 characters; the Add button sends the text exactly as typed.
		nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});
		restoreText();

		dialogBuilder.setView(layout);
		dialogBuilder.setPositiveButton(R.string.Add, (dialogInterface, which) -> onAddClicked(dialogInterface, which));
		dialogBuilder.setNegativeButton(R.string.Cancel, null);

		return UiHelper.createInputDialog(dialogBuilder, nameField, requireActivity(), true);
	}

	private void onAddClicked(DialogInterface dialog, int which)
	{
		Bundle arguments = new Bundle();
		arguments.putString("new_name", nameField.getText().toString());
		notifyHost(303, arguments);

		dismiss();
	}

	/**
	 * On first creation savedName is null, so the field starts empty and the cursor isn't moved;
	 * otherwise the cursor is placed after the restored text.
	 */
	private void restoreText()
	{
		nameField.setText(savedName);
		if (!TextUtils.isEmpty(savedName))
		{
			nameField.setSelection(savedName.length());
		}
	}

	private void saveText()
	{
		savedName = nameField.getText().toString();
	}

	/**
	 * Reuses a fragment already registered under the tag. Pending transactions run first so that
	 * isAdded is up to date, and calling twice still adds the dialog only once.
	 */
	public static void show(FragmentManager fm, Fragment target)
	{
		NewProfileDialog fragment = (NewProfileDialog) fm.findFragmentByTag(DIALOG_TAG);
		if (fragment == null)
		{
			fragment = new NewProfileDialog();
		}
		// commit any pending fragment transactions
		fm.executePendingTransactions();

		if (!fragment.isAdded())
		{
			fragment.setTargetFragment(target, 0);
			fm.beginTransaction().add(fragment, DIALOG_TAG).commit();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Saved before teardown so onCreateDialog can restore the typed text.
		this.saveText();

		// dismiss dialogs
		FragmentManager fm = getParentFragmentManager();
		dismiss();

		// display a copy of the dialog in the new orientation
		NewProfileDialog.show(fm, this.getTargetFragment());
	}
}
