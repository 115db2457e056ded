/*
 * Builds the tablet settings screen, a list of rows on the left whose selection opens a detail
 * fragment in the right-hand container. getItems decides which rows appear from login state and
 * session features, and records each row type's list index in itemPositions. The selection, click
 * and restore paths all read itemPositions to mark the adapter's selected row before adding or
 * replacing the right fragment through the child fragment manager. Refreshes and commands are
 * passed on to the right fragment when it is a BaseFragment. The selected row index is saved and
 * restored across recreation under the selected_position_tag key.
 */
package app.profiles;

import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.dialog.MessageDialogFragment;

import app.settings.PlayerSettingsFragment;

import app.model3.ChannelGroup;

import app.channeledit.ChannelEditFragment;

import app.util2.CountryProvider;
import app.util2.DeviceUtils;

import ui.ProfileSettingsFragment;

import app.reminders.RemindersTimeFragment;

import app.profiles2.ProfileLockDialog;

import app.profiles3.ProfileManagementFragment;

import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;

import app.model3.Feature;

import app.devices.DevicesFragment;

import app.home.BaseFragment;

import app.ui.settings.AboutFragment;
import app.ui.settings.LanguageFragment;
import app.ui.settings.ThemeFragment;

import app.settings.QualitySettingsFragment;

import app.channeledit.ContentLanguageFragment;

import tv.perception.android.views.SectionViews;
import tv.perception.clients.mobile.android.R;

/**
 * Fragment that contains the tabbed view with Account/Settings. It has multiple fragments. The first one is the list of
 * items, the second is the details.
 */
public class PortalTabletFragment extends ProfileListFragment implements ProfileLockDialog.ProfileLockCallback {

	/**
	 * Sets no arguments, so refreshScreen's open_settings jump only happens if a caller sets
	 * arguments on the returned instance.
	 */
	public static PortalTabletFragment newInstance() {
		return new PortalTabletFragment();
	}

	/**
	 * Opens the selected item.
	 */
	private void openSection(ListItemType selectedItemType) {
		// Open the selected item.
		if (selectedItemType == ListItemType.SWITCH_PROFILE_TAB) {
			// Takes a row type rather than a click position, and maps row types to the same
			// screens as onItemClick, so a new row type needs a branch in both places.
			switchProfileTab();
		} else if (selectedItemType == ListItemType.PROFILE_MANAGEMENT) {
			// The screen is not opened here: the dialog is shown only when the device is online
			// and the right pane does not already hold ProfileManagementFragment, and the row is
			// not marked selected at this point.
			if (!DeviceUtils.isOffline(requireContext())
					&& !(getChildFragmentManager().findFragmentById(R.id.fragment_container_right) instanceof ProfileManagementFragment)) {
				MessageDialogFragment.showDialogWithRetryForFragment(getParentFragmentManager(), this, 313,
						getString(R.string.ProfileManagement), 313);
			}
		} else if (selectedItemType == ListItemType.PROFILE_SETTINGS) {
			// Each branch marks the row first, using the index from itemPositions, then shows its
			// screen; the lookup relies on getItems having listed that row type.
			adapter.setSelectedPosition(itemPositions.get(ListItemType.PROFILE_SETTINGS));
			addRightFragment(ProfileSettingsFragment.newInstance());
		} else if (selectedItemType == ListItemType.MY_DEVICES) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.MY_DEVICES));
			addRightFragment(DevicesFragment.Companion.newInstance());
		} else if (selectedItemType == ListItemType.ABOUT) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.ABOUT));
			addRightFragment(AboutFragment.newInstance());
		} else if (selectedItemType == ListItemType.LANGUAGE) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.LANGUAGE));
			addRightFragment(LanguageFragment.newInstance());
		} else if (selectedItemType == ListItemType.THEME) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.THEME));
			addRightFragment(ThemeFragment.Companion.newInstance());
		} else if (selectedItemType == ListItemType.MANAGE_TV_CHANNELS) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.MANAGE_TV_CHANNELS));
			// TV and radio rows share ChannelEditFragment and differ only in the ChannelGroup
			// passed.
			addRightFragment(ChannelEditFragment.newInstance(ChannelGroup.TV));
		} else if (selectedItemType == ListItemType.MANAGE_RADIO_CHANNELS) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.MANAGE_RADIO_CHANNELS));
			addRightFragment(ChannelEditFragment.newInstance(ChannelGroup.RADIO));
		} else if (selectedItemType == ListItemType.CONTENT_LANGUAGE_SETTINGS) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.CONTENT_LANGUAGE_SETTINGS));
			addRightFragment(ContentLanguageFragment.newInstance());
		} else if (selectedItemType == ListItemType.PLAYBACK_SETTINGS) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.PLAYBACK_SETTINGS));
			addRightFragment(PlayerSettingsFragment.newInstance());
		} else if (selectedItemType == ListItemType.PLAYBACK_QUALITY) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.PLAYBACK_QUALITY));
			addRightFragment(QualitySettingsFragment.Companion.createFragment());
		} else if (selectedItemType == ListItemType.REMINDER_SOUND) {
			// The ringtone picker opens from the activity, so the list selection and the right
			// pane are left unchanged.
			DeviceUtils.openRingtonePicker(getActivity());
		} else if (selectedItemType == ListItemType.REMINDER_TIME) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.REMINDER_TIME));
			addRightFragment(RemindersTimeFragment.Companion.newInstance());
		}
	}

	/**
	 * Will replace the right fragment with the profile chooser.
	 */
	private void switchProfileTab() {
		// Unlike the other rows, this screen goes in through replaceRightFragment under its TAG.
		// It uses the ProfileListFragment from app.profiles2, not the one this class extends.
		adapter.setSelectedPosition(itemPositions.get(ListItemType.SWITCH_PROFILE_TAB));
		replaceRightFragment(app.profiles2.ProfileListFragment.newInstance(8), app.profiles2.ProfileListFragment.TAG);
	}

	/**
	 * With no stored selection (-1), finds the row type with the smallest list index and opens its
	 * screen; otherwise only re-marks the stored row. Example: when logged in, index 0 is the
	 * Profile label and SWITCH_PROFILE_TAB is 1, so the profile chooser opens. If itemPositions is
	 * empty, selected stays null and openSection matches no branch.
	 */
	public void restoreSelection() {
		if (selectedPosition == -1) {
			ListItemType selected = null;
			int selectedPos = Integer.MAX_VALUE;
			for (Map.Entry<ListItemType, Integer> entry : itemPositions.entrySet()) {
				if (entry.getValue() < selectedPos) {
					selectedPos = entry.getValue();
					selected = entry.getKey();
				}
			}
			openSection(selected);
		} else {
			adapter.setSelectedPosition(selectedPosition);
		}
	}

	@Override
	public void onUnlockResult(int listPosition) {
		// Only stores the index and leaves the adapter unchanged; the row is marked when
		// restoreSelection next reads selectedPosition, and onSaveInstanceState can save it.
		selectedPosition = listPosition;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.portal_tablet, container, false);
		// Kept for onItemClick, which subtracts the list's header row count from click positions.
		listView = view.findViewById(R.id.contentList);
		return view;
	}

	@Override
	public void refreshScreen() {
		// Refresh the portal first.
		super.refreshScreen();
		Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_container_right);
		if (f instanceof BaseFragment) {
			// Then the contained fragment.
			((BaseFragment) f).refreshScreen();
		}
		// An open_settings argument equal to 2 jumps straight to playback quality; getItems always
		// lists PLAYBACK_QUALITY, so its lookup succeeds. Arguments are then cleared whatever they
		// held, so later refreshes do not reopen the screen.
		BaseBundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("open_settings") && bundle.getInt("open_settings") == 2) {
				selectedPosition = itemPositions.get(ListItemType.PLAYBACK_QUALITY);
				adapter.setSelectedPosition(selectedPosition);
				addRightFragment(QualitySettingsFragment.Companion.createFragment());
			}
			setArguments(null);
		}
	}

	@Override
	public void onCommand(int commandCode, Bundle bundle) {
		// The portal handles the command first, and the right pane receives it afterwards.
		super.onCommand(commandCode, bundle);
		Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_container_right);
		// Commands are forwarded only when the right fragment is a BaseFragment and isResumed() holds.
		if (f instanceof BaseFragment && f.isResumed()) {
			((BaseFragment) f).onCommand(commandCode, bundle);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions count list header rows, while adapter indices and itemPositions do not.
		// Example: with one header, a click at position 3 is adapter item 2.
		int itemPosition = position - listView.getHeaderViewsCount();
		Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_container_right);
		// While ChannelEditFragment has unsaved changes, the click is handed to its dialog with
		// the target index and is not acted on here. Clicks with id -1 skip this check.
		if (id != -1 && f instanceof ChannelEditFragment) {
			ChannelEditFragment fragment = (ChannelEditFragment) f;
			if (fragment.hasModifications()) {
				fragment.showAfterActionDialog(f, itemPosition);
				return;
			}
		}

		// For id -1 the view type is read from the following adapter item instead. Dispatch
		// compares view types with ListItemType ordinals, so each row's view type must equal its
		// type's ordinal.
		int itemViewType = (id == -1 ? adapter.getItemViewType(itemPosition + 1)
				: adapter.getItemViewType(itemPosition));

		if (itemViewType == ListItemType.SWITCH_PROFILE_TAB.ordinal()) {
			switchProfileTab();
		} else if (itemViewType == ListItemType.PROFILE_MANAGEMENT.ordinal()) {
			if (!DeviceUtils.isOffline(requireContext())
					&& !(getChildFragmentManager().findFragmentById(R.id.fragment_container_right) instanceof ProfileManagementFragment)) {
				MessageDialogFragment.showDialogWithRetryForFragment(getParentFragmentManager(), this, 313,
						getString(R.string.ProfileManagement), 313);
			}
		} else if (itemViewType == ListItemType.MY_DEVICES.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.MY_DEVICES));
			addRightFragment(DevicesFragment.Companion.newInstance());
		} else if (itemViewType == ListItemType.PROFILE_SETTINGS.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.PROFILE_SETTINGS));
			addRightFragment(ProfileSettingsFragment.newInstance());
		} else if (itemViewType == ListItemType.ABOUT.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.ABOUT));
			addRightFragment(AboutFragment.newInstance());
		} else if (itemViewType == ListItemType.LANGUAGE.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.LANGUAGE));
			addRightFragment(LanguageFragment.newInstance());
		} else if (itemViewType == ListItemType.THEME.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.THEME));
			addRightFragment(ThemeFragment.Companion.newInstance());
		} else if (itemViewType == ListItemType.MANAGE_TV_CHANNELS.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.MANAGE_TV_CHANNELS));
			addRightFragment(ChannelEditFragment.newInstance(ChannelGroup.TV));
		} else if (itemViewType == ListItemType.MANAGE_RADIO_CHANNELS.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.MANAGE_RADIO_CHANNELS));
			addRightFragment(ChannelEditFragment.newInstance(ChannelGroup.RADIO));
		} else if (itemViewType == ListItemType.CONTENT_LANGUAGE_SETTINGS.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.CONTENT_LANGUAGE_SETTINGS));
			addRightFragment(ContentLanguageFragment.newInstance());
		} else if (itemViewType == ListItemType.PLAYBACK_SETTINGS.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.PLAYBACK_SETTINGS));
			addRightFragment(PlayerSettingsFragment.newInstance());
		} else if (itemViewType == ListItemType.PLAYBACK_QUALITY.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.PLAYBACK_QUALITY));
			addRightFragment(QualitySettingsFragment.Companion.createFragment());
		} else if (itemViewType == ListItemType.REMINDER_SOUND.ordinal()) {
			DeviceUtils.openRingtonePicker(getActivity());
		} else if (itemViewType == ListItemType.REMINDER_TIME.ordinal()) {
			adapter.setSelectedPosition(itemPositions.get(ListItemType.REMINDER_TIME));
			addRightFragment(RemindersTimeFragment.Companion.newInstance());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The adapter's current selection is preferred; without one the stored position is saved,
		// or 0 if there is no adapter yet.
		int position = adapter != null && adapter.getSelectedPosition() != -1
				? adapter.getSelectedPosition() : selectedPosition;
		if (position == -1) {
			// Example: with an adapter, an adapter selection of -1 and a selectedPosition of -1,
			// -1 is saved and onViewCreated ignores it. With no adapter and no stored value, 0 is
			// saved, so row 0 is marked after recreation.
			position = adapter != null ? adapter.getSelectedPosition() : 0;
		}
		outState.putInt("selected_position_tag", position);
	}

	@Override
	protected ProfileListAdapter createAdapter() {
		// Builds the adapter from the host activity, so the fragment must be attached when this
		// runs.
		return new ProfileListAdapter(requireActivity(), 4);
	}

	@Override
	protected ArrayList<Object> getItems() {
		ArrayList<Object> items = new ArrayList<>();
		// Rows are built in display order. A Profile section appears only for a logged-in session
		// with the login feature, then Application and Player, then Reminders when MY_CONTENT is
		// enabled. SectionLabel entries are plain objects, not ListItemType values.
		if (SessionConfig.hasFeature(Feature.LOGIN) && Session.isLoggedIn()) {
			items.add(new SectionViews.SectionLabel(getString(R.string.Profile)));

			items.add(ListItemType.SWITCH_PROFILE_TAB);
			// Profile rows need the profiles feature and no pending profile selection; otherwise
			// only the devices row can appear in this section.
			if (SessionConfig.hasFeature(Feature.PROFILES) && !UserSession.isProfileSelectionRequired()) {
				items.add(ListItemType.PROFILE_SETTINGS);
				items.add(ListItemType.PROFILE_MANAGEMENT);

				if (SessionConfig.hasFeature(Feature.MANAGE_DEVICES)) {
					items.add(ListItemType.MY_DEVICES);
				}
				items.add(ListItemType.DIVIDER_SPACE);
				items.add(ListItemType.MANAGE_TV_CHANNELS);
				if (SessionConfig.hasFeature(Feature.RADIO)) {
					items.add(ListItemType.MANAGE_RADIO_CHANNELS);
				}
				// Content language is listed here or in the player section, never both. This
				// branch needs profiles and a non-guest profile, while the later one needs no
				// profiles or a guest profile.
				if ((SessionConfig.hasFeature(Feature.SUBTITLES_SELECTION) ||
						SessionConfig.hasFeature(Feature.AUDIO_TRACK_SELECTION) ||
						SessionConfig.hasFeature(Feature.TITLE_LANGUAGE_SELECTION))
						&& !ContentLanguageFragment.isGuestProfile()) {
					items.add(ListItemType.CONTENT_LANGUAGE_SETTINGS);
				}
			} else {
				if (SessionConfig.hasFeature(Feature.MANAGE_DEVICES)) {
					items.add(ListItemType.MY_DEVICES);
				}
			}
			items.add(ListItemType.DIVIDER_SPACE);
			items.add(ListItemType.DIVIDER_NAV);
		}

		items.add(new SectionViews.SectionLabel(getString(R.string.Application)));
		if (CountryProvider.isLanguageEnabled()) {
			items.add(ListItemType.LANGUAGE);
		}
		// Theme choice is listed only on Android 10 (API 29) and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			items.add(ListItemType.THEME);
		}
		items.add(ListItemType.ABOUT);
		items.add(ListItemType.DIVIDER_SPACE);
		items.add(ListItemType.DIVIDER_NAV);

		items.add(new SectionViews.SectionLabel(getString(R.string.Player)));
		items.add(ListItemType.PLAYBACK_QUALITY);
		items.add(ListItemType.PLAYBACK_SETTINGS);

		// Without profiles, or for a remote profile, the content language settings are listed
		// in the player section instead of the profile section.
		if (!SessionConfig.hasFeature(Feature.PROFILES) || ContentLanguageFragment.isGuestProfile()) {
			if (SessionConfig.hasFeature(Feature.SUBTITLES_SELECTION) ||
					SessionConfig.hasFeature(Feature.AUDIO_TRACK_SELECTION) ||
					SessionConfig.hasFeature(Feature.TITLE_LANGUAGE_SELECTION)) {
				items.add(ListItemType.CONTENT_LANGUAGE_SETTINGS);
			}
		}
		items.add(ListItemType.DIVIDER_SPACE);
		if (SessionConfig.hasFeature(Feature.MY_CONTENT)) {
			items.add(ListItemType.DIVIDER_NAV);
			items.add(new SectionViews.SectionLabel(getString(R.string.Reminders)));
			if (DeviceUtils.hasRingtonePicker(getContext())) {
				items.add(ListItemType.REMINDER_SOUND);
			}
			items.add(ListItemType.REMINDER_TIME);
		}

		// Rebuilt on every call, mapping each ListItemType to its index in the returned list.
		// DIVIDER_NAV is left out, and DIVIDER_SPACE, added several times, keeps only its last
		// index. Example: logged out, with language enabled, on API 29 or later, the label is 0,
		// LANGUAGE 1, THEME 2 and ABOUT 3.
		itemPositions = new HashMap<>();
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if (item instanceof ListItemType) {
				ListItemType itemType = (ListItemType) item;
				if (itemType == ListItemType.DIVIDER_NAV) {
					continue;
				}
				itemPositions.put(itemType, i);
			}
		}
		return items;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A saved -1 is ignored, leaving selectedPosition as it was. restoreSelection then needs
		// the adapter and itemPositions to be ready.
		if (savedInstanceState != null
				&& savedInstanceState.getInt("selected_position_tag") != -1) {
			selectedPosition = savedInstanceState.getInt("selected_position_tag");
		}

		// With no selection the first row's screen opens; otherwise the stored row is marked.
		restoreSelection();
	}

	@Override
	protected void onProfileChanged() {
		// The click and openSection paths for this row only show a dialog. This method is where
		// the row is marked and ProfileManagementFragment is added, using the inherited
		// pendingName.
		adapter.setSelectedPosition(itemPositions.get(ListItemType.PROFILE_MANAGEMENT));
		addRightFragment(ProfileManagementFragment.newInstance(pendingName));
	}
}
