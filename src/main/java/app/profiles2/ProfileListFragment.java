/*
 * Shows a swipe-to-refresh list of profiles inside a parent profile screen. onStart rebuilds the
 * rows through refreshScreen, using UserSession and the list type given to newInstance. Type 16
 * lists the other profiles plus a create entry; type 8 builds a sectioned layout with the user
 * row, the selected profile and the others. Clicks and refresh gestures go to the parent
 * app.profiles.ProfileListFragment, either directly or through the new-profile and lock dialogs,
 * which target it.
 */
package app.profiles2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import app.cast.events.CastManager;

import app.dialog.MessageDialogFragment;

import app.model3.Feature;

import app.profiles.BaseMaxWidthFragment;
import app.profiles.ProfileListAdapter;

import app.session.SessionConfig;
import app.session.UserSession;

import app.ui.binding.SwipeListBinding;

import app.util2.DeviceUtils;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.model.Profile;
import tv.perception.android.views.SectionViews;
import tv.perception.clients.mobile.android.R;

public class ProfileListFragment extends BaseMaxWidthFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
{
	public static final String TAG = "h";
	private ProfileListAdapter adapter = null;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private int listType;

	/**
	 * The type is stored in arguments so it survives fragment recreation; onCreate reads it back.
	 */
	public static ProfileListFragment newInstance(int listType)
	{
		Bundle args = new Bundle();
		args.putInt("type", listType);

		ProfileListFragment fragment = new ProfileListFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// configure the swipe to refresh behavior
		UiHelper.styleSwipeRefresh(refreshLayout);
		refreshLayout.setOnRefreshListener(this);

		// The adapter is created once per fragment instance and reattached when the view is
		// recreated; refreshScreen only fills it when it exists.
		if (adapter == null)
		{
			adapter = new ProfileListAdapter(requireActivity(), 8);
		}

		listView.setDividerHeight(0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null)
		{
			// Without arguments listType stays 0, and refreshScreen then sets an empty list.
			listType = args.getInt("type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		SwipeListBinding viewBind = SwipeListBinding.inflate(inflater, container, false);

		RelativeLayout root = viewBind.getRoot();
		refreshLayout = viewBind.swipeRefresh;
		listView = viewBind.listView;

		applyMaxWidthOnPreDraw(root);

		return root;
	}

	@Override
	public void onRefresh()
	{
		// When getParentFragment() is non-null it must be an app.profiles.ProfileListFragment, or
		// the cast throws.
		if (getParentFragment() != null)
		{
			((app.profiles.ProfileListFragment) getParentFragment()).onRefresh();
		}
	}

	@Override
	public void onCreateMenu(Menu menu)
	{
		super.onCreateMenu(menu);
		CastManager.setupMenu(menu);
	}

	@Override
	public void refreshScreen()
	{
		setTitleAndSubtitle(getString(R.string.UserProfile), null);

		if (adapter != null)
		{
			ArrayList<Object> items = new ArrayList<>();

			// Type 16 adds the create entry only when UserSession has a profile list; type 8 below
			// adds it even without one, as long as the PROFILES feature is on.
			if (listType == 16)
			{
				// list the other profiles, without the current one
				if (UserSession.getProfiles() != null)
				{
					for (Profile profile : UserSession.getProfiles())
					{
						if (profile.getGuid() != UserSession.getProfileGuid())
						{
							items.add(profile);
						}
					}

					// onItemClick opens the new-profile flow for any item with guid 0; this entry
					// is a bare Profile carrying only the label as its name.
					Profile addProfileItem = new Profile();
					addProfileItem.setName(getString(R.string.CreateProfile));
					items.add(addProfileItem);
				}
			}
			else if (listType == 8)
			{
				// With PROFILES enabled and profiles A (current), B and C, type 8 yields
				// DIVIDER_SPACE, USER, DIVIDER_SPACE, DIVIDER_NAV, the Selected label, A,
				// DIVIDER_SPACE, DIVIDER_NAV, the Change label, B, C and the create entry; with
				// the feature off only the first four rows remain.
				app.profiles.ProfileListFragment.ListItemType divider = app.profiles.ProfileListFragment.ListItemType.DIVIDER_SPACE;
				items.add(divider);
				items.add(app.profiles.ProfileListFragment.ListItemType.USER);
				items.add(divider);
				app.profiles.ProfileListFragment.ListItemType dividerNav = app.profiles.ProfileListFragment.ListItemType.DIVIDER_NAV;
				items.add(dividerNav);
				if (SessionConfig.isFeatureEnabled(Feature.PROFILES))
				{
					items.add(new SectionViews.SectionLabel(getString(R.string.SelectedProfile)));
					items.add(UserSession.getCurrentProfile());
					if (SessionConfig.isFeatureEnabled(Feature.PROFILES))
					{
						if (UserSession.getProfiles() != null)
						{
							items.add(divider);
							items.add(dividerNav);
							items.add(new SectionViews.SectionLabel(getString(R.string.ChangeProfile)));
							for (Profile profile : UserSession.getProfiles())
							{
								if (profile.getGuid() != UserSession.getProfileGuid())
								{
									items.add(profile);
								}
							}
						}
						Profile addProfileItem = new Profile();
						addProfileItem.setName(getString(R.string.CreateProfile));
						items.add(addProfileItem);
					}
				}
			}
			// Replaces all items. This runs from onStart, so the list is rebuilt every time onStart runs.
			adapter.setItems(items);
		}
	}

	@Override
	public String getScreenTitle()
	{
		return getString(R.string.GaProfileSelection);
	}

	@Override
	protected View getContentView()
	{
		return listView;
	}

	@Override
	public void onCommand(int command, Bundle arguments)
	{
	}

	/**
	 * Routes a tapped profile. Guid 0 starts creation, a locked profile asks for its password with
	 * action 301, and any other profile sends command 301 with its guid to the parent. The dialogs
	 * target the parent fragment, which receives their results.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Fragment fragment = getParentFragment();
		Profile item = (Profile) adapter.getItem(position);

		if (item != null)
		{
			if (item.getGuid() == 0)
			{
				// With recording enabled, a message dialog (id 314, command 303) is shown instead
				// of the name dialog.
				if (SessionConfig.isRecordingEnabled())
				{
					MessageDialogFragment.showDialogWithRetryForFragment(getParentFragmentManager(), null, 314, getString(R.string.NewProfile), 303);
				}
				else
				{
					NewProfileDialog.show(requireActivity().getSupportFragmentManager(), fragment);
				}
			}
			else if (item.isLocked())
			{
				ProfileLockDialog.show(requireActivity().getSupportFragmentManager(), fragment, 301, item.getGuid());
			}
			else
			{
				// A parent of any other type gets nothing when an unlocked profile is tapped.
				if (fragment instanceof app.profiles.ProfileListFragment)
				{
					Bundle arguments = new Bundle();
					arguments.putLong("profileGuid", item.getGuid());
					((app.profiles.ProfileListFragment) fragment).onCommand(301, arguments);
				}
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		refreshScreen();

		// The screen is tracked on every start, after the rows are rebuilt.
		if (DeviceUtils.isAnalyticsEnabled(requireContext()))
		{
			App.trackScreenName(getScreenTitle());
		}
	}

	/**
	 * Setting the same adapter again makes the list recreate its rows, so they are laid out with
	 * the width just applied.
	 */
	@Override
	protected void applyMaxWidth(View root)
	{
		super.applyMaxWidth(root);
		listView.setAdapter(listView.getAdapter());
	}

	/**
	 * Does nothing until onCreateView has bound the refresh layout.
	 */
	public void setRefreshing(boolean refreshing)
	{
		if (refreshLayout != null)
		{
			refreshLayout.setRefreshing(refreshing);
		}
	}
}
