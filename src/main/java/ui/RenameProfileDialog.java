/*
 * Shows a one-line text dialog prefilled with a profile's current name. On Rename, it passes the
 * entered name and the profile guid to the target fragment as a command bundle, then closes. show
 * reuses a dialog already registered under TAG. onCreateDialog reads the guid from the arguments
 * and falls back to the session's profile when none was stored.
 */
package ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.ScrollDividerFragment;
import app.home.BaseFragment;
import app.session.UserSession;
import app.util2.UiHelper;

import tv.perception.clients.mobile.android.R;

public class RenameProfileDialog extends ScrollDividerFragment {

    private static final String TAG = "i";

    /**
     * The target fragment must be a BaseFragment; the new name goes under "new_name" as typed,
     * without trimming, together with action 3012 and the guid.
     */
    private void renameProfile(EditText editText, long guid, DialogInterface dialogInterface, int which) {
        final Bundle args = new Bundle();
        args.putInt("action", 3012);
        args.putString("new_name", editText.getText().toString());
        args.putLong("guid", guid);
        ((BaseFragment) getTargetFragment()).onCommand(0, args);
        dismiss();
    }

    public static void show(FragmentManager fm, Fragment target, long profileGuid) {
        // An instance already under TAG is reused with its original target and guid, so the values
        // passed here are ignored in that case.
        RenameProfileDialog fragment = (RenameProfileDialog) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RenameProfileDialog();
            fragment.setTargetFragment(target, 0);
            final Bundle args = new Bundle();
            args.putLong("guid", profileGuid);
            fragment.setArguments(args);
        }

        // Pending transactions run first so isAdded sees a queued add, which avoids a second show.
        fm.executePendingTransactions();
        if (!fragment.isAdded()) {
            fragment.show(fm, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final long guid = args.getLong("guid", UserSession.getProfileGuid());
        final AlertDialog.Builder builder = createDialogBuilder();
        builder.setTitle(R.string.ProfileEnterNewName);
        final ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_edit_text, null);

        final EditText editText = (EditText) contentView.findViewById(R.id.editText);
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Names are capped at 128 characters, and the cursor goes after the prefilled name so
        // typing appends to it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(128)});

        editText.setText(UserSession.findProfile(guid).getName());
        editText.setSelection(editText.getText().length());

        builder.setView(contentView);

        builder.setPositiveButton(R.string.Rename, (dialogInterface, which) -> renameProfile(editText, guid, dialogInterface, which));
        builder.setNegativeButton(R.string.Cancel, null);

        return UiHelper.createInputDialog(builder, editText, getActivity(), true);
    }
}
