/*
 * Builds the account list as a mix of item types: ItemType markers, SectionLabel headers and
 * Profile objects, with dividers after each profile. The list is rebuilt on every onStart. Taps
 * and pull-to-refresh are passed to the parent fragment cast to UserFragment, with action 301 used
 * for switching profiles.
 */
package tv.perception.android.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import app.home.BaseFragment;
import app.cast.events.CastManager;
import app.model3.Feature;
import app.session.SessionConfig;
import app.session.UserSession;
import tv.perception.android.model.Profile;
import app.profiles2.NewProfileDialog;
import app.profiles2.ProfileLockDialog;
import tv.perception.android.views.SectionViews;
import tv.perception.clients.mobile.android.R;

/**
 * Shows the user item, the selected profile and the other profiles to switch to, plus a
 * create-profile entry. Switching and refreshing are passed to the result of getParentFragment() cast to
 * UserFragment.
 */
public class UserProfileFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "UserProfileFragment";

    @BindView(R.id.SwipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.absListView)
    ListView listView;

    /**
     * The adapter is created once and kept when the view is recreated, so onActivityCreated only
     * attaches it to the new ListView.
     */
    private ProfileAdapter profileAdapter = null;

    public static UserProfileFragment newInstance() {
        return new UserProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.swipe_refresh_listview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(R.color.skincolor);
        swipeRefreshLayout.setOnRefreshListener(this);
        if (profileAdapter == null) {
            profileAdapter = new ProfileAdapter(getActivity(), true);
        }
        listView.setDividerHeight(0);
        listView.setAdapter(profileAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshList();
    }

    @Override
    public void refreshList() {
        setTitle(getString(R.string.MyAccount), null);
        if (profileAdapter != null) {
            ArrayList<Object> list = new ArrayList<>();

            list.add(UserFragment.ItemType.USER);

            // Without the PROFILES feature, the list holds only the user row.
            if (SessionConfig.isFeatureEnabled(Feature.PROFILES)) {
                list.add(new SectionViews.SectionLabel(getString(R.string.SelectedProfile)));
                list.add(UserSession.getCurrentProfile());
                list.add(UserFragment.ItemType.DIVIDER_MAIN);

                if (SessionConfig.isFeatureEnabled(Feature.PROFILES) &&
                        UserSession.getProfiles() != null) {
                    list.add(new SectionViews.SectionLabel(getString(R.string.ChangeProfile)));
                    for (Profile profile : UserSession.getProfiles()) {
                        // The current profile is skipped by comparing guids, since it is already
                        // listed under SelectedProfile.
                        if (profile.getGuid() != UserSession.getProfileGuid()) {
                            list.add(profile);
                            list.add(UserFragment.ItemType.DIVIDER_MAIN);
                        }
                    }
                    // A Profile holding only the CreateProfile name stands for the create entry;
                    // onItemClick tells it apart by a guid of 0.
                    Profile profile = new Profile();
                    profile.setName(getString(R.string.CreateProfile));
                    list.add(profile);
                    list.add(UserFragment.ItemType.DIVIDER_MAIN);
                }
            }

            profileAdapter.setItems(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment caller = getParentFragment();
        Profile profile = (Profile) profileAdapter.getItem(position);
        // A guid of 0 opens NewProfileDialog. A locked profile opens ProfileLockDialog for action
        // 301, and any other profile goes straight to the parent's onAction(301) with its guid.
        if (profile.getGuid() == 0) {
            NewProfileDialog.show(getActivity().getSupportFragmentManager(), caller);
        } else {
            if (profile.isLocked()) {
                ProfileLockDialog.show(getActivity().getSupportFragmentManager(), caller, 301, profile.getGuid());
            } else {
                Bundle arg = new Bundle();
                arg.putLong("profileGuid", profile.getGuid());
                ((UserFragment) caller).onAction(301, arg);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A null check guards the call, since the result of getParentFragment() can be null.
        if (getParentFragment() != null) {
            ((UserFragment) getParentFragment()).refresh();
        }
    }

    public void setRefreshing(boolean enable) {
        // The views exist only after onCreateView has bound them, hence the null check.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(enable);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        CastManager.setupMenu(menu);
    }
}
