/*
 * Presents a list of reset options for TV and radio channels and, for the row tapped, opens a
 * ResetDialogFragment child with a code for that row. The two sort rows only appear when channel
 * sorting is enabled. The whole radio section is hidden when the radio feature is off. The dialog
 * holds no state of its own, so a configuration change is handled by dismissing it and showing it
 * again.
 */
package ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.ui.binding.ProfileResetSettingsBinding;
import app.dialog.ScrollDividerFragment;
import app.model3.Feature;
import app.session.SessionConfig;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

public class ResetSettingsDialog extends ScrollDividerFragment implements View.OnClickListener {

    private static final String TAG = "j";

    private static ResetSettingsDialog newInstance() {
        return new ResetSettingsDialog();
    }

    public static void show(FragmentManager manager) {
        // Does nothing without a manager or when isStateSaved() is true.
        if (manager == null || manager.isStateSaved()) {
            return;
        }

        // Reuses an instance already under TAG; running pending transactions before the isAdded
        // check keeps a queued add from producing a second copy.
        ResetSettingsDialog dialog = (ResetSettingsDialog) manager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = ResetSettingsDialog.newInstance();
            dialog.setRetainInstance(false);
        }
        manager.executePendingTransactions();
        if (!dialog.isAdded()) {
            manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaProfileResetSettings));
    }

    @Override
    public Dialog onCreateDialog(
            Bundle savedInstanceState) {
        final AlertDialog.Builder builder = createDialogBuilder();

        builder.setTitle(R.string.ResetSettings);
        // The Close button has no listener and simply closes the dialog.
        builder.setPositiveButton(R.string.Close, null);
        final ProfileResetSettingsBinding binding = ProfileResetSettingsBinding.inflate(getLayoutInflater());
        final View dialogContent = binding.getRoot();

        // Both sort rows follow the channel sorting setting; the radio sort row can then be hidden
        // again below when radio is disabled.
        binding.tvResetSort.setVisibility(
                SessionConfig.isChannelSortingEnabled() ? View.VISIBLE : View.GONE);
        binding.radioResetSort.setVisibility(
                SessionConfig.isChannelSortingEnabled() ? View.VISIBLE : View.GONE);
        // Hides the radio title and all four radio rows together; their click listeners are still
        // set below, but views that are gone receive no taps.
        if (!SessionConfig.isFeatureEnabled(Feature.RADIO)) {
            binding.radioSectionTitle.setVisibility(View.GONE);
            binding.radioResetSort.setVisibility(View.GONE);
            binding.radioResetLock.setVisibility(View.GONE);
            binding.radioResetSkip.setVisibility(View.GONE);
            binding.radioResetFavorites.setVisibility(View.GONE);
        }
        binding.tvResetSort.setOnClickListener(this);
        binding.tvResetLock.setOnClickListener(this);
        binding.tvResetSkip.setOnClickListener(this);
        binding.tvResetFavorites.setOnClickListener(this);
        binding.radioResetSort.setOnClickListener(this);
        binding.radioResetLock.setOnClickListener(this);
        binding.radioResetSkip.setOnClickListener(this);
        binding.radioResetFavorites.setOnClickListener(this);

        bindDividers(dialogContent);
        builder.setView(dialogContent);
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        // TV rows map to codes 1 to 4 and radio rows to 11 to 14, in the order sort, lock, skip,
        // favorites; each one opens in the child manager, so it belongs to this dialog.
        if (view.getId() == R.id.tvResetSort) {
            ResetDialogFragment.show(getChildFragmentManager(), 1);
        } else if (view.getId() == R.id.tvResetLock) {
            ResetDialogFragment.show(getChildFragmentManager(), 2);
        } else if (view.getId() == R.id.tvResetSkip) {
            ResetDialogFragment.show(getChildFragmentManager(), 3);
        } else if (view.getId() == R.id.tvResetFavorites) {
            ResetDialogFragment.show(getChildFragmentManager(), 4);
        } else if (view.getId() == R.id.radioResetSort) {
            ResetDialogFragment.show(getChildFragmentManager(), 11);
        } else if (view.getId() == R.id.radioResetLock) {
            ResetDialogFragment.show(getChildFragmentManager(), 12);
        } else if (view.getId() == R.id.radioResetSkip) {
            ResetDialogFragment.show(getChildFragmentManager(), 13);
        } else if (view.getId() == R.id.radioResetFavorites) {
            ResetDialogFragment.show(getChildFragmentManager(), 14);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // With nothing to save, dismissing and showing again only rebuilds the views for the new
        // configuration; show does nothing if the parent manager's state is already saved.
        dismiss();
        show(getParentFragmentManager());
    }
}
