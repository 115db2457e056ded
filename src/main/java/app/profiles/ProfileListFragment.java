/*
 * Base for the profile settings screen: a ListView backed by the adapter from createAdapter and
 * filled from getItems, with child fragments placed in a main and a right container. Commands
 * arrive through onCommand, which stores names from the bundle and either validates a name with
 * PurchaseValidationTask or starts a ProfilesLoadTask with the command as its action. That task
 * adds or fetches a profile and reloads the profile list in the background, then refreshes this
 * screen, the child containers and the bottom navigation, and for some actions clears the activity
 * back stack and notifies the home fragment. newName and pendingName are shared between onCommand,
 * the validation callbacks and the task.
 */
package app.profiles;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.account.PurchaseValidationTask;
import app.async.AsyncTask;
import app.cast.events.CastManager;
import app.channeledit.ChannelEditFragment;
import app.dialog.MessageDialogFragment;
import app.home.BaseFragment;
import app.home.HomeActivity;
import app.home2.HomeFragment;
import app.model3.Feature;
import app.profiles2.NewProfileDialog;
import app.profiles3.ProfileManagementFragment;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;
import app.util2.DeviceUtils;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ProfileAddResponse;
import tv.perception.android.net.ProfilesResponse;
import tv.perception.android.views.bottomNavigation.BottomNavigationManager;
import tv.perception.clients.mobile.android.R;

public abstract class ProfileListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    protected ProfileListAdapter adapter;
    /**
     * Set from the new_name bundle key and read once by the add action, which then clears it.
     */
    private String newName;
    /**
     * Sent to the add call together with newName; the validation callbacks set or clear it.
     */
    protected String pendingName;
    protected ListView listView;
    protected SwipeRefreshLayout swipeRefresh;
    private ProfilesLoadTask loadTask;
    protected HashMap<ListItemType, Integer> itemPositions;
    protected int selectedPosition = -1;

    /**
     * Row kinds; the adapter uses each constant's ordinal as its view type, so inserting or
     * reordering constants changes those numbers.
     */
    public enum ListItemType {
        DIVIDER_SPACE,
        DIVIDER_NAV,
        SECTION_NAV,
        SWITCH_PROFILE_TAB,
        SWITCH_PROFILE_MOBILE,
        USER,
        PROFILE,
        PROFILE_SETTINGS,
        PROFILE_MANAGEMENT,
        PROFILE_MANAGEMENT_LOCK,
        MY_DEVICES,
        MANAGE_TV_CHANNELS,
        MANAGE_RADIO_CHANNELS,
        CONTENT_LANGUAGE_SETTINGS,
        LANGUAGE,
        THEME,
        ABOUT,
        PLAYBACK_QUALITY,
        PLAYBACK_SETTINGS,
        REMINDER_SOUND,
        REMINDER_TIME
    }

    private static class ProfilesLoadTask extends AsyncTask<Bundle, ApiResponse> {
        /**
         * Read from the bundle in the background and used again in onPostExecute to decide whether
         * to reset navigation.
         */
        private int action;
        /**
         * Weak so the running task does not keep the fragment reachable.
         */
        private final WeakReference<ProfileListFragment> fragmentRef;

        ProfilesLoadTask(ProfileListFragment profileListFragment) {
            this.fragmentRef = new WeakReference<>(profileListFragment);
        }

        @Override
        public ApiResponse doInBackground(Bundle... bundles) {
            // Actions 301, 303 and 3011 fetch the profile named by profileGuid, and 303 first
            // creates it and stores its new guid; after that, or for any other action, the profile
            // list is loaded if the profile feature is on and a user is logged in, otherwise null
            // is returned.
            this.action = bundles[0].getInt("action");
            if (this.action == 303) {
                ProfileListFragment fragment = this.fragmentRef.get();
                if (fragment == null) {
                    return null;
                }
                ProfileAddResponse addProfile = ApiClient.addProfile(ProfileListFragment.getNewName(fragment), fragment.pendingName);
                // Cleared once used, so a later 303 without new_name takes the validation path in
                // onCommand.
                ProfileListFragment.setNewName(fragment, null);
                // An add error is returned as is, skipping the fetch and list steps.
                if (addProfile.getErrorType() != 0) {
                    return addProfile;
                }
                // The new guid feeds the single profile fetch below.
                bundles[0].putLong("profileGuid", addProfile.getProfileGuid());
            }
            int requestedAction = this.action;
            if (requestedAction == 301 || requestedAction == 303 || requestedAction == 3011) {
                ApiResponse profileResponse = ApiClient.getProfile(bundles[0].getLong("profileGuid"));
                // On a fetch error the list is still reloaded, but its result is dropped and the
                // fetch error is returned so it can be shown.
                if (profileResponse.getErrorType() != 0) {
                    ApiClient.listProfiles();
                    return profileResponse;
                }
            }
            return (SessionConfig.isFeatureEnabled(Feature.PROFILES) && Session.isLoggedIn()) ? ApiClient.listProfiles() : null;
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            Reference<ProfileListFragment> reference = this.fragmentRef;
            if (reference == null) {
                return;
            }
            ProfileListFragment listFragment = reference.get();
            if (listFragment != null) {
                SwipeRefreshLayout swipeRefreshLayout = listFragment.swipeRefresh;
                if (swipeRefreshLayout != null) {
                    // The spinner stops whatever the outcome, including a null response.
                    swipeRefreshLayout.setRefreshing(false);
                }
                Fragment mainFragment;
                if (listFragment.isAdded()) {
                    // The main container is checked first so a profile chooser there stops its own
                    // spinner even when the screen is not refreshed below.
                    mainFragment = listFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container);
                    if (mainFragment instanceof app.profiles2.ProfileListFragment) {
                        ((app.profiles2.ProfileListFragment) mainFragment).setRefreshing(false);
                    }
                } else {
                    mainFragment = null;
                }
                // Screen updates run only while the fragment is attached and its state is not
                // saved, since fragment transactions are not allowed after state is saved.
                if (!listFragment.isStateSaved() && listFragment.isAdded()) {
                    listFragment.refreshScreen();
                    Fragment rightFragment = listFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container_right);
                    Fragment containerFragment = listFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container);
                    // If a ProfileManagementFragment is in either container, it gets command 100,
                    // the main container's one first. This happens unless the result was a full
                    // ProfilesResponse. Otherwise a profile chooser in the right container rebuilds its
                    // list from the reloaded profiles.
                    if (!(rightFragment instanceof ProfileManagementFragment) && !(containerFragment instanceof ProfileManagementFragment)) {
                        if (rightFragment instanceof app.profiles2.ProfileListFragment) {
                            ((app.profiles2.ProfileListFragment) rightFragment).refreshScreen();
                        }
                    } else {
                        ProfileManagementFragment managementFragment = (ProfileManagementFragment) (containerFragment instanceof ProfileManagementFragment ? containerFragment : rightFragment);
                        if (!(response instanceof ProfilesResponse)) {
                            managementFragment.onCommand(100, null);
                        }
                    }
                    FragmentActivity activity = listFragment.getActivity();
                    if (activity instanceof HomeActivity) {
                        BottomNavigationManager bottomNavigation = ((HomeActivity) activity).bottomNavigation;
                        if (bottomNavigation != null) {
                            // Bottom navigation is refreshed and enabled again after each load.
                            bottomNavigation.refreshAndSetEnabled(true);
                        }
                    }
                    if (activity != null) {
                        int finishedAction = this.action;
                        // For actions 301 and 303 the activity's back stack is cleared to its root
                        // and the home fragment, if present and not saved, receives command 0.
                        if (finishedAction == 301 || finishedAction == 303) {
                            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            Fragment homeFragment = activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
                            if (homeFragment != null && !homeFragment.isStateSaved()) {
                                ((BaseFragment) homeFragment).onCommand(0, null);
                            }
                        }
                    }
                    // Errors are shown only when the main container does not hold a
                    // profile chooser. A null response shows nothing.
                    if (mainFragment instanceof app.profiles2.ProfileListFragment) {
                        ((app.profiles2.ProfileListFragment) mainFragment).refreshScreen();
                    } else if (response != null && response.getErrorType() != 0) {
                        MessageDialogFragment.showApiError(listFragment.getParentFragmentManager(), response);
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Without the profile feature the task is cancelled before it runs.
            if (SessionConfig.isFeatureEnabled(Feature.PROFILES)) {
                SwipeRefreshLayout swipeRefreshLayout = this.fragmentRef.get().swipeRefresh;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                    return;
                }
                return;
            }
            cancel();
        }
    }

    /**
     * Static accessors let the nested task read and clear the private newName.
     */
    static String getNewName(ProfileListFragment profileListFragment) {
        return profileListFragment.newName;
    }

    static void setNewName(ProfileListFragment profileListFragment, String newName) {
        profileListFragment.newName = newName;
    }

    /**
     * Used for command 313: a positive result stores the name as pendingName and calls
     * onProfileChanged, a negative result clears it, and a failure clears it and shows an error
     * dialog whose accept shows a retry dialog tied to this fragment with code 313.
     */
    private void validateAndAddProfile(final String str) {
        new PurchaseValidationTask(str, new PurchaseValidationTask.ValidationCallback() {
            @Override
            public void onValidated(boolean z2) {
                if (z2) {
                    ProfileListFragment.this.pendingName = str;
                    ProfileListFragment.this.onProfileChanged();
                } else {
                    ProfileListFragment.this.clearPendingName();
                }
            }

            @Override
            public void onValidationFailed(String str2) {
                ProfileListFragment.this.clearPendingName();
                MessageDialogFragment.showDialogWithCallback(ProfileListFragment.this.getParentFragmentManager(), -100, ProfileListFragment.this.getString(R.string.Oops), str2, new MessageDialogFragment.DialogCallback() {
                    @Override
                    public void onAccept() {
                        MessageDialogFragment.showDialogWithRetryForFragment(ProfileListFragment.this.getParentFragmentManager(), ProfileListFragment.this, 313, ProfileListFragment.this.getString(R.string.ProfileManagement), 313);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDecline() {
                    }
                });
            }
        }).execute(new Void[0]);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onRefresh() {
        // With a selected profile the refresh refetches it through action 3011; otherwise it only
        // reloads the list with command 0.
        if (SessionConfig.isFeatureEnabled(Feature.PROFILES) && Session.isLoggedIn() && !UserSession.isProfileSelectionRequired()) {
            Bundle bundle = new Bundle();
            bundle.putLong("profileGuid", UserSession.getCurrentProfile().getGuid());
            onCommand(3011, bundle);
        } else {
            onCommand(0, null);
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {
        super.onCreateMenu(menu);
        CastManager.setupMenu(menu);
    }

    @Override
    public void refreshScreen() {
        // Rebuilds all rows from getItems, so the adapter created in onViewCreated must already
        // exist.
        this.adapter.setItems(getItems());
    }

    // 304 is ignored; 313 validates the name before a profile is added, anything else reloads the profiles
    @Override
    public void onCommand(int i2, Bundle bundle) {
        if (i2 != 304) {
            if (i2 != 313) {
                // Names from the bundle are stored before any branch, so they stay set when
                // validation runs instead of the task.
                if (bundle != null) {
                    if (bundle.containsKey("new_name")) {
                        this.newName = bundle.getString("new_name");
                    }
                    if (bundle.containsKey("extra_bundle")) {
                        this.pendingName = bundle.getString("extra_bundle");
                    }
                }
                // Command 303 with a pending name but no new name validates the pending name
                // first: success opens the new profile dialog, and on failure accepting the error
                // dialog restores the name and sends 303 again.
                if (i2 == 303 && this.pendingName != null && TextUtils.isEmpty(this.newName)) {
                    // Kept here: onValidated(false) clears pendingName before onValidationFailed runs.
                    final String failedName = this.pendingName;
                    new PurchaseValidationTask(this.pendingName, new PurchaseValidationTask.ValidationCallback() {
                        @Override
                        public void onValidated(boolean z2) {
                            if (z2) {
                                NewProfileDialog.show(ProfileListFragment.this.requireActivity().getSupportFragmentManager(), ProfileListFragment.this.getParentFragment());
                            } else {
                                ProfileListFragment.this.clearPendingName();
                            }
                        }

                        @Override
                        public void onValidationFailed(String str) {
                            ProfileListFragment.this.pendingName = null;
                            MessageDialogFragment.showDialogWithCallback(ProfileListFragment.this.getParentFragmentManager(), -100, ProfileListFragment.this.getString(R.string.Oops), str, new MessageDialogFragment.DialogCallback() {
                                @Override
                                public void onAccept() {
                                    ProfileListFragment.this.pendingName = failedName;
                                    ProfileListFragment.this.onCommand(303, null);
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDecline() {
                                }
                            });
                        }
                    }).execute(new Void[0]);
                    return;
                }
                // Each task gets a bundle carrying the command as its action; for example command
                // 3011 with profileGuid 5 fetches profile 5 and then the list.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("action", i2);
                ProfilesLoadTask profilesLoadTask = this.loadTask;
                // Only one load runs at a time; a newer command cancels the running one before
                // starting its own.
                if (profilesLoadTask != null && profilesLoadTask.isActive()) {
                    this.loadTask.cancel();
                }
                this.loadTask = new ProfilesLoadTask(this);
                this.loadTask.execute(getLifecycleScope(), bundle);
                return;
            }
            // Command 313 without a bundle does nothing.
            if (bundle != null) {
                validateAndAddProfile(bundle.getString("extra_bundle"));
            }
        }
    }

    public void clearPendingName() {
        this.pendingName = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaSettings));
    }

    /**
     * Returns true and shows the after-action dialog when a channel editor in the main or right
     * container, the main one checked first, has modifications; otherwise returns false so normal
     * back handling goes ahead.
     */
    public boolean tryHandleBack() {
        ChannelEditFragment channelEditFragment;
        Fragment rightFragment = getChildFragmentManager().findFragmentById(R.id.fragment_container_right);
        Fragment mainFragment = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        if (mainFragment instanceof ChannelEditFragment) {
            channelEditFragment = (ChannelEditFragment) mainFragment;
        } else {
            channelEditFragment = rightFragment instanceof ChannelEditFragment ? (ChannelEditFragment) rightFragment : null;
        }
        if (channelEditFragment == null || !channelEditFragment.hasModifications()) {
            return false;
        }
        channelEditFragment.showAfterActionDialog(this, -1);
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefresh;
        if (swipeRefreshLayout != null) {
            UiHelper.styleSwipeRefresh(swipeRefreshLayout);
            this.swipeRefresh.setOnRefreshListener(this);
        }
        // The adapter lives as long as the fragment instance, so rows are built here only the
        // first time a view is created.
        if (this.adapter == null) {
            this.adapter = createAdapter();
            this.adapter.setItems(getItems());
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        if (!DeviceUtils.isTv(requireContext())) {
            // TV devices keep the default mode.
            this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        // The first load runs only on a fresh creation, not when restoring saved state.
        if (bundle == null) {
            onCommand(0, null);
        }
    }

    protected void addRightFragment(Fragment fragment) {
        replaceRightFragment(fragment, null);
    }

    protected void replaceRightFragment(Fragment fragment, String tag) {
        // Uses commit, so the swap happens later on the main thread and is not added to the back
        // stack.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_right, fragment, tag).commit();
    }

    protected void showFullScreenFragment(Fragment fragment) {
        // Animations are mirrored for right-to-left layouts.
        int enterAnim = !UiHelper.isRtl() ? R.anim.enter : R.anim.left_to_right;
        int exitAnim = !UiHelper.isRtl() ? R.anim.right_to_left : R.anim.exit;
        // The child back stack is emptied synchronously first, so the new fragment becomes the
        // single back stack entry above the base state.
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getChildFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).setCustomAnimations(enterAnim, exitAnim, enterAnim, exitAnim).addToBackStack(null).replace(R.id.fragment_container, fragment).commit();
    }

    protected abstract ProfileListAdapter createAdapter();

    /**
     * Called on first view creation and on each refreshScreen; the adapter renders ListItemType
     * markers, SectionLabels and Profiles, and any other object as an empty text row.
     */
    protected abstract ArrayList<Object> getItems();

    /**
     * Called after command 313 validates a name, with pendingName already set to it.
     */
    protected abstract void onProfileChanged();
}
