/*
 * Drives deletion of one profile in a dialog: onCreateDialog builds the view and starts a
 * validation request, and the counts it returns for rented titles, recordings and scheduled
 * recordings decide, in updateViews, whether the user must choose between moving that content to
 * another profile or removing it. Confirming may first go through a password check or a lock
 * prompt, both of which feed back into startAction. startAction then either validates a password,
 * applies an unlocked target, or runs a DeleteProfileTask. The task writes the counts back into
 * the fragment or, after a successful delete, updates the session, notifies the listener and
 * dismisses.
 */
package ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import app.account.PurchaseValidationTask;
import app.async.AsyncTask;
import app.ui.binding.ProfileDeleteBinding;
import app.dialog.MessageDialogFragment;
import app.dialog.ScrollDividerFragment;
import app.profiles2.ProfileLockDialog;
import app.profiles2.ProfileSpinnerAdapter;
import app.session.SessionConfig;
import app.session.UserSession;
import app.util2.CountryProvider;
import app.util2.TextHelper;
import app.util2.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ProfileDeleteResponse;
import tv.perception.clients.mobile.android.R;

public class DeleteProfileDialog extends ScrollDividerFragment implements AdapterView.OnItemSelectedListener, ProfileLockDialog.LockActionListener {

    private static final String TAG = "g";
    private ProfileDeleteBinding binding;
    /**
     * Spinner data: index 0 is an empty placeholder Profile, and the rest are the session's
     * profiles in session order, except the one being deleted.
     */
    private ArrayList<Profile> profiles;
    /**
     * Profile being deleted; a value of -1 in the arguments stands for the session's own profile
     * and is resolved in onCreateDialog.
     */
    private long profileGuid;
    /**
     * Target profile for moved content; 0 means none is chosen, which keeps the confirm button
     * disabled while the move switch is on.
     */
    private long selectedGuid;
    /**
     * moveContentChecked and selectedPosition carry the switch and spinner state across the
     * dismiss and re-add in onConfigurationChanged; the defaults select the move option and the
     * placeholder row.
     */
    private boolean moveContentChecked = true;
    private int selectedPosition;
    /**
     * Password from the arguments or collected later; while it is null, onConfirmClick may ask for
     * a password or an unlock first.
     */
    private String password;
    /**
     * The three counts are filled in from the validation response and stay 0 until then; all three
     * at zero make updateViews show the no-content layout.
     */
    private int vodCount;
    private int recordingCount;
    private int scheduleCount;

    private ProfileChoiceListener deleteListener;

    /**
     * Only the latest request is kept; startAction cancels one that is still active before
     * starting another.
     */
    private DeleteProfileTask deleteTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            password = args.getString("password");
            // getLong returns 0 when the key is missing, so -1 reaches onCreateDialog only when a
            // caller passes it.
            profileGuid = args.getLong("delete_profile_guid");
        }
    }

    private static DeleteProfileDialog newInstance(ProfileChoiceListener deleteListener) {
        final DeleteProfileDialog frag = new DeleteProfileDialog();
        frag.setListener(deleteListener);

        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaProfileDelete));
    }

    @Override
    public void onLockAction(int actionId, long lockGuid) {
        // 306 comes back from the lock prompt opened in onItemSelected, and its guid is forwarded
        // so startAction can select that profile. Any other action comes from the lock prompt
        // opened in onConfirmClick, so deletion starts at once and the dialog closes while the
        // task is still running.
        if (actionId == 306) {
            final Bundle bundle = new Bundle();
            bundle.putLong("profileGuid", lockGuid);
            startAction(306, bundle);
            return;
        }
        startAction(305, null);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = createDialogBuilder();

        builder.setTitle(R.string.DeleteProfile);
        builder.setNegativeButton(R.string.Cancel, null);
        // The positive listener is null here; updateViews later sets onConfirmClick directly on
        // the button, which replaces the builder's handler, so a click no longer closes the dialog
        // by itself.
        builder.setPositiveButton(R.string.ConfirmProfileDeletion, null);

        binding = ProfileDeleteBinding.inflate(getLayoutInflater());
        final View dialogContent = binding.getRoot();
        binding.keepContentSwitch.setChecked(true);
        binding.keepContentSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onMoveCheckedChanged(compoundButton, isChecked));
        binding.keepContentLayout.setOnClickListener(view -> onToggleClick(view));
        binding.keepContentSwitch.setTextOff(getString(R.string.No).toUpperCase(Locale.getDefault()));
        binding.keepContentSwitch.setTextOn(getString(R.string.Yes).toUpperCase(Locale.getDefault()));
        binding.keepContentSwitch.setTextColor(Color.WHITE);
        binding.moveContentToSpinner.setOnItemSelectedListener(this);

        // The content stays hidden behind the throbber until the validation task's onPostExecute
        // swaps the two back.
        binding.scrollView.setVisibility(View.GONE);
        binding.throbber.setVisibility(View.VISIBLE);

        if (profileGuid == -1L) {
            profileGuid = UserSession.getProfileGuid();
        }

        profiles = new ArrayList<>();
        // The placeholder occupies index 0, so the default selectedPosition of 0 picks no real
        // profile; the profile being deleted is left out, so it can never be chosen as the target.
        profiles.add(new Profile());
        if (UserSession.getProfiles() != null) {
            for (final Profile profile : UserSession.getProfiles()) {
                if (profile.getGuid() != profileGuid) {
                    profiles.add(profile);
                }
            }
        }

        // Set profile spinner adapter
        final ArrayAdapter<Profile> adapter = new ProfileSpinnerAdapter(getContext(), profiles);
        adapter.setDropDownViewResource(R.layout.list_item_profile_spinner);
        binding.moveContentToSpinner.setAdapter(adapter);

        // Reapplies the switch and spinner position saved by onConfigurationChanged; on a first
        // creation these are the field defaults.
        restoreSelection();

        bindDividers(dialogContent);
        builder.setView(dialogContent);
        // Action 1 fetches the content counts; the confirm listener and the content section are
        // set up only when its response calls updateViews.
        startAction(1, null);
        return builder.create();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Because dismiss() only schedules the removal, showInternal still finds this same
        // instance by tag, runs the pending removal and adds it again, so onCreateDialog rebuilds
        // the views and restoreSelection reapplies the saved state.
        saveSelection();
        // Read before dismiss() so the same manager is used to show the dialog again.
        final FragmentManager fragmentManager = getParentFragmentManager();
        dismiss();
        showInternal(fragmentManager, deleteListener, profileGuid, password);
    }

    private void onToggleClick(View v) {
        // Lets a tap anywhere on the row toggle the switch; the switch's change listener then
        // refreshes the views.
        binding.keepContentSwitch.toggle();
    }

    private void onMoveCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateViews();
    }

    private void restoreSelection() {
        binding.moveContentToSpinner.setSelection(selectedPosition);
        binding.keepContentSwitch.setChecked(moveContentChecked);
    }

    private void saveSelection() {
        moveContentChecked = binding.keepContentSwitch.isChecked();
        selectedPosition = binding.moveContentToSpinner.getSelectedItemPosition();
    }

    public static void show(FragmentManager manager, ProfileChoiceListener listener) {
        // Targets the session's current profile with no password, so onConfirmClick will ask for a
        // password or an unlock when its conditions hold.
        showInternal(manager, listener, UserSession.getCurrentProfile().getGuid(), null);
    }

    public static void showInternal(FragmentManager manager, ProfileChoiceListener listener, long profileGuid, String password) {
        // Does nothing without a manager or when isStateSaved() is true.
        if (manager == null || manager.isStateSaved()) {
            return;
        }

        // Reuses a dialog already registered under TAG; in that case the listener, guid and
        // password passed in are ignored.
        DeleteProfileDialog dialog = (DeleteProfileDialog) manager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = DeleteProfileDialog.newInstance(listener);
            final Bundle args = new Bundle();
            args.putLong("delete_profile_guid", profileGuid);
            args.putString("password", password);
            dialog.setArguments(args);
            dialog.setRetainInstance(false);
        }

        // Running pending transactions first makes isAdded reflect any add or remove still queued,
        // so a second call does not add the fragment twice.
        manager.executePendingTransactions();
        if (!dialog.isAdded()) {
            manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        }
    }

    private void setListener(ProfileChoiceListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    private void notifyDeleted(long selectedGuid) {
        if (deleteListener != null) {
            deleteListener.onProfileChosen(selectedGuid);
        }
    }

    private void onConfirmClick(View v) {
        // Order matters here. The password prompt for the last profile wins over the lock prompt,
        // and both are skipped once a password is known, so a confirm after a successful check
        // goes straight to deletion.
        if (SessionConfig.isRecordingEnabled() && password == null && UserSession.getProfileCount() == 1) {
            // Ask for password before deleting last profile
            MessageDialogFragment.showDialogWithRetryForFragment(getChildFragmentManager(), null, 314, getString(R.string.DeleteProfile), 305);
        } else if (UserSession.findProfile(profileGuid).isLocked() && password == null) {
            // Locked profile has to be unlocked before deleting
            ProfileLockDialog.show(getChildFragmentManager(), null, 305, profileGuid);
        } else {
            startAction(305, null);
        }
    }

    // Actions: 1 validates the deletion, 305 deletes, 306 selects an unlocked target profile, 314 checks the password
    private void startAction(int action, final Bundle bundle) {
        // Prompts hand back a password under "extra_bundle"; it is kept for every later call,
        // including the delete request.
        if (bundle != null && bundle.containsKey("extra_bundle")) {
            password = bundle.getString("extra_bundle");
        }

        // Only a valid password continues to deletion. An invalid result does nothing, and a
        // failure clears the password so the next confirm asks again.
        if (action == 314 && password != null) {
            new PurchaseValidationTask(password, new PurchaseValidationTask.ValidationCallback() {
                @Override
                public void onValidated(boolean isValid) {
                    if (isValid) {
                        startAction(305, null);
                    }
                }

                @Override
                public void onValidationFailed(String errorMessage) {
                    password = null;

                    MessageDialogFragment.showDialogWithTitle(getChildFragmentManager(), -100,
                            getString(R.string.Oops),
                            errorMessage);
                }
            }).execute();
        } else if (action == 306) {
            // Selects the spinner row whose profile matches the unlocked guid; if none matches,
            // selectedGuid keeps its previous value.
            if (bundle != null) {
                final long selectedProfileGuid = bundle.getLong("profileGuid", 0);
                for (int i = 0; i < profiles.size(); i++) {
                    if (profiles.get(i).getGuid() == selectedProfileGuid) {
                        selectedGuid = selectedProfileGuid;
                        binding.moveContentToSpinner.setSelection(i);
                    }
                }

                updateViews();
            }
        } else {
            // All remaining actions run a DeleteProfileTask, which validates for mode 1 and
            // deletes for any other mode, using the guids and password as they stand now.
            if (deleteTask != null && deleteTask.isActive()) {
                deleteTask.cancel();
            }

            deleteTask = new DeleteProfileTask(this, action, profileGuid, selectedGuid, password);
            deleteTask.execute();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final Profile p = profiles.get(position);
        // The placeholder at 0 never asks for unlocking. A locked target clears selectedGuid
        // until action 306 reports the unlock.
        if (position != 0 && p.isLocked()) {
            // Clearing the target disables confirmation while the move switch is on, until the
            // unlock reports back through onLockAction.
            selectedGuid = 0;
            updateViews();
            // Locked profiles have to be unlocked first
            ProfileLockDialog.show(getChildFragmentManager(), null, 306, p.getGuid());
        } else {
            selectedGuid = p.getGuid();
            updateViews();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        selectedGuid = 0;
        updateViews();
    }

    private void updateViews() {
        // Does nothing until the dialog exists; the confirm listener is set again on every call.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Profile profile = UserSession.findProfile(profileGuid);
            binding.nameText.setText(profile.getName());
            final Button confirmButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            confirmButton.setOnClickListener(v -> onConfirmClick(v));

            // With no content there is nothing to move or remove, so the move controls are hidden
            // and deletion can be confirmed at once.
            if (vodCount == 0 && recordingCount == 0 && scheduleCount == 0) {
                binding.moveContentDescription.setText(R.string.NoExistingContentMessage);
                binding.contentDivider.getRoot().setVisibility(View.GONE);
                binding.keepContentLayout.setVisibility(View.GONE);
                binding.keepContentSwitch.setVisibility(View.GONE);
                binding.moveContentToTitle.setVisibility(View.GONE);
                binding.moveContentToSpinner.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
            } else {
                binding.contentDivider.getRoot().setVisibility(View.VISIBLE);
                binding.keepContentLayout.setVisibility(View.VISIBLE);
                binding.moveContentToTitle.setVisibility(View.VISIBLE);
                binding.moveContentToSpinner.setVisibility(View.VISIBLE);

                String description;
                // With the switch on, content is moved and confirming needs a chosen target; with
                // it off, content is removed, confirming is always allowed and the target controls
                // are hidden.
                if (binding.keepContentSwitch.isChecked()) {
                    binding.moveContentToSpinner.setEnabled(true);
                    confirmButton.setEnabled(selectedGuid != 0);
                    description = getString(R.string.ExistingContentWillBeMoved) + ":";
                    binding.moveContentToSpinner.setVisibility(View.VISIBLE);
                    binding.moveContentToTitle.setVisibility(View.VISIBLE);
                } else {
                    binding.moveContentToSpinner.setEnabled(false);
                    confirmButton.setEnabled(true);
                    description = getString(R.string.ExistingContentWillBeRemoved) + ":";
                    binding.moveContentToSpinner.setVisibility(View.GONE);
                    binding.moveContentToTitle.setVisibility(View.GONE);
                }
                // Example: vodCount 2, recordingCount 0 and scheduleCount 1 with the switch on
                // give the moved heading, a colon and a newline, then a bullet line with a
                // localized "2" and the plural for rented titles, then a bullet line with "1" and
                // the scheduled-recording form; the zero count adds no line.
                description = description + "\n";

                if (vodCount > 0) {
                    final String vod = TextHelper.pluralize("RentedVodAsset", vodCount, false);
                    description = description + "\u2022 " + CountryProvider.localizeDigits(String.valueOf(vodCount)) + " " + vod + "\n";
                }
                if (recordingCount > 0) {
                    final String recording = TextHelper.pluralize("Recording", recordingCount, false);
                    description = description + "\u2022 " + CountryProvider.localizeDigits(String.valueOf(recordingCount)) + " " + recording + "\n";
                }
                if (scheduleCount > 0) {
                    final String schedule = TextHelper.pluralize("ScheduledRecording", scheduleCount, false);
                    description = description + "\u2022 " + CountryProvider.localizeDigits(String.valueOf(scheduleCount)) + " " + schedule + "\n";
                }

                binding.moveContentDescription.setText(description);
                binding.moveContentDescription.applyFormatting();
            }
        }
    }

    private static class DeleteProfileTask extends AsyncTask<Void, ApiResponse> {
        /**
         * Held weakly so a pending request does not keep a closed dialog reachable; onPostExecute
         * returns early once the dialog is gone.
         */
        private final WeakReference<DeleteProfileDialog> dialogRef;
        private final int mode;
        private final long currentGuid;
        private final long profileGuid;
        private final long selectedGuid;
        private final String password;

        DeleteProfileTask(DeleteProfileDialog dialog, int mode, long profileGuid, long selectedGuid, String password) {
            this.dialogRef = new WeakReference<>(dialog);
            this.mode = mode;
            this.profileGuid = profileGuid;
            this.selectedGuid = selectedGuid;
            // Captured when the task is built, so a later change of the session's profile does not
            // affect the check in onPostExecute.
            this.currentGuid = UserSession.getCurrentProfile().getGuid();
            this.password = password;
        }

        @Override
        public ApiResponse doInBackground(Void... voids) {
            if (mode == 1) {
                // Mode 1 only asks which content the deletion would affect.
                return ApiClient.validateDeleteProfile(profileGuid);
            }
            return ApiClient.deleteProfile(profileGuid, selectedGuid, password);
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            if (dialogRef == null || dialogRef.get() == null) {
                return;
            }

            final DeleteProfileDialog dialog = dialogRef.get();
            if (response != null) {
                // onPreExecute disabled confirmation for delete modes, so an error re-enables it
                // to allow a retry. A dialog dismissed meanwhile, as after the lock prompt, has no
                // view left to show the error in.
                if (response.getErrorType() != 0) {
                    if (dialog.isAdded()) {
                        MessageDialogFragment.showApiError(dialog.getChildFragmentManager(), response);
                        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    }
                } else if (mode == 1) {
                    // A successful mode 1 response is cast to ProfileDeleteResponse, and its
                    // counts drive updateViews.
                    final ProfileDeleteResponse deleteResponse = (ProfileDeleteResponse) response;
                    dialog.vodCount = deleteResponse.getVodPurchasedTitleCount();
                    dialog.recordingCount = deleteResponse.getPvrRecordedContentCount();
                    dialog.scheduleCount = deleteResponse.getPvrScheduleCount();

                    dialog.updateViews();
                } else if (mode == 305) {
                    ToastHelper.getInstance().showResource(R.string.ProfileDeleted, Toast.LENGTH_SHORT);

                    // Deleting the active profile leaves the session without a current profile.
                    if (profileGuid == currentGuid) {
                        UserSession.setCurrentProfile(null);
                    }

                    dialog.notifyDeleted(profileGuid);
                    // Clearing the listener after one notification means it fires at most once per
                    // instance.
                    dialog.deleteListener = null;

                    dialog.dismiss();
                }
            }

            // Runs for every outcome, including a null response, as long as the fragment still has
            // a context, so the throbber does not stay up after the request ends.
            if (dialog.getContext() != null) {
                dialog.binding.scrollView.setVisibility(View.VISIBLE);
                dialog.binding.throbber.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPreExecute() {
            // Delete modes disable confirmation until the response arrives; validation leaves the
            // button alone.
            if (mode != 1) {
                ((AlertDialog) dialogRef.get().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }

            dialogRef.get().binding.scrollView.setVisibility(View.GONE);
            dialogRef.get().binding.throbber.setVisibility(View.VISIBLE);
        }
    }
}
