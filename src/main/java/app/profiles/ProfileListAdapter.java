/*
 * Adapts a mixed list of rows for the profile and settings screens: each item is a ListItemType
 * marker, a SectionLabel or a Profile, and getItemViewType maps it to a ListItemType ordinal that
 * getView switches on to build the row. The list mode given at construction changes profile rows:
 * mode 32 highlights the current profile, and mode 8 makes the current profile row not clickable.
 * Click and switch listeners are set from outside and handed to rows as they are built. A selected
 * position, changed through setSelectedPosition, highlights one plain text row on non-TV devices.
 */
package app.profiles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.account.LogoutDialog;
import app.profiles.ProfileListFragment.ListItemType;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;
import app.util2.DeviceUtils;
import app.util2.UiHelper;

import tv.perception.android.model.Profile;
import tv.perception.android.views.DividerViews;
import tv.perception.android.views.ProfileItemViews;
import tv.perception.android.views.SectionViews;
import tv.perception.android.views.TextItemViews;
import tv.perception.clients.mobile.android.R;

public class ProfileListAdapter extends ArrayAdapter<Object> {
    private final FragmentActivity activity;
    private final int listMode;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private View.OnClickListener clickListener;
    /**
     * -1 means no row is selected, since no list position matches it.
     */
    private int selectedPosition = -1;
    private static class ViewHolder {
        private TextView subscriberIdView;
        private View logoutButton;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, so dividers and section
        // labels can be made not clickable.
        return false;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ProfileListAdapter(FragmentActivity activity, int listMode) {
        // Resource id 0 is never inflated because getView builds every row itself; rows arrive
        // later through setItems.
        super(activity, 0, new ArrayList());
        this.selectedPosition = -1;
        this.activity = activity;
        this.listMode = listMode;
    }

    /**
     * Replaces the whole contents and redraws the list from the new items.
     */
    public void setItems(ArrayList<Object> items) {
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Example: a Profile item yields PROFILE.ordinal(), which is 6, and the ListItemType.ABOUT
     * marker yields 16; every returned ordinal stays below getViewTypeCount, which is the enum
     * size.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof ListItemType) {
            return ((ListItemType) item).ordinal();
        }
        if (item instanceof SectionViews.SectionLabel) {
            return ListItemType.SECTION_NAV.ordinal();
        }
        if (item instanceof Profile) {
            return ListItemType.PROFILE.ordinal();
        }
        // Such rows are not recycled. getView renders them as a text row with an empty title.
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int itemViewType = getItemViewType(position);
        if (itemViewType == ListItemType.DIVIDER_NAV.ordinal()) {
            view = DividerViews.createDivider(getContext(), parent, convertView, false);
        } else if (itemViewType == ListItemType.DIVIDER_SPACE.ordinal()) {
            // Built anew on every call and ignores convertView.
            view = new View(getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.list_view_empty_height)));
        } else if (itemViewType == ListItemType.SECTION_NAV.ordinal()) {
            SectionViews.SectionLabel item = (SectionViews.SectionLabel) getItem(position);
            view = SectionViews.createSection(1, getContext(), Boolean.FALSE, convertView, parent,
                    item != null ? item.getLabel() : "");
        } else if (itemViewType == ListItemType.USER.ordinal()) {
            ViewHolder holder;
            // The holder caches the two child views and wires the logout button once per inflated
            // row; recycled rows take it back from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_subscriber, parent, false);
                holder = new ViewHolder();
                holder.subscriberIdView = view.findViewById(R.id.SubscriberId);
                holder.logoutButton = view.findViewById(R.id.LogoutButton);
                holder.logoutButton.setOnClickListener(this::logout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The subscriber id is reread on every bind, so a recycled row shows the current
            // session value.
            holder.subscriberIdView.setText(Session.getSubscriberId());
        } else if (itemViewType == ListItemType.PROFILE.ordinal()) {
            Profile item = (Profile) getItem(position);
            if (item != null) {
                // The flag before the click listener is true only in mode 32 and only for a
                // profile whose guid is not 0.
                view = ProfileItemViews.bindProfileItem(item, position, getContext(), convertView, parent, false,
                        listMode == 32 && item.getGuid() != 0L, clickListener);
                // Both branches set background and selection so a recycled row never keeps the
                // highlight of the profile it showed before.
                if (listMode == 32 && item.getGuid() == UserSession.getProfileGuid()) {
                    view.setBackgroundColor(UiHelper.getColorAttr(R.attr.colorBackgroundItemSelection, getContext()));
                    view.setSelected(true);
                } else {
                    view.setBackgroundColor(0);
                    view.setSelected(false);
                }
            }
        } else if (itemViewType == ListItemType.PROFILE_MANAGEMENT_LOCK.ordinal()) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_profile_lock, parent, false);
            final CompoundButton button = view.findViewById(R.id.button_switch);
            // The state is set before the listener is attached, so the outside listener is not
            // called for this initial value.
            button.setChecked(SessionConfig.isRecordingEnabled());
            button.setOnCheckedChangeListener(checkedChangeListener);
            // Tapping the label toggles the switch, which then reports through the same
            // checked-change listener.
            view.findViewById(R.id.text).setOnClickListener(clicked -> toggleSwitch(button, clicked));
        } else if (itemViewType == ListItemType.SWITCH_PROFILE_MOBILE.ordinal()) {
            Profile profile = UserSession.getCurrentProfile();
            // With no current profile the subtitle is null.
            String profileName = profile != null ? profile.getName() : null;
            view = TextItemViews.createTitleSubtitleItem(getContext(), convertView, parent,
                    getContext().getString(R.string.SelectProfile), profileName);
        } else {
            // Every remaining type becomes a basic text row; a type that matches none of the
            // checks below, such as an ignored item, keeps the empty title.
            String title = "";
            if (itemViewType == ListItemType.SWITCH_PROFILE_TAB.ordinal()) {
                // A current profile guid of 0 selects the UserProfile string, any other guid the
                // SwitchProfile string.
                title = UserSession.getProfileGuid() == 0L ? getContext().getString(R.string.UserProfile)
                        : getContext().getString(R.string.SwitchProfile);
            } else if (itemViewType == ListItemType.PROFILE_MANAGEMENT.ordinal()) {
                title = getContext().getString(R.string.ProfileManagement);
            } else if (itemViewType == ListItemType.MY_DEVICES.ordinal()) {
                title = getContext().getString(R.string.MyDevices);
            } else if (itemViewType == ListItemType.CONTENT_LANGUAGE_SETTINGS.ordinal()) {
                title = getContext().getString(R.string.ContentLanguageSettings);
            } else if (itemViewType == ListItemType.MANAGE_RADIO_CHANNELS.ordinal()) {
                title = getContext().getString(R.string.RadioChannels);
            } else if (itemViewType == ListItemType.MANAGE_TV_CHANNELS.ordinal()) {
                title = getContext().getString(R.string.TvChannels);
            } else if (itemViewType == ListItemType.PROFILE_SETTINGS.ordinal()) {
                title = getContext().getString(R.string.ProfileSettings);
            } else if (itemViewType == ListItemType.ABOUT.ordinal()) {
                title = getContext().getString(R.string.About);
            } else if (itemViewType == ListItemType.LANGUAGE.ordinal()) {
                title = getContext().getString(R.string.Language);
            } else if (itemViewType == ListItemType.THEME.ordinal()) {
                title = getContext().getString(R.string.Appearance);
            } else if (itemViewType == ListItemType.PLAYBACK_QUALITY.ordinal()) {
                title = getContext().getString(R.string.PlayerQuality);
            } else if (itemViewType == ListItemType.PLAYBACK_SETTINGS.ordinal()) {
                title = getContext().getString(R.string.PlayerPlaybackSettings);
            } else if (itemViewType == ListItemType.REMINDER_SOUND.ordinal()) {
                title = getContext().getString(R.string.ReminderSound);
            } else if (itemViewType == ListItemType.REMINDER_TIME.ordinal()) {
                title = getContext().getString(R.string.ReminderTime);
            }
            view = TextItemViews.createBasicItem(getContext(), convertView, parent, title);
            // Only these plain text rows take the selection highlight.
            applySelectionState(view, position);
        }
        // Every row gets the same horizontal padding while its own top and bottom padding are
        // kept.
        int horizontalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.space_screen_padding);
        view.setPadding(horizontalPadding, view.getPaddingTop(), horizontalPadding, view.getPaddingBottom());
        return view;
    }

    private void logout(View view) {
        LogoutDialog.show(this.activity.getSupportFragmentManager());
    }

    private static void toggleSwitch(CompoundButton compoundButton, View view) {
        compoundButton.toggle();
    }

    private void applySelectionState(View view, int position) {
        // On TV the row keeps the background its builder gave it and its selected state is left as
        // is.
        if (!DeviceUtils.isTv(view.getContext())) {
            if (this.selectedPosition == position) {
                view.setBackgroundColor(UiHelper.getColorAttr(R.attr.colorBackgroundItemSelection, getContext()));
                view.setSelected(true);
                return;
            } else {
                // An unselected row gets the theme's selectable item background back, replacing
                // any selection color left from a recycled row.
                view.setBackground(UiHelper.getDrawableAttr(android.R.attr.selectableItemBackground, getContext()));
                view.setSelected(false);
                return;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant covers every ordinal getItemViewType returns; ignored
        // items are outside this count.
        return ListItemType.values().length;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }

    public void setProfileClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        int itemViewType = getItemViewType(position);
        if (itemViewType == ListItemType.PROFILE_SETTINGS.ordinal() || ((itemViewType == ListItemType.PROFILE.ordinal() && (this.listMode != 8 || ((item instanceof Profile) && ((Profile) item).getGuid() != UserSession.getProfileGuid()))) || itemViewType == ListItemType.SWITCH_PROFILE_MOBILE.ordinal() || itemViewType == ListItemType.SWITCH_PROFILE_TAB.ordinal() || itemViewType == ListItemType.MY_DEVICES.ordinal() || itemViewType == ListItemType.MANAGE_TV_CHANNELS.ordinal() || itemViewType == ListItemType.MANAGE_RADIO_CHANNELS.ordinal() || itemViewType == ListItemType.CONTENT_LANGUAGE_SETTINGS.ordinal() || itemViewType == ListItemType.PROFILE_MANAGEMENT.ordinal() || itemViewType == ListItemType.ABOUT.ordinal() || itemViewType == ListItemType.LANGUAGE.ordinal() || itemViewType == ListItemType.THEME.ordinal() || itemViewType == ListItemType.PLAYBACK_SETTINGS.ordinal() || itemViewType == ListItemType.PLAYBACK_QUALITY.ordinal() || itemViewType == ListItemType.REMINDER_SOUND.ordinal())) {
            return true;
        }
        return itemViewType == ListItemType.REMINDER_TIME.ordinal();
    }

    public void setSelectedPosition(int position) {
        // Redraws so both the previously selected row and the new one update their highlight.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
