/*
 * Shows the current profile's settings: its name, buttons that open the rename, copy, reset,
 * delete and password dialogs, and three switches for locking, protected content and spoilers.
 * Changes to the lock and protected-content switches first go through a lock dialog unless
 * onProfileChosen has set accessGranted. ProfileUpdateTask then saves one flag on the server and
 * copies it into the session's profiles. The spoiler switch is saved by BookmarksVisibilityTask,
 * and a rename arrives through onCommand and runs ProfileRenameTask, which calls refreshScreen on
 * success. Wherever the code syncs a switch to stored state, it detaches the change listener first
 * so the sync starts no save.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.async.AsyncTask;
import app.profiles.BaseMaxWidthFragment;
import app.ui.binding.ProfileSettingsBinding;
import app.dialog.MessageDialogFragment;
import app.profiles2.ProfileLockDialog;
import app.session.UserSession;
import app.util2.DeviceUtils;
import app.util2.FileLogger;
import app.util2.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

public class ProfileSettingsFragment extends BaseMaxWidthFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ProfileChoiceListener {

    private static final String TAG = "k";

    private ProfileSettingsBinding binding;
    private ProfileUpdateTask updateTask;
    private ProfileRenameTask renameTask;
    /**
     * The host activity when it implements ProfileChoiceListener; null otherwise and after
     * onDetach, in which case onProfileChosen forwards nothing.
     */
    private ProfileChoiceListener callerListener;

    // Once set, switch changes no longer prompt the lock dialog
    private boolean accessGranted;

    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface only causes a logged warning, leaving
            // callerListener null.
            callerListener = (ProfileChoiceListener) context;
        } catch (ClassCastException classCastException) {
            FileLogger.log("[WARN] " + TAG + " must implement " + ProfileChoiceListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is null between onDestroyView and the next onCreateView, so callbacks that can
        // arrive late check it before touching views.
        binding = ProfileSettingsBinding.inflate(getLayoutInflater(), container, false);
        FrameLayout root = binding.getRoot();

        binding.editName.setOnClickListener(this);
        binding.copySettings.setOnClickListener(this);
        binding.resetSettings.setOnClickListener(this);
        binding.deleteProfile.setOnClickListener(this);
        binding.changePassword.setOnClickListener(this);

        // Tapping one of these rows flips its switch in onClick, which then fires onCheckedChanged
        // just like a tap on the switch itself.
        binding.accessProfile.setOnClickListener(this);
        binding.watchProtectedContent.setOnClickListener(this);

        // onClick has no branch for the two switch ids, so these clicks do nothing there; their
        // state change reaches onCheckedChanged.
        binding.accessProfileSwitch.setOnClickListener(this);
        binding.watchProtectedContentSwitch.setOnClickListener(this);
        binding.showSpoilers.setOnClickListener(this);

        applyMaxWidthOnPreDraw(root);
        refreshSwitches();

        return root;
    }

    /**
     * Syncs the three switches to the current profile. Every change listener is removed first,
     * because setChecked would otherwise call onCheckedChanged and open the lock dialog or start a
     * save for a value that was only being displayed. With no current profile the switches keep
     * their previous state and the spoiler switch gets no listener.
     */
    private void refreshSwitches() {
        // Refresh switch states
        binding.showSpoilersSwitch.setOnCheckedChangeListener(null);
        binding.accessProfileSwitch.setOnCheckedChangeListener(null);
        binding.watchProtectedContentSwitch.setOnCheckedChangeListener(null);

        Profile profile = UserSession.getCurrentProfile();
        if (profile != null) {
            binding.accessProfileSwitch.setChecked(profile.isLocked());
            // The protected-content switch is on when UserSession judges the profile's restriction
            // age as restricting content.
            binding.watchProtectedContentSwitch.setChecked(UserSession.isContentRestricted(profile.getProfileContentRestrictionAge()));
            binding.showSpoilers.setVisibility(View.VISIBLE);
            // Inverted: the switch is on when bookmarks are not hidden, matching hidden =
            // !isChecked() in BookmarksVisibilityTask.
            binding.showSpoilersSwitch.setChecked(!profile.isBookmarksHidden());
            binding.showSpoilersSwitch.setOnCheckedChangeListener(this);
        }

        // Labels are the Yes and No strings upper-cased in the device's default locale.
        binding.accessProfileSwitch.setTextOff(getString(R.string.No).toUpperCase(Locale.getDefault()));
        binding.accessProfileSwitch.setTextOn(getString(R.string.Yes).toUpperCase(Locale.getDefault()));
        binding.accessProfileSwitch.setTextColor(Color.WHITE);
        binding.accessProfileSwitch.setOnCheckedChangeListener(this);

        binding.watchProtectedContentSwitch.setTextOff(getString(R.string.No).toUpperCase(Locale.getDefault()));
        binding.watchProtectedContentSwitch.setTextOn(getString(R.string.Yes).toUpperCase(Locale.getDefault()));
        binding.watchProtectedContentSwitch.setTextColor(Color.WHITE);
        binding.watchProtectedContentSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the views go; the tasks check binding for null before using
        // it.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callerListener = null;
    }

    @Override
    public void refreshScreen() {
        // Updates only the name, not the switches, and reads binding without a null check, so it
        // must run while the view exists; ProfileUpdateTask checks binding before calling it.
        binding.name.setText(UserSession.getProfileName());
    }

    @Override
    public void onCommand(int command, Bundle extras) {
        // Bundle.getInt returns 0 for a missing key, so a rename runs only when extras carry an
        // action that is neither absent, 0 nor 315. For example, action 315 or no extras at all
        // takes the else branch and only resyncs the switches, if the view still exists.
        if (extras != null && extras.getInt("action") != 0 && 315 != extras.getInt("action")) {
            // Rename Profile action.
            String newName = extras.getString("new_name");
            if (renameTask != null && renameTask.isActive()) {
                renameTask.cancel();
            }
            // The profile guid is passed as the task's profileId, which ProfileRenameTask later
            // uses to find the cached profile to rename.
            renameTask = new ProfileRenameTask(this, UserSession.getProfileGuid(), newName);
            //noinspection unchecked
            renameTask.execute(getLifecycleScope());
        } else if (binding != null) {
            refreshSwitches();
        }
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.ProfileSettings);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleResources(R.string.ProfileSettings, 0);
    }

    @Override
    protected View getContentView() {
        return binding.layoutContainer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // By the time this runs the switch already shows the new value. Without accessGranted the
        // lock dialog decides: confirming saves, cancelling flips the switch back.
        if (buttonView.getId() == R.id.accessProfileSwitch) {
            if (!accessGranted) {
                ProfileLockDialog.showWithListener(
                        getParentFragmentManager(), this, 304, UserSession.getProfileGuid(), new ProfileLockDialog.LockDialogListener() {
                            @Override
                            public void onLockAction(int action, long user) {
                                // The new task reads both switches afresh in onPreExecute.
                                startUpdateTask(1);
                            }

                            @Override
                            public void onCancel() {
                                // The listener is detached during the revert so the flip back does
                                // not reopen the lock dialog.
                                binding.accessProfileSwitch.setOnCheckedChangeListener(null);
                                binding.accessProfileSwitch.toggle();
                                binding.accessProfileSwitch.setOnCheckedChangeListener(ProfileSettingsFragment.this);
                            }
                        });
            } else {
                // Access was already granted in this fragment, so the change is saved without
                // asking.
                startUpdateTask(1);
            }
        } else if (buttonView.getId() == R.id.watchProtectedContentSwitch) {
            if (!accessGranted) {
                ProfileLockDialog.showWithListener(
                        getParentFragmentManager(), this, 304, UserSession.getProfileGuid(), new ProfileLockDialog.LockDialogListener() {
                            @Override
                            public void onLockAction(int action, long user) {
                                startUpdateTask(2);
                            }

                            @Override
                            public void onCancel() {
                                binding.watchProtectedContentSwitch.setOnCheckedChangeListener(null);
                                binding.watchProtectedContentSwitch.toggle();
                                binding.watchProtectedContentSwitch.setOnCheckedChangeListener(ProfileSettingsFragment.this);
                            }
                        });
            } else {
                startUpdateTask(2);
            }
        } else if (buttonView.getId() == R.id.showSpoilersSwitch) {
            // Save profile settings action.
            //noinspection unchecked
            new BookmarksVisibilityTask(this).execute();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.editName) {
            // Edit current profile name.
            RenameProfileDialog.show(getParentFragmentManager(), this, UserSession.getProfileGuid());
        } else if (view.getId() == R.id.copySettings) {
            // Copy profile settings action.
            CopySettingsDialog.show(getParentFragmentManager());
        } else if (view.getId() == R.id.resetSettings) {
            // Reset profile settings action.
            ResetSettingsDialog.show(getParentFragmentManager());
        } else if (view.getId() == R.id.deleteProfile) {
            // Delete current profile action.
            DeleteProfileDialog.show(getParentFragmentManager(), this);
        } else if (view.getId() == R.id.changePassword) {
            // Change password action.
            ChangePasswordDialog.show(getParentFragmentManager());
        } else if (view.getId() == R.id.accessProfile) {
            // Uses setChecked with the listener attached, so a row tap takes the same lock-dialog
            // and save path as a switch tap.
            binding.accessProfileSwitch.setChecked(!binding.accessProfileSwitch.isChecked());
        } else if (view.getId() == R.id.watchProtectedContent) {
            binding.watchProtectedContentSwitch.setChecked(!binding.watchProtectedContentSwitch.isChecked());
        } else if (view.getId() == R.id.showSpoilers) {
            binding.showSpoilersSwitch.setChecked(!binding.showSpoilersSwitch.isChecked());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshScreen();
        // Screen views are tracked only on TV devices.
        if (DeviceUtils.isTv(requireContext())) {
            App.trackScreenName(getScreenTitle());
        }
    }

    /**
     * Sets accessGranted for the rest of this instance's life, pops the back stack and passes the
     * chosen guid on to the host, if it listens.
     */
    @Override
    public void onProfileChosen(long profileGuid) {
        accessGranted = true;
        getParentFragmentManager().popBackStack();
        if (callerListener != null) {
            callerListener.onProfileChosen(profileGuid);
        }
    }

    /**
     * Starts an update task for the given mode. A running task is cancelled only when it saves
     * the same flag, so a pending save of the other flag is kept.
     */
    private void startUpdateTask(int mode) {
        if (updateTask != null && updateTask.isActive() && updateTask.mode == mode) {
            updateTask.cancel();
        }
        updateTask = new ProfileUpdateTask();
        // The mode is stored before execute so the check above can read it while this task runs;
        // doInBackground then sets the same value from params.
        updateTask.mode = mode;
        updateTask.execute(mode);
    }

    /**
     * Saves one profile flag per run: mode 1 sends the lock switch, and any other mode sends the
     * protected-content switch. As an inner class it reads the fragment's binding in onPreExecute,
     * so it must be started while the view exists.
     */
    private class ProfileUpdateTask extends AsyncTask<Integer, ApiResponse> {
        private int mode;
        /**
         * Snapshots of the two switches taken in onPreExecute; only the one matching mode is sent
         * and stored.
         */
        private boolean locked;
        private boolean contentRestricted;

        @Override
        public ApiResponse doInBackground(Integer... params) {
            mode = params[0];
            ApiResponse response;

            if (mode == 1) {
                App.sendButtonEvent(R.string.GaProfileSetLocked, 0L);
                response = ApiClient.setProfileLocked(UserSession.getProfileGuid(), locked);
            } else {
                App.sendButtonEvent(R.string.GaProfileSetContentRestriction, 0L);
                response = ApiClient.setProfileContentRestriction(UserSession.getProfileGuid(), contentRestricted);
            }

            return response;
        }

        @Override
        public void onPreExecute() {
            // Both switches are read whatever the mode, so the saved value is the one shown when
            // the task started, not one the user changes later.
            locked = binding.accessProfileSwitch.isChecked();
            contentRestricted = binding.watchProtectedContentSwitch.isChecked();
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            if (response == null) {
                return;
            }
            // On success the flag is written to the current profile and to its entry in the
            // profile list; on failure neither changes.
            if (response.getErrorType() == 0) {
                if (mode == 1) {
                    UserSession.getCurrentProfile().setLocked(locked);
                    ToastHelper.getInstance().showResource(R.string.ProfileSettingSaved, Toast.LENGTH_SHORT);
                } else {
                    UserSession.getCurrentProfile().setContentRestricted(contentRestricted);
                    ToastHelper.getInstance().showResource(R.string.ProfileSettingSaved, Toast.LENGTH_SHORT);
                }
                // The matching entry in the profile list gets the saved flag so it agrees with
                // the current profile.
                for (Profile profile : UserSession.getProfiles()) {
                    // Entries are matched by guid, and the flag is chosen by the same mode test as
                    // above.
                    if (profile.getGuid() == UserSession.getProfileGuid()) {
                        if (mode == 1) {
                            profile.setLocked(locked);
                        } else {
                            profile.setContentRestricted(contentRestricted);
                        }
                    }
                }
            } else {
                // The error dialog needs the parent fragment manager, so it is shown only while
                // the fragment is attached.
                if (isAdded()) {
                    MessageDialogFragment.showApiError(getParentFragmentManager(), response);
                }
            }
            if (binding != null) {
                refreshScreen();
            }
        }
    }

    /**
     * Saves whether bookmarks are hidden. The wanted value is fixed when the task is built. The
     * switch is disabled while the request runs so it cannot be toggled again, and it is
     * re-enabled at the end after success or failure.
     */
    private class BookmarksVisibilityTask extends AsyncTask<Void, ApiResponse> {
        private final boolean hidden;
        private final WeakReference<ProfileSettingsFragment> fragmentRef;

        public BookmarksVisibilityTask(ProfileSettingsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
            // Read from the switch at construction, before execute, so it reflects the toggle that
            // created this task.
            hidden = !binding.showSpoilersSwitch.isChecked();
        }

        @Override
        public ApiResponse doInBackground(Void... params) {
            return ApiClient.setBookmarksHidden(hidden);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            binding.showSpoilersSwitch.setEnabled(false);
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            // A null response counts as a failure and takes the revert branch.
            if (response != null && response.getErrorType() == 0) {
                Profile profile = UserSession.getCurrentProfile();
                if (profile != null) {
                    profile.setBookmarksHidden(hidden);
                }
            } else {
                if (fragmentRef.get() != null && binding != null) {
                    binding.showSpoilersSwitch.setOnCheckedChangeListener(null);
                    // Flips the switch back to its value before the failed toggle, with the
                    // listener detached so no new task starts.
                    binding.showSpoilersSwitch.setChecked(!binding.showSpoilersSwitch.isChecked());
                    binding.showSpoilersSwitch.setOnCheckedChangeListener(fragmentRef.get());
                }
            }

            if (fragmentRef.get() != null && binding != null) {
                // Runs after both success and failure, so the switch is not left disabled while
                // the view exists.
                binding.showSpoilersSwitch.setEnabled(true);
            }
        }
    }

}
