/*
 * Lets the user pick another profile in a spinner and tick which TV and radio channel settings
 * (order, locks, skips, favourites) to copy. CopySettingsTask then runs off the UI thread, reads
 * that profile's channels and writes the chosen lists through ApiClient. The same task loads the
 * profile list when the session has none; request id 310 tells the two jobs apart. Picking a
 * locked profile and copying lock lists both go through ProfileLockDialog, whose onLockAction
 * callback either confirms the spinner choice (306) or starts the copy. A configuration change
 * saves the checkboxes and spinner position, then dismisses and re-shows the dialog.
 */
package ui;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.ui.binding.CopySettingsBinding;
import app.dialog.MessageDialogFragment;
import app.dialog.ScrollDividerFragment;
import app.model3.ChannelGroup;
import app.model3.Feature;
import app.profiles2.ProfileLockDialog;
import app.profiles2.ProfileSpinnerAdapter;
import app.session.SessionConfig;
import app.session.UserSession;
import app.async.AsyncTask;
import app.util2.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ChannelsResponse;
import tv.perception.clients.mobile.android.R;

public class CopySettingsDialog extends ScrollDividerFragment
        implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, ProfileLockDialog.LockActionListener {

    /**
     * Each instance captures the checkbox values and the selected profile guid when it is built,
     * so later changes in the dialog do not affect a copy that is already running. The integer
     * passed to execute chooses the work in doInBackground.
     */
    private static class CopySettingsTask extends AsyncTask<Integer, ApiResponse> {

        private final WeakReference<CopySettingsDialog> ownerRef;
        private final long profileGuid;
        private final boolean tvOrder;
        private final boolean tvLocked;
        private final boolean tvSkipped;
        private final boolean tvFavorite;
        private final boolean radioOrder;
        private final boolean radioLocked;
        private final boolean radioSkipped;
        private final boolean radioFavorite;
        /**
         * Set in doInBackground and read in onPostExecute to tell a profile-list load apart from a
         * copy.
         */
        private int lastRequest;

        public CopySettingsTask(CopySettingsDialog owner,
                                boolean tvOrder, boolean tvLocked, boolean tvSkipped,
                                boolean tvFavorite, boolean radioOrder, boolean radioLocked,
                                boolean radioSkipped, boolean radioFavorite) {
            this.ownerRef = new WeakReference<>(owner);
            this.profileGuid = CopySettingsDialog.getSelectedProfileGuid(owner);
            this.tvOrder = tvOrder;
            this.tvLocked = tvLocked;
            this.tvSkipped = tvSkipped;
            this.tvFavorite = tvFavorite;
            this.radioOrder = radioOrder;
            this.radioLocked = radioLocked;
            this.radioSkipped = radioSkipped;
            this.radioFavorite = radioFavorite;
        }

        @Override
        public ApiResponse doInBackground(Integer... arg) {
            lastRequest = arg[0];

            // Request 310 only loads the profile list; any other request copies the chosen settings
            if (lastRequest == 310) {
                return ApiClient.listProfiles();
            } else {
                // The source profile's TV channels are fetched once and reused by every chosen
                // step. Each step returns the first response with a non-zero error type. The
                // remaining steps are then skipped, and writes already made are not undone here.
                if (tvOrder || tvLocked || tvSkipped || tvFavorite) {
                    ChannelsResponse tvChannelsResponse = ApiClient.getAllChannels(
                            ChannelGroup.TV, this.profileGuid);

                    if (tvChannelsResponse.getErrorType() != 0) {
                        return tvChannelsResponse;
                    }

                    if (tvOrder) {
                        // The order is the channel ids in the order the source profile returns
                        // them. For example, channels 5, 2 and 9 give [5, 2, 9].
                        ArrayList <Integer> channelsOrder = new ArrayList<>();

                        for (Channel channel : tvChannelsResponse.getChannels()) {
                            channelsOrder.add(channel.getId());
                        }

                        ApiResponse response = ApiClient.setChannelsOrder(ChannelGroup.TV, channelsOrder);

                        if (response.getErrorType() != 0) {
                            return response;
                        }
                    }

                    if (tvLocked) {
                        // Only locked ids are collected. For example, if 5 is locked and 2 and 9
                        // are not, the list is [5]. An empty list is still sent when no channel is
                        // locked.
                        ArrayList <Integer> lockedChannels = new ArrayList<>();

                        for (Channel channel : tvChannelsResponse.getChannels()) {
                            if (channel.isLocked()) {
                                lockedChannels.add(channel.getId());
                            }
                        }

                        ApiResponse response = ApiClient.setLockedChannels(ChannelGroup.TV, lockedChannels);

                        if (response.getErrorType() != 0) {
                            return response;
                        }
                    }

                    if (tvSkipped) {
                        ArrayList <Integer> skippedChannels = new ArrayList<>();

                        for (Channel channel : tvChannelsResponse.getChannels()) {
                            if (channel.isSkipped()) {
                                skippedChannels.add(channel.getId());
                            }
                        }

                        ApiResponse response = ApiClient.setSkippedChannels(ChannelGroup.TV, skippedChannels);

                        if (response.getErrorType() != 0) {
                            return response;
                        }
                    }

                    if (tvFavorite) {
                        ArrayList <Integer> favoriteChannels = new ArrayList<>();

                        for (Channel channel : tvChannelsResponse.getChannels()) {
                            if (channel.isFavorite()) {
                                favoriteChannels.add(channel.getId());
                            }
                        }

                        ApiResponse response = ApiClient.setFavoriteChannels(
                                ChannelGroup.TV, favoriteChannels);

                        if (response.getErrorType() != 0) {
                            return response;
                        }
                    }

                    // After the writes, TV channels are fetched again with guid 0L. Only the error
                    // type of that response is checked; its channel list is not used here.
                    ApiResponse response = ApiClient.getAllChannels(ChannelGroup.TV, 0L);

                    if (response.getErrorType() != 0) {
                        return response;
                    }
                }

                // Radio repeats the TV steps with ChannelGroup.RADIO. It runs only after every
                // chosen TV step has succeeded.
                if (radioOrder || radioLocked || radioSkipped || radioFavorite) {
                    ChannelsResponse radioChannelsResponse = ApiClient.getAllChannels(
                            ChannelGroup.RADIO, this.profileGuid);

                    if (radioChannelsResponse.getErrorType() != 0) {
                        return radioChannelsResponse;
                    }

                    if (radioOrder) {
                        ArrayList <Integer> channelsOrder = new ArrayList<>();

                        for (Channel channel : radioChannelsResponse.getChannels()) {
                            channelsOrder.add(channel.getId());
                        }

                        ApiResponse response = ApiClient.setChannelsOrder(ChannelGroup.RADIO, channelsOrder);

                        if (response.getErrorType() != 0) {
                            return response;
                        }
                    }

                    if (radioLocked) {
                        ArrayList <Integer> lockedChannels = new ArrayList<>();

                        for (Channel channel : radioChannelsResponse.getChannels()) {
                            if (channel.isLocked()) {
                                lockedChannels.add(channel.getId());
                            }
                        }

                        ApiResponse response = ApiClient.setLockedChannels(ChannelGroup.RADIO, lockedChannels);

                        if (response.getErrorType() != 0) {
                            return response;
                        }
                    }

                    if (radioSkipped) {
                        ArrayList <Integer> skippedChannels = new ArrayList<>();

                        for (Channel channel : radioChannelsResponse.getChannels()) {
                            if (channel.isSkipped()) {
                                skippedChannels.add(channel.getId());
                            }
                        }

                        ApiResponse response = ApiClient.setSkippedChannels(ChannelGroup.RADIO, skippedChannels);

                        if (response.getErrorType() != 0) {
                            return response;
                        }
                    }

                    if (radioFavorite) {
                        ArrayList <Integer> favoriteChannels = new ArrayList<>();

                        for (Channel channel : radioChannelsResponse.getChannels()) {
                            if (channel.isFavorite()) {
                                favoriteChannels.add(channel.getId());
                            }
                        }

                        ApiResponse response = ApiClient.setFavoriteChannels(
                                ChannelGroup.RADIO, favoriteChannels);

                        if (response.getErrorType() != 0) {
                            return response;
                        }
                    }

                    ApiResponse response = ApiClient.getAllChannels(ChannelGroup.RADIO, 0L);

                    if (response.getErrorType() != 0) {
                        return response;
                    }
                }

                // Returned when every selected step succeeded, or when no box was ticked.
                return new ApiResponse();
            }
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            // A result that arrives after the dialog is gone is dropped entirely. While the dialog
            // exists, the throbber is hidden for every outcome, including a null response, which
            // shows nothing else.
            if (ownerRef != null && ownerRef.get() != null) {
                CopySettingsDialog owner = ownerRef.get();
                CopySettingsDialog.getBinding(owner).throbber.setVisibility(View.GONE);

                if (response != null) {
                    if (response.getErrorType() != 0) {
                        MessageDialogFragment.showApiError(owner.getParentFragmentManager(), response);
                    } else if (lastRequest == 310) {
                        // After a profile-list load, the spinner is rebuilt from UserSession by
                        // loadProfiles.
                        CopySettingsDialog.reloadProfiles(owner);
                    } else {
                        ToastHelper.getInstance().showResource(R.string.ChannelsSettingsCopiedSuccessful, Toast.LENGTH_SHORT);
                        owner.dismiss();
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Shows the throbber before the work starts; onPostExecute hides it again.
            CopySettingsDialog.getBinding(ownerRef.get()).throbber.setVisibility(View.VISIBLE);
        }
    }

    private static final String FRAGMENT_TAG = "c";

    private CopySettingsTask copyTask;
    /**
     * Guid of the source profile. A value of 0 disables the confirm button, and it is set to 0
     * while a locked profile waits for its PIN.
     */
    private long selectedProfileGuid;
    /**
     * Spinner position saved by saveChecks and selected again when onCreateDialog reuses
     * profileAdapter.
     */
    private int selectedProfilePosition;
    /**
     * This field and the seven after it keep the checkbox state across a configuration change for
     * restoreChecks. startCopy reads the checkboxes directly, not these fields.
     */
    private boolean tvOrder;
    private boolean tvLocked;
    private boolean tvSkipped;
    private boolean tvFavorite;
    private boolean radioOrder;
    private boolean radioLocked;
    private boolean radioSkipped;
    private boolean radioFavorite;
    private CopySettingsBinding binding;

    /**
     * Backs the spinner. Index 0 holds a new Profile placeholder, followed by the session's
     * profiles other than the current one.
     */
    private final ArrayList<Profile> profiles = new ArrayList<>();
    private ProfileSpinnerAdapter profileAdapter;

    private static CopySettingsDialog newInstance() {
        return new CopySettingsDialog();
    }

    private void showPinDialog(int requestId) {
        // The PIN is asked for the session's current profile, not the spinner choice. requestId is
        // passed to ProfileLockDialog together with this listener.
        ProfileLockDialog.show(getParentFragmentManager(), this, requestId, UserSession.getProfileGuid());
    }

    private void loadProfiles() {
        // The list is rebuilt from scratch on each call, so a reload after request 310 adds no
        // duplicates. For example, session guids 11 (current), 12 and 13 give [placeholder, 12,
        // 13].
        profiles.clear();
        Profile allProfiles = new Profile();
        profiles.add(allProfiles);

        if (UserSession.getProfiles() != null) {
            for (Profile profile : UserSession.getProfiles()) {
                if (profile.getGuid() != UserSession.getProfileGuid()) {
                    profiles.add(profile);
                }
            }
        }

        profileAdapter = new ProfileSpinnerAdapter(getContext(), profiles);
        profileAdapter.setDropDownViewResource(
                R.layout.list_item_profile_spinner);
        binding.copySettingsFromSpinner.setAdapter(profileAdapter);
    }

    private void updateConfirmButton() {
        AlertDialog dialog = (AlertDialog) getDialog();

        // getDialog() is null while onCreateDialog runs, so checkbox callbacks fired there change
        // nothing; onStart repeats the update once the dialog is shown.
        if (dialog != null) {
            View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            // Replacing the button's own listener keeps AlertDialog from dismissing on click, so
            // the dialog can stay open while a PIN dialog or the copy runs.
            button.setOnClickListener(this);

            // The button is disabled when no source profile is chosen or no box is ticked. For
            // example, profile 12 with only radioCopySkip ticked enables it.
            if (selectedProfileGuid == 0 || (!binding.tvCopySort.isChecked() &&
                    !binding.tvCopyLock.isChecked() && !binding.tvCopySkip.isChecked() &&
                    !binding.tvCopyFavorites.isChecked() && !binding.radioCopySort.isChecked() &&
                    !binding.radioCopyLock.isChecked() && !binding.radioCopySkip.isChecked() &&
                    !binding.radioCopyFavorites.isChecked())) {
                button.setEnabled(false);
            } else {
                button.setEnabled(true);
            }
        }
    }

    private void restoreChecks() {
        binding.tvCopySort.setChecked(tvOrder);
        binding.tvCopyLock.setChecked(tvLocked);
        binding.tvCopySkip.setChecked(tvSkipped);
        binding.tvCopyFavorites.setChecked(tvFavorite);
        binding.radioCopySort.setChecked(radioOrder);
        binding.radioCopyLock.setChecked(radioLocked);
        binding.radioCopySkip.setChecked(radioSkipped);
        binding.radioCopyFavorites.setChecked(radioFavorite);
    }

    private void startCopy(int requestId) {
        // An active earlier task is cancelled before it is replaced; the new task's onPreExecute
        // shows the throbber again.
        if (copyTask != null && copyTask.isActive()) {
            copyTask.cancel();
        }

        copyTask = new CopySettingsTask(this, binding.tvCopySort.isChecked(),
                binding.tvCopyLock.isChecked(), binding.tvCopySkip.isChecked(),
                binding.tvCopyFavorites.isChecked(), binding.radioCopySort.isChecked(),
                binding.radioCopyLock.isChecked(), binding.radioCopySkip.isChecked(),
                binding.radioCopyFavorites.isChecked());
        copyTask.execute(requestId);
    }

    private void saveChecks() {
        tvOrder = binding.tvCopySort.isChecked();
        tvLocked = binding.tvCopyLock.isChecked();
        tvSkipped = binding.tvCopySkip.isChecked();
        tvFavorite = binding.tvCopyFavorites.isChecked();
        radioOrder = binding.radioCopySort.isChecked();
        radioLocked = binding.radioCopyLock.isChecked();
        radioSkipped = binding.radioCopySkip.isChecked();
        radioFavorite = binding.radioCopyFavorites.isChecked();

        // The spinner position is saved with the checks so onCreateDialog can select the same row.
        selectedProfilePosition = binding.copySettingsFromSpinner.getSelectedItemPosition();
    }

    public static void show(FragmentManager fm) {
        // Nothing happens once the manager has saved its state. An existing dialog under
        // FRAGMENT_TAG is reused.
        if (fm != null && !fm.isStateSaved()) {
            CopySettingsDialog dialog =
                    (CopySettingsDialog) fm.findFragmentByTag(FRAGMENT_TAG);

            if (dialog == null) {
                dialog = newInstance();
                dialog.setRetainInstance(false);
            }

            // Applies pending transactions, such as the removal queued by dismiss() in
            // onConfigurationChanged, before isAdded() is checked.
            fm.executePendingTransactions();

            if (!dialog.isAdded()) {
                fm.beginTransaction().add(dialog, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onLockAction(int actionId, long profileGuid) {
        // 306 is the request sent when a locked profile is picked in the spinner
        if (actionId == 306) {
            // Finds the confirmed guid in profiles, selects its spinner row and stores the guid.
            // If no entry matches, the guid stays 0 from onItemSelected and the button stays
            // disabled.
            for (int index = 0; index < profiles.size(); index++) {
                if (profiles.get(index).getGuid() == profileGuid) {
                    binding.copySettingsFromSpinner.setSelection(index);
                    selectedProfileGuid = profileGuid;
                }
            }

            updateConfirmButton();
        } else {
            // Any other action id starts the copy with that id; doInBackground treats every id
            // except 310 as a copy request.
            startCopy(actionId);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateConfirmButton();
    }

    @Override
    public void onClick(View v) {
        // Copying locked channels first asks for the current profile's PIN
        if (binding.tvCopyLock.isChecked() || binding.radioCopyLock.isChecked()) {
            // If TV lock is ticked, 3021 is used, with or without radio lock; 3022 is used only
            // when radio lock alone is ticked. With neither ticked, the copy starts at once with
            // 302.
            if (binding.tvCopyLock.isChecked()) {
                showPinDialog(3021);
            } else {
                showPinDialog(3022);
            }
        } else {
            startCopy(302);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Because profileAdapter is already set when the dialog is re-shown, onCreateDialog reuses
        // it and selects the saved position instead of loading profiles again.
        saveChecks();

        FragmentManager fm = getParentFragmentManager();
        dismiss();
        show(fm);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The placeholder at position 0 never asks for a PIN. For any other locked profile the
        // guid is cleared to 0, which disables confirm until onLockAction receives 306 with that
        // profile's guid.
        Profile selectedProfile = profiles.get(position);

        if (position == 0 || !selectedProfile.isLocked()) {
            selectedProfileGuid = selectedProfile.getGuid();
            updateConfirmButton();
        } else {
            selectedProfileGuid = 0;
            updateConfirmButton();
            ProfileLockDialog.show(getParentFragmentManager(), this, 306, selectedProfile.getGuid());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With no row selected there is no source profile, so confirm is disabled.
        selectedProfileGuid = 0;
        updateConfirmButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaProfileCopySettingsFrom));

        // Runs after super.onStart() has shown the dialog, so the positive button exists.
        updateConfirmButton();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createDialogBuilder();
        builder.setTitle(R.string.CopySettings);
        builder.setNegativeButton(R.string.Cancel, null);
        builder.setPositiveButton(R.string.Confirm, null);

        binding = CopySettingsBinding.inflate(getLayoutInflater());
        LinearLayout rootView = binding.getRoot();

        // The sorting checkboxes appear only when channel sorting is enabled. Without the RADIO
        // feature, the whole radio section is hidden, which overrides the sorting setting.
        binding.tvCopySort.setVisibility(
                SessionConfig.isChannelSortingEnabled() ? View.VISIBLE : View.GONE);
        binding.radioCopySort.setVisibility(
                SessionConfig.isChannelSortingEnabled() ? View.VISIBLE : View.GONE);

        if (!SessionConfig.hasFeature(Feature.RADIO)) {
            binding.radioSectionTitle.setVisibility(View.GONE);
            binding.radioCopySort.setVisibility(View.GONE);
            binding.radioCopyLock.setVisibility(View.GONE);
            binding.radioCopySkip.setVisibility(View.GONE);
            binding.radioCopyFavorites.setVisibility(View.GONE);
        }

        // Listeners are registered before restoreChecks, so restored checks also go through
        // updateConfirmButton.
        binding.tvCopySort.setOnCheckedChangeListener(this);
        binding.tvCopyLock.setOnCheckedChangeListener(this);
        binding.tvCopySkip.setOnCheckedChangeListener(this);
        binding.tvCopyFavorites.setOnCheckedChangeListener(this);
        binding.radioCopySort.setOnCheckedChangeListener(this);
        binding.radioCopyLock.setOnCheckedChangeListener(this);
        binding.radioCopySkip.setOnCheckedChangeListener(this);
        binding.radioCopyFavorites.setOnCheckedChangeListener(this);
        binding.copySettingsFromSpinner.setOnItemSelectedListener(this);

        // There are three paths. A kept adapter is reused with its saved row. With no profiles in
        // the session, request 310 loads them in the background. Otherwise the list is built at
        // once.
        if (profileAdapter != null) {
            binding.copySettingsFromSpinner.setAdapter(profileAdapter);
            binding.copySettingsFromSpinner.setSelection(selectedProfilePosition);
        } else {
            if (UserSession.getProfiles() == null) {
                startCopy(310);
            } else {
                loadProfiles();
            }
        }

        restoreChecks();
        bindDividers(rootView);

        builder.setView(rootView);
        return builder.create();
    }

    /**
     * This accessor and the two below give CopySettingsTask the dialog's binding, selected guid
     * and profile reload through the owner it holds weakly.
     */
    static CopySettingsBinding getBinding(CopySettingsDialog dialog) {
        return dialog.binding;
    }

    static long getSelectedProfileGuid(CopySettingsDialog dialog) {
        return dialog.selectedProfileGuid;
    }

    static void reloadProfiles(CopySettingsDialog dialog) {
        dialog.loadProfiles();
    }
}
