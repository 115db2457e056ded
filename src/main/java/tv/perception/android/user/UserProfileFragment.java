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

import tv.perception.android.BaseFragment;
import tv.perception.android.chromecast.CastMenu;
import tv.perception.android.enums.Feature;
import tv.perception.android.data.FeatureFlags;
import tv.perception.android.data.ProfileData;
import tv.perception.android.model.Profile;
import tv.perception.android.user.profile.ProfileEditActivity;
import tv.perception.android.user.profile.ProfileLockActivity;
import tv.perception.android.views.items.SectionHeaderItem;
import tv.perception.clients.mobile.android.R;

/**
 * Shows the user item, the selected profile and the other profiles to switch to, plus a
 * create-profile entry. Switching and refreshing are passed to the result of w() cast to
 * UserFragment.
 */
public class UserProfileFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "UserProfileFragment";

    @BindView
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView
    ListView listView;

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
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        swipeRefreshLayout.setColorSchemeResources(R.color.skincolor);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter is kept when the view is recreated and is created only once.
        if (profileAdapter == null) {
            profileAdapter = new ProfileAdapter(r(), true);
        }
        listView.setDividerHeight(0);
        listView.setAdapter(profileAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void e() {
        super.e();
        refreshList();
    }

    @Override
    public void refreshList() {
        setTitle(getString(R.string.MyAccount), null);
        if (profileAdapter != null) {
            ArrayList<Object> list = new ArrayList<>();

            list.add(UserFragment.ItemType.USER);

            if (FeatureFlags.isEnabled(Feature.PROFILES)) {
                list.add(new SectionHeaderItem(getString(R.string.SelectedProfile)));
                list.add(ProfileData.getSelectedProfile());
                list.add(UserFragment.ItemType.DIVIDER_MAIN);

                // A null profile list leaves out the change section and the create entry.
                if (FeatureFlags.isEnabled(Feature.PROFILES) &&
                        ProfileData.getProfiles() != null) {
                    list.add(new SectionHeaderItem(getString(R.string.ChangeProfile)));
                    for (Profile profile : ProfileData.getProfiles()) {
                        // The selected profile is matched by guid and left out of the change list.
                        if (profile.getGuid() != ProfileData.getSelectedGuid()) {
                            list.add(profile);
                            list.add(UserFragment.ItemType.DIVIDER_MAIN);
                        }
                    }
                    // A Profile with only a name set stands for the create entry. onItemClick
                    // treats a guid of 0 as that entry.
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
        Fragment caller = w();
        Profile profile = (Profile) profileAdapter.getItem(position);
        if (profile.getGuid() == 0) {
            ProfileEditActivity.show(r().o(), caller);
        } else {
            // A locked profile goes through the lock screen with action 301. Otherwise 301 goes
            // directly to the caller.
            if (profile.isLocked()) {
                ProfileLockActivity.show(r().o(), caller, 301, profile.getGuid());
            } else {
                Bundle arg = new Bundle();
                arg.putLong("profileGuid", profile.getGuid());
                ((UserFragment) caller).onAction(301, arg);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A null check guards the call, since the result of w() can be null.
        if (w() != null) {
            ((UserFragment) w()).refresh();
        }
    }

    public void setRefreshing(boolean enable) {
        // Safe to call before binding or after unbinding, when the field is null.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(enable);
        }
    }

    @Override
    public void e(Menu menu) {
        super.e(menu);

        CastMenu.setup(menu);
    }
}
