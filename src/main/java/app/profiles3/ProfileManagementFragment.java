/*
 * Shows the profile-management list and runs the create, rename, delete and protection actions
 * behind it. refreshProfiles rebuilds the list from UserSession's profiles. It puts a lock row, a
 * divider and a section label first and ends with a create entry built from a fresh Profile. Row
 * taps, icon taps and context-menu picks open dialogs. Commands arriving in onCommand start
 * background tasks that call ApiClient, then either call reloadProfiles to rebuild the list or
 * show an API error dialog. The tasks hold the fragment only through weak references, so a result
 * that arrives after the fragment is gone changes no UI.
 */
package app.profiles3;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.ui.binding.SwipeListBinding;

import app.dialog.MessageDialogFragment;

import app.util2.FileLogger;
import app.util2.DeviceUtils;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

import ui.ProfileRenameTask;
import ui.ProfileChoiceListener;
import ui.DeleteProfileDialog;
import ui.RenameProfileDialog;

import app.profiles.BaseMaxWidthFragment;
import app.profiles.ProfileListAdapter;
import app.profiles.ProfileListFragment;

import app.profiles2.NewProfileDialog;

import app.session.SessionConfig;
import app.session.UserSession;

import app.cast.events.CastManager;

import app.async.AsyncTask;

import tv.perception.android.views.SectionViews;

import tv.perception.clients.mobile.android.R;

public class ProfileManagementFragment extends BaseMaxWidthFragment implements AdapterView.OnItemClickListener,
        ProfileChoiceListener {
    public static final String TAG = "d";

    /**
     * Set in onCreateView and cleared in onDestroyView, so getContentView and applyMaxWidth rely
     * on a live view.
     */
    private SwipeListBinding binding;

    /**
     * Created once in onViewCreated and reused when the view is recreated; refreshProfiles does
     * nothing while this is still null.
     */
    private ProfileListAdapter adapter = null;
    /**
     * Read from the arguments in onViewCreated and passed on to the delete dialog and to
     * AddProfileTask.
     */
    private String password;

    /**
     * The host context when it implements ProfileChoiceListener; set in onAttach, cleared in
     * onDetach, and otherwise null.
     */
    private ProfileChoiceListener listener;
    /**
     * Latest rename request; onCommand cancels it if it is still active before starting another.
     */
    private ProfileRenameTask renameTask;

    /**
     * One listener instance kept in a field so that SetProtectedTask can detach it and reattach
     * the very same object after reverting a switch.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = this::setProtection;


    /**
     * Each toggle sends the new checked state at once; the switch already shows that state and is
     * flipped back only if the server reports an error.
     */
    private void setProtection(CompoundButton compoundButton, boolean enabled) {
        new SetProtectedTask(this, compoundButton, enabled).execute();
    }

    /**
     * Sends the protection flag in the background and holds the fragment and switch weakly, so a
     * late reply does not keep either alive.
     */
    private static class SetProtectedTask extends AsyncTask<Void, ApiResponse> {
        private final boolean enabled;
        private final WeakReference<ProfileManagementFragment> fragmentRef;
        private final WeakReference<CompoundButton> compoundButtonRef;

        public SetProtectedTask(ProfileManagementFragment profileManagementFragment, CompoundButton compoundButton, boolean enabled) {
            this.enabled = enabled;
            this.fragmentRef = new WeakReference<>(profileManagementFragment);
            this.compoundButtonRef = new WeakReference<>(compoundButton);
        }

        @Override
        public ApiResponse doInBackground(Void... voids) {
            return ApiClient.setProtectedProfileManagement(this.enabled);
        }

        @Override
        public void onPostExecute(ApiResponse apiResponse) {
            if (apiResponse == null) {
                return;
            }
            // Error type 0 means success, and the flag is then stored through
            // SessionConfig.setRecordingEnabled. On an error the switch is reverted, but only
            // while both the switch and the fragment still exist; a null response leaves the
            // switch as toggled.
            if (apiResponse.getErrorType() == 0) {
                SessionConfig.setRecordingEnabled(this.enabled);
            } else if (this.compoundButtonRef.get() != null && this.fragmentRef != null && this.fragmentRef.get() != null) {
                // Revert the switch without triggering the listener again
                CompoundButton compoundButton = this.compoundButtonRef.get();
                compoundButton.setOnCheckedChangeListener(null);
                compoundButton.setChecked(!compoundButton.isChecked());
                // getCheckedListener hands back the fragment's single listener instance, so later
                // toggles still start a request.
                compoundButton.setOnCheckedChangeListener(ProfileManagementFragment.getCheckedListener(this.fragmentRef.get()));
            }
        }
    }

    /**
     * Lets the static nested task read the private listener field.
     */
    static android.widget.CompoundButton.OnCheckedChangeListener getCheckedListener(ProfileManagementFragment profileManagementFragment) {
        return profileManagementFragment.checkedChangeListener;
    }

    /**
     * Profile icons carry their Profile as the view tag. Icon1 opens rename and Icon2 opens delete
     * with the stored password; any other tag or id is ignored.
     */
    private void onProfileIconClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Profile) {
            if (view.getId() == R.id.Icon1) {
                RenameProfileDialog.show(getParentFragmentManager(), this, ((Profile) tag).getGuid());
            } else if (view.getId() == R.id.Icon2) {
                DeleteProfileDialog.showInternal(requireActivity().getSupportFragmentManager(), this, ((Profile) tag).getGuid(), this.password);
            }
        }
    }

    /**
     * The password is stored under "password" in the arguments and read back in onViewCreated.
     */
    public static ProfileManagementFragment newInstance(String password) {
        ProfileManagementFragment profileManagementFragment = new ProfileManagementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("password", password);
        profileManagementFragment.setArguments(bundle);
        return profileManagementFragment;
    }

    /**
     * Static entry point that lets the nested tasks rebuild the list.
     */
    static void reloadProfiles(ProfileManagementFragment profileManagementFragment) {
        profileManagementFragment.refreshProfiles();
    }

    /**
     * With two profiles in the session the list becomes lock, divider, label, profile, profile,
     * create (six rows); with null profiles it is the four fixed rows.
     */
    private void refreshProfiles() {
        if (this.adapter != null) {
            ArrayList<Object> items = new ArrayList<>();
            items.add(ProfileListFragment.ListItemType.PROFILE_MANAGEMENT_LOCK);
            items.add(ProfileListFragment.ListItemType.DIVIDER_NAV);
            items.add(new SectionViews.SectionLabel(getString(R.string.YourProfiles)));
            if (UserSession.getProfiles() != null) {
                for (Profile profile : UserSession.getProfiles()) {
                    items.add(profile);
                }
            }
            // onItemClick treats a row whose guid is 0 as this create entry.
            Profile createEntry = new Profile();
            createEntry.setName(getString(R.string.CreateProfile));
            items.add(createEntry);
            this.adapter.setItems(items);
        }
    }

    /**
     * With no current profile, this screen is popped and the guid is forwarded to the host
     * listener if one is attached. Otherwise the choice is handled as command 305, which reloads
     * the list.
     */
    @Override
    public void onProfileChosen(long guid) {
        if (UserSession.getCurrentProfile() == null) {
            getParentFragmentManager().popBackStack();
            if (this.listener != null) {
                this.listener.onProfileChosen(guid);
                return;
            }
            return;
        }
        onCommand(305, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, a warning is logged and listener stays
            // null.
            this.listener = (ProfileChoiceListener) context;
        } catch (ClassCastException e) {
            FileLogger.log("[WARN] " + TAG + " must implement "
                    + ProfileChoiceListener.class.getSimpleName());
        }
    }

    /**
     * Fetches profiles in the background; on success reloadProfiles rebuilds the rows from
     * UserSession, otherwise an API error dialog is shown.
     */
    private static class ListProfilesTask extends AsyncTask<Void, ApiResponse> {
        private final WeakReference<ProfileManagementFragment> fragmentRef;


        @Override
        public ApiResponse doInBackground(Void... voids) {
            return ApiClient.listProfiles();
        }

        private ListProfilesTask(ProfileManagementFragment profileManagementFragment) {
            this.fragmentRef = new WeakReference<>(profileManagementFragment);
        }

        @Override
        public void onPostExecute(ApiResponse apiResponse) {
            if (apiResponse == null) {
                return;
            }
            // Without a live fragment the result is dropped.
            if (this.fragmentRef != null && this.fragmentRef.get() != null) {
                ProfileManagementFragment profileManagementFragment = this.fragmentRef.get();
                if (apiResponse.getErrorType() == 0) {
                    ProfileManagementFragment.reloadProfiles(profileManagementFragment);
                } else {
                    MessageDialogFragment.showApiErrorForFragment(profileManagementFragment.getParentFragmentManager(), null, apiResponse);
                }
            }
        }
    }

    /**
     * Rows that are not a Profile, and menu ids other than delete and rename, fall through to
     * super. Delete and rename consume the event even when the profile is null.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        if (!(this.adapter.getItem(adapterContextMenuInfo.position) instanceof Profile)) {
            return super.onContextItemSelected(menuItem);
        }
        Profile profile = (Profile) this.adapter.getItem(adapterContextMenuInfo.position);
        if (itemId == R.id.option_delete_profile) {
            if (profile != null) {
                DeleteProfileDialog.showInternal(requireActivity().getSupportFragmentManager(), this, profile.getGuid(), this.password);
            }
            return true;
        } else if (itemId != R.id.option_rename_profile) {
            return super.onContextItemSelected(menuItem);
        } else {
            if (profile != null) {
                RenameProfileDialog.show(getParentFragmentManager(), this, profile.getGuid());
            }
            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = SwipeListBinding.inflate(layoutInflater, viewGroup, false);
        RelativeLayout root = this.binding.getRoot();
        // Width limiting is deferred until the root is about to draw.
        applyMaxWidthOnPreDraw(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        super.onToolbarCreated(toolbar);
        // Removes any toolbar items so this screen shows none of its own.
        toolbar.getMenu().clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onCreateMenu(Menu menu) {
        super.onCreateMenu(menu);
        // Adds the cast entries to the options menu.
        CastManager.setupMenu(menu);
    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        // A screen refresh rebuilds the list from the current session data without a network call.
        refreshProfiles();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the pending name held by a ProfileListFragment parent when this screen pauses.
        if (getParentFragment() != null && (getParentFragment() instanceof ProfileListFragment)) {
            ((ProfileListFragment) getParentFragment()).clearPendingName();
        }
    }

    @Override
    public void onCommand(int command, Bundle bundle) {
        if (command == 0 && bundle == null) {
            new ListProfilesTask(this).execute();
        } else if (command == 303) {
            new AddProfileTask(this, bundle.getString("new_name"), this.password).execute();
        } else if (command == 305 || command == 100) {
            new ListProfilesTask(this).execute();
        } else {
            if (this.renameTask != null && this.renameTask.isActive()) {
                this.renameTask.cancel();
            }
            this.renameTask = new ProfileRenameTask(this, bundle.getLong("guid"), bundle.getString("new_name"));
            this.renameTask.execute();
        }
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.GaProfileManagement);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleResources(R.string.ProfileManagement, 0);
    }

    @Override
    protected View getContentView() {
        // Needs binding to be set, so it holds only between onCreateView and onDestroyView.
        return this.binding.listView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        Object item = this.adapter.getItem(adapterContextMenuInfo.position);
        if ((item instanceof Profile) && ((Profile) item).getGuid() != 0) {
            MenuInflater menuInflater = requireActivity().getMenuInflater();
            Profile profile = (Profile) item;
            menuInflater.inflate(R.menu.context_profile_management, contextMenu);
            contextMenu.findItem(R.id.option_rename_profile).setVisible(!profile.isLocked());
        }
    }

    /**
     * The create row (guid 0) opens the new-profile dialog. Any other row, including a null item,
     * opens its context menu; the null check short-circuits before getGuid.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Profile profile = (Profile) this.adapter.getItem(position);
        if (profile == null || profile.getGuid() != 0) {
            this.binding.listView.showContextMenuForChild(view);
        } else {
            NewProfileDialog.show(getParentFragmentManager(), this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen views are tracked only while analytics is enabled for this device.
        if (DeviceUtils.isAnalyticsEnabled(requireContext())) {
            App.trackScreenName(getScreenTitle());
        }
    }

    @Override
    protected void applyMaxWidth(View view) {
        super.applyMaxWidth(view);
        // Setting the list's current adapter again makes it lay out its rows anew at the changed
        // width.
        this.binding.listView.setAdapter(this.binding.listView.getAdapter());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getArguments() != null) {
            this.password = getArguments().getString("password");
        }
        // Pull-to-refresh is turned off on this screen.
        this.binding.swipeRefresh.setEnabled(false);
        if (this.adapter == null) {
            // The adapter gets the shared checked listener and a click listener that routes icon
            // taps to onProfileIconClick.
            this.adapter = new ProfileListAdapter(requireActivity(), 32);
            this.adapter.setOnCheckedChangeListener(this.checkedChangeListener);
            this.adapter.setProfileClickListener(iconView -> ProfileManagementFragment.this.onProfileIconClick(iconView));
        }
        this.binding.listView.setDividerHeight(0);
        this.binding.listView.setAdapter(this.adapter);
        this.binding.listView.setOnItemClickListener(this);
        // Registering the list is what lets onItemClick open a menu through
        // showContextMenuForChild and lets onCreateContextMenu fill it.
        registerForContextMenu(this.binding.listView);
        refreshProfiles();
    }

    /**
     * Adds a profile in the background using the stored password, holding the fragment weakly.
     */
    private static class AddProfileTask extends AsyncTask<Void, ApiResponse> {
        private final String password;
        private final WeakReference<ProfileManagementFragment> fragmentRef;
        private final String profileName;

        @Override
        public ApiResponse doInBackground(Void... voids) {
            ApiResponse addProfile = ApiClient.addProfile(this.profileName, this.password);
            // After a successful add, the profile list is fetched on the same background thread
            // before returning and its response is discarded; onPostExecute then rebuilds the
            // rows.
            if (addProfile.getErrorType() == 0) {
                ApiClient.listProfiles();
            }
            return addProfile;
        }

        private AddProfileTask(ProfileManagementFragment profileManagementFragment, String profileName, String password) {
            this.fragmentRef = new WeakReference<>(profileManagementFragment);
            this.profileName = profileName;
            this.password = password;
        }

        @Override
        public void onPostExecute(ApiResponse apiResponse) {
            if (apiResponse == null) {
                return;
            }
            // Success reloads the list and an error shows a dialog; either step runs only while
            // the fragment still exists.
            if (apiResponse.getErrorType() == 0 && this.fragmentRef != null && this.fragmentRef.get() != null) {
                ProfileManagementFragment.reloadProfiles(this.fragmentRef.get());
            } else if (apiResponse.getErrorType() != 0 && this.fragmentRef != null && this.fragmentRef.get() != null) {
                MessageDialogFragment.showApiErrorForFragment(this.fragmentRef.get().getParentFragmentManager(), null, apiResponse);
            }
        }
    }
}
