/*
 * Shows an alert saying a user account is needed, where Login opens the login activity with the
 * bundle passed to show and Cancel only closes it. show reuses any fragment already registered
 * under its tag and adds it only when not yet added, so repeated calls give one dialog.
 */
package app.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.dialog.ScrollDividerFragment;

import tv.perception.clients.mobile.android.R;

public class AccountNeededDialog extends ScrollDividerFragment {
    public AccountNeededDialog() {
    }

    private void onLoginClicked(DialogInterface dialog, int which) {
        // The bundle given to show goes to the login activity unchanged; requireArguments throws
        // IllegalStateException if show was given null.
        LoginFragment.startLoginActivity(this.requireActivity(), this.requireArguments());
        this.dismiss();
    }

    public static void show(FragmentManager fm, Bundle message) {
        AccountNeededDialog dialogFragment = (AccountNeededDialog) fm.findFragmentByTag("dialogAccountNeeded");
        if (dialogFragment == null) {
            dialogFragment = new AccountNeededDialog();
            dialogFragment.setArguments(message);
            dialogFragment.setRetainInstance(false);
        }

        // Flushing pending transactions first lets isAdded see an add committed by an earlier
        // call, so two quick calls don't add the dialog twice.
        fm.executePendingTransactions();
        if (!dialogFragment.isAdded()) {
            fm.beginTransaction()
                    .add(dialogFragment, "dialogAccountNeeded")
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = this.createDialogBuilder();
        builder.setTitle(R.string.UserAccountNeeded);
        // Every ${application} placeholder in the subtitle is replaced with the service name.
        builder.setMessage(this.getString(R.string.LoginSubtitleAdvanced).replace("${application}", this.getString(R.string.ServiceName)));
        builder.setPositiveButton(R.string.Login, (dialog, which) -> this.onLoginClicked(dialog, which));
        builder.setNegativeButton(R.string.Cancel, null);
        return builder.create();
    }
}
