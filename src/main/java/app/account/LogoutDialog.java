package app.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.dialog.ScrollDividerFragment;
import app.home.HomeActivity;

import tv.perception.clients.mobile.android.R;

public class LogoutDialog extends ScrollDividerFragment {
    public LogoutDialog() {
    }

    /**
     * Starts the logout request; LogoutTask calls dismiss on this dialog only once a non-null response
     * arrives.
     */
    private void onConfirmClicked(View v) {
        // Throws ClassCastException unless getActivity returns a HomeActivity or null.
        HomeActivity activity = (HomeActivity) this.getActivity();

        new LogoutTask(this, activity).execute(new Void[0]);
    }

    public static void show(FragmentManager fm) {
        LogoutDialog dialogFragment = (LogoutDialog) fm.findFragmentByTag("dialogConfirmLogout");
        if (dialogFragment == null) {
            dialogFragment = new LogoutDialog();
            dialogFragment.setRetainInstance(false);
        }

        fm.executePendingTransactions();
        if (!dialogFragment.isAdded()) {
            fm.beginTransaction()
                    .add(dialogFragment, "dialogConfirmLogout")
                    .commitAllowingStateLoss();
        }

    }

    /**
     * The confirm click is wired here rather than in onCreateDialog; when getDialog returns null no
     * listener is attached.
     */
    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) this.getDialog();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> this.onConfirmClicked(v));
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = this.createDialogBuilder();
        builder.setTitle(R.string.Logout);
        builder.setMessage(R.string.ConfirmLogoutMessage);
        // No listener here on purpose; onStart attaches onConfirmClicked to this button.
        builder.setPositiveButton(R.string.Logout, null);
        builder.setNegativeButton(R.string.Cancel, null);
        return builder.create();
    }
}
