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
     * Transfer keeps local favorites and reports code 309 to the host.
     */
    private void onTransferClicked(View v) {
        this.notifyHost(309, new Bundle());
        this.v3();
    }

    /**
     * Skip deletes both TV and radio favorites before reporting 308, so the host sees them already
     * gone.
     */
    private void onSkipClicked(View v) {
        Favorites.clearTvFavorites();
        Favorites.clearRadioFavorites();
        this.notifyHost(308, new Bundle());
        this.v3();
    }

    /**
     * m3 runs on new and reused instances alike, while d3 and k3 only touch a newly created one.
     */
    public static void show(FragmentManager fm, Fragment fragment) {
        MoveSettingsDialog dialogFragment = (MoveSettingsDialog) fm.k0("dialogMoveSettingsToServer");
        if (dialogFragment == null) {
            dialogFragment = new MoveSettingsDialog();
            dialogFragment.d3(new Bundle());
            dialogFragment.k3(false);
        }

        dialogFragment.m3(fragment, 0);
        fm.g0();
        if (!dialogFragment.C1()) {
            fm.q()
                    .e(dialogFragment, "dialogMoveSettingsToServer")
                    .j();
        }

    }

    @Override
    public void q2() {
        super.q2();
        AlertDialog dialog = (AlertDialog) this.x3();
        if (dialog != null) {
            dialog.i(-1).setOnClickListener(v -> this.onTransferClicked(v));
            dialog.i(-2).setOnClickListener(v -> this.onSkipClicked(v));
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = this.createDialogBuilder();
        builder.n(R.string.DataOnDevice);
        builder.f(R.string.TransferDataOnDevice);
        // Both buttons get null listeners; q2 attaches the transfer and skip handlers.
        builder.setPositiveButton(R.string.Transfer, null);
        builder.setNegativeButton(R.string.No, null);
        builder.b(false);
        return builder.create();
    }
}
