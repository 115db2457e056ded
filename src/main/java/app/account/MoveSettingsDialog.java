/*
 * Asks whether data on the device should be transferred and passes the choice to notifyHost: code
 * 309 for Transfer, or 308 for No. No first clears TV and radio favorites. Each path dismisses the
 * dialog after notifying. show always sets the given fragment as target, even when it reuses an
 * existing instance.
 */
package app.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.ScrollDividerFragment;
import app.session.Favorites;

import tv.perception.clients.mobile.android.R;

public class MoveSettingsDialog extends ScrollDividerFragment {
    public MoveSettingsDialog() {
    }

    /**
     * notifyHost runs before dismiss, so the choice is reported while the dialog is still
     * attached.
     */
    private void onTransferClicked(View v) {
        this.notifyHost(309, new Bundle());
        this.dismiss();
    }

    private void onSkipClicked(View v) {
        // Both favorite lists are wiped before 308 is sent, so whatever handles the skip already
        // sees them empty.
        Favorites.clearTvFavorites();
        Favorites.clearRadioFavorites();
        this.notifyHost(308, new Bundle());
        this.dismiss();
    }

    /**
     * setTargetFragment runs on new and reused instances alike, while setArguments and
     * setRetainInstance only touch a newly created one.
     */
    public static void show(FragmentManager fm, Fragment fragment) {
        MoveSettingsDialog dialogFragment = (MoveSettingsDialog) fm.findFragmentByTag("dialogMoveSettingsToServer");
        if (dialogFragment == null) {
            dialogFragment = new MoveSettingsDialog();
            dialogFragment.setArguments(new Bundle());
            dialogFragment.setRetainInstance(false);
        }

        dialogFragment.setTargetFragment(fragment, 0);
        // Pending transactions are flushed so that isAdded reflects an add queued by an earlier
        // call, which keeps a second call from adding a duplicate.
        fm.executePendingTransactions();
        if (!dialogFragment.isAdded()) {
            fm.beginTransaction()
                    .add(dialogFragment, "dialogMoveSettingsToServer")
                    .commitAllowingStateLoss();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) this.getDialog();
        if (dialog != null) {
            // A listener set on the button itself replaces AlertDialog's built-in
            // dismiss-on-click, so each handler has to call dismiss itself.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> this.onTransferClicked(v));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> this.onSkipClicked(v));
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = this.createDialogBuilder();
        builder.setTitle(R.string.DataOnDevice);
        builder.setMessage(R.string.TransferDataOnDevice);
        // Both buttons get null listeners; onStart attaches the transfer and skip handlers.
        builder.setPositiveButton(R.string.Transfer, null);
        builder.setNegativeButton(R.string.No, null);
        builder.setCancelable(false);
        return builder.create();
    }
}
