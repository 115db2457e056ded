/*
 * Shows the settings screen as a list of row types that getItems builds from feature flags, login
 * state and profile state. onItemClick maps the tapped row's view type to a screen opened through
 * showFullScreenFragment, which lives in R.id.fragment_container of the child fragment manager.
 * Refreshes and commands are passed on to whichever child is visible there. When the child back
 * stack empties, the settings title and toolbar come back. The list's centred max-width padding is
 * applied once the view has a size: before the first draw, and again after each configuration
 * change.
 */
package app.profiles;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.channeledit.ChannelEditFragment;
import app.channeledit.ContentLanguageFragment;
import app.devices.DevicesFragment;
import app.dialog.MessageDialogFragment;
import app.home.BaseFragment;
import app.model3.ChannelGroup;
import app.model3.Feature;
import app.profiles3.ProfileManagementFragment;
import app.reminders.RemindersTimeFragment;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;
import app.settings.PlayerSettingsFragment;
import app.settings.QualitySettingsFragment;
import app.ui.settings.LanguageFragment;
import app.ui.settings.ThemeFragment;
import app.util2.DeviceUtils;
import app.util2.CountryProvider;
import app.util2.ViewPaddingHelper;
import tv.perception.android.App;
import tv.perception.android.views.SectionViews;
import tv.perception.clients.mobile.android.R;
import ui.ProfileSettingsFragment;

public class SettingsFragment extends ProfileListFragment implements FragmentManager.OnBackStackChangedListener {

    private FragmentManager.OnBackStackChangedListener viewBackStackListener;

    /**
     * Static entry point that reports the analytics screen name for the given settings instance.
     */
    public static void reportScreenViewFor(SettingsFragment settings) {
        settings.trackCurrentScreen();
    }

    /**
     * A child extending BaseMaxWidthFragment supplies its own title, and with no child the
     * settings name is tracked; any other kind of child leaves tracking untouched.
     */
    private void trackCurrentScreen() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BaseMaxWidthFragment) {
            BaseMaxWidthFragment maxWidthFragment = (BaseMaxWidthFragment) fragment;
            String title = maxWidthFragment.getScreenTitle();
            App.trackScreenName(title);
        } else if (fragment == null) {
            App.trackScreenName(getString(R.string.GaSettings));
        }
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Centres the list inside the max_width_settings dimension through padding, so it needs the
     * list's laid-out width and is only called from layout callbacks.
     */
    protected void applyListMaxWidth() {
        ViewPaddingHelper.applyCenteredPadding(listView, R.dimen.max_width_settings, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 with RESULT_OK reloads the list; any other result, including a
        // cancel, is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
            refreshScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.settings_phone, container, false);

        listView = view.findViewById(R.id.absListView);
        listView.setDividerHeight(0);
        // Disabling clipToPadding lets rows scroll through the side padding added by
        // applyListMaxWidth instead of being cut off at it.
        listView.setClipToPadding(false);

        swipeRefresh = view.findViewById(R.id.SwipeRefresh);

        // One-shot listener: it unregisters itself and applies the padding just before the first
        // draw, when the view's size is known.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                if (view.getViewTreeObserver().isAlive())
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                applyListMaxWidth();
                // Returning false cancels this drawing pass, so the frame is drawn again with the
                // new padding already in place.
                return false;
            }
        });

        return view;
    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        // The visible child is refreshed as well as this list.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        if (child instanceof BaseFragment) {
            ((BaseFragment) child).refreshScreen();
        }
    }

    @Override
    public void onCommand(int id, Bundle parameters) {
        super.onCommand(id, parameters);
        Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        // super.onCommand always runs first; command 301 while the profiles2 list is shown pops it
        // off the child back stack instead of forwarding, and all other commands go to a
        // BaseFragment child.
        if (id == 301 && f instanceof app.profiles2.ProfileListFragment) {
            getChildFragmentManager().popBackStack();
        } else if (f instanceof BaseFragment) {
            ((BaseFragment) f).onCommand(id, parameters);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up login, profile or feature changes made while another
        // screen was in front.
        refreshScreen();
    }

    @Override
    public void onBackStackChanged() {
        // The settings title and toolbar are only restored once the last child screen has been
        // popped; intermediate pops leave the child's title alone.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            setTitleAndSubtitle(getString(R.string.Settings), null);
            resetToolbar();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // reapply the max width once the view has been laid out with its new bounds
        requireView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View v, 
                    int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so the padding is reapplied only for the first
                // layout after the change and not for every later layout.
                requireView().removeOnLayoutChangeListener(this);
                applyListMaxWidth();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatch compares the adapter's view type with ListItemType ordinals, so the adapter
        // must report each row's ordinal as its view type; labels, dividers and the USER row match
        // no branch and do nothing.
        int listItemViewType = adapter.getItemViewType(position);

        if (listItemViewType == ListItemType.PROFILE_SETTINGS.ordinal()) {
            showFullScreenFragment(ProfileSettingsFragment.newInstance());

        } else if (listItemViewType == ListItemType.PROFILE_MANAGEMENT.ordinal()) {
            // Profile management goes through a dialog with this fragment as its target rather
            // than opening a screen directly.
            MessageDialogFragment.showDialogWithRetryForFragment(getParentFragmentManager(), this,
                    313, getString(R.string.ProfileManagement), 313);

        } else if (listItemViewType == ListItemType.SWITCH_PROFILE_MOBILE.ordinal()) {
            showFullScreenFragment(app.profiles2.ProfileListFragment.newInstance(16));

        } else if (listItemViewType == ListItemType.MY_DEVICES.ordinal()) {
            showFullScreenFragment(DevicesFragment.Companion.newInstance());

        } else if (listItemViewType == ListItemType.MANAGE_TV_CHANNELS.ordinal()) {
            showFullScreenFragment(ChannelEditFragment.newInstance(ChannelGroup.TV));

        } else if (listItemViewType == ListItemType.MANAGE_RADIO_CHANNELS.ordinal()) {
            showFullScreenFragment(ChannelEditFragment.newInstance(ChannelGroup.RADIO));

        } else if (listItemViewType == ListItemType.CONTENT_LANGUAGE_SETTINGS.ordinal()) {
            showFullScreenFragment(ContentLanguageFragment.newInstance());

        } else if (listItemViewType == ListItemType.LANGUAGE.ordinal()) {
            showFullScreenFragment(LanguageFragment.newInstance());

        } else if (listItemViewType == ListItemType.THEME.ordinal()) {
            showFullScreenFragment(ThemeFragment.Companion.newInstance());

        } else if (listItemViewType == ListItemType.ABOUT.ordinal()) {
            showFullScreenFragment(app.ui.settings.AboutFragment.newInstance());

        } else if (listItemViewType == ListItemType.PLAYBACK_QUALITY.ordinal()) {
            showFullScreenFragment(QualitySettingsFragment.Companion.createFragment());

        } else if (listItemViewType == ListItemType.PLAYBACK_SETTINGS.ordinal()) {
            showFullScreenFragment(PlayerSettingsFragment.newInstance());

        } else if (listItemViewType == ListItemType.REMINDER_SOUND.ordinal()) {
            // Reminder sound is the one row that opens the system ringtone picker instead of a
            // child screen.
            DeviceUtils.openRingtonePicker(getActivity());

        } else if (listItemViewType == ListItemType.REMINDER_TIME.ordinal()) {
            showFullScreenFragment(RemindersTimeFragment.Companion.newInstance());
        }
    }

    @Override
    protected ProfileListAdapter createAdapter() {
        return new ProfileListAdapter(requireActivity(), 2);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment as a back stack listener on every start; onStop removes it, so
        // the two calls stay paired.
        setTitleAndSubtitle(getString(R.string.Settings), null);
        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected ArrayList<Object> getItems() {
        // Entries are ListItemType values or SectionLabel objects in display order; their indexes
        // become adapter positions.
        final ArrayList<Object> objects = new ArrayList<>();
        ListItemType spacerType = ListItemType.DIVIDER_SPACE;

        // The account block appears only when the LOGIN feature is on and a session is logged in.
        if (SessionConfig.isFeatureEnabled(Feature.LOGIN) && Session.isLoggedIn()) {
            objects.add(ListItemType.USER);
            objects.add(ListItemType.DIVIDER_NAV);

            if (SessionConfig.isFeatureEnabled(Feature.PROFILES)) {
                objects.add(ListItemType.SWITCH_PROFILE_MOBILE);

                // While a profile must still be chosen, only the switch-profile row is offered and
                // the profile, device and channel rows stay hidden.
                if (!UserSession.isProfileSelectionRequired()) {
                    objects.add(ListItemType.PROFILE_SETTINGS);
                    if (SessionConfig.isFeatureEnabled(Feature.PROFILES)) {
                        objects.add(ListItemType.PROFILE_MANAGEMENT);
                    }
                    if (SessionConfig.isFeatureEnabled(Feature.MANAGE_DEVICES)) {
                        objects.add(ListItemType.MY_DEVICES);
                    }

                    objects.add(spacerType);
                    objects.add(ListItemType.MANAGE_TV_CHANNELS);
                    if (SessionConfig.isFeatureEnabled(Feature.RADIO)) {
                        objects.add(ListItemType.MANAGE_RADIO_CHANNELS);
                    }
                    if (SessionConfig.isFeatureEnabled(Feature.SUBTITLES_SELECTION)
                            || SessionConfig.isFeatureEnabled(Feature.AUDIO_TRACK_SELECTION)
                            || SessionConfig.isFeatureEnabled(Feature.TITLE_LANGUAGE_SELECTION)) {
                        // Non-guest profiles get content language here; guests, or builds without
                        // profiles, get it in the Player section through the condition further
                        // down, so the row is not added in both places.
                        if (!ContentLanguageFragment.isGuestProfile()) {
                            objects.add(ListItemType.CONTENT_LANGUAGE_SETTINGS);
                        }
                    }
                    objects.add(spacerType);
                }

            } else if (SessionConfig.isFeatureEnabled(Feature.MANAGE_DEVICES)) {
                objects.add(ListItemType.MY_DEVICES);
            }

            objects.add(ListItemType.DIVIDER_NAV);
        }
        objects.add(new SectionViews.SectionLabel(getString(R.string.Application)));

        if (CountryProvider.isLanguageEnabled()) {
            objects.add(ListItemType.LANGUAGE);
        }
        // The theme row is offered only on Android 10 (API 29) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            objects.add(ListItemType.THEME);
        }
        objects.add(ListItemType.ABOUT);
        objects.add(spacerType);
        objects.add(ListItemType.DIVIDER_NAV);

        objects.add(new SectionViews.SectionLabel(getString(R.string.Player)));
        objects.add(ListItemType.PLAYBACK_QUALITY);
        objects.add(ListItemType.PLAYBACK_SETTINGS);
        if (!SessionConfig.isFeatureEnabled(Feature.PROFILES) || ContentLanguageFragment.isGuestProfile()) {
            if (SessionConfig.isFeatureEnabled(Feature.SUBTITLES_SELECTION)
                    || SessionConfig.isFeatureEnabled(Feature.AUDIO_TRACK_SELECTION)
                    || SessionConfig.isFeatureEnabled(Feature.TITLE_LANGUAGE_SELECTION)) {
                objects.add(ListItemType.CONTENT_LANGUAGE_SETTINGS);
            }
        }
        objects.add(spacerType);
        objects.add(ListItemType.DIVIDER_NAV);

        if (SessionConfig.isFeatureEnabled(Feature.MY_CONTENT)) {
            objects.add(new SectionViews.SectionLabel(getString(R.string.Reminders)));
            if (DeviceUtils.hasRingtonePicker(getContext())) {
                objects.add(ListItemType.REMINDER_SOUND);
            }
            objects.add(ListItemType.REMINDER_TIME);
            objects.add(spacerType);
        }

        // Maps each row type to its index so a row can be located later. DIVIDER_NAV is skipped
        // because it appears several times, while DIVIDER_SPACE also repeats and ends up mapped to
        // its last index. For example, logged out with language enabled on API 29 or later: label
        // 0, LANGUAGE 1, THEME 2, ABOUT 3.
        itemPositions = new HashMap<>();
        int position = 0;
        for (Object item: objects) {
            if (item instanceof ListItemType) {
                ListItemType type = (ListItemType) item;
                if (type != ListItemType.DIVIDER_NAV) {
                    itemPositions.put(type, position);
                }
            }
            // Every entry advances the counter, section labels included, so stored indexes match
            // adapter positions.
            position++;
        }

        return objects;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the listener added in onStart, so a stopped fragment gets no back stack
        // callbacks.
        getChildFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            // The key is removed after it is read, so recreating the view later does not open the
            // same screen again; only the value 2 opens quality settings.
            if (args.containsKey("open_settings")) {
                int settingsType = args.getInt("open_settings");
                args.remove("open_settings");
                if (settingsType == 2) {
                    showFullScreenFragment(QualitySettingsFragment.Companion.createFragment());
                }
            }
        }

        // Removes the listener from the previous view first, so each view recreation leaves
        // exactly one BackStackListener registered.
        if (viewBackStackListener != null) {
            getChildFragmentManager().removeOnBackStackChangedListener(viewBackStackListener);
        }
        viewBackStackListener = new BackStackListener(this);
        getChildFragmentManager().addOnBackStackChangedListener(viewBackStackListener);
    }

    @Override
    protected void onProfileChanged() {
        // After a profile change, the profile management screen opens with the pending name
        // inherited from the base list.
        showFullScreenFragment(ProfileManagementFragment.newInstance(pendingName));
    }
}
