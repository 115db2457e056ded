package app.timeline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Locale;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.PlayerSettings;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;

import app.dialog.ListPickerDialog;
import app.dialog.MessageDialogFragment;

import app.days.DayItem;
import app.days.DaySelector;

import app.home.BaseActivity;
import app.home.BaseFragment;
import app.home.CommandListener;

import app.util2.DateFormatHelper;
import app.util2.DateTimeText;
import app.util2.DateUtil;
import app.util2.FileLogger;
import app.util2.TextHelper;
import app.util2.ToastHelper;
import app.util2.ToolbarStyler;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.epg.EpgViewerFragment;
import tv.perception.android.model.Category;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

import app.async.AsyncTask;

import app.channels.ChannelGroupDialog;
import app.channels.ChannelListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ii.RestrictedEvent;

/**
 * Root screen that shows the EPG of one channel group on a scrollable timeline. The toolbar steps
 * one day at a time, and EPG ranges are loaded in batches in the background.
 */
public class TimelineFragment extends BaseFragment implements
        ChannelGroupDialog.CategorySelectListener, ListPickerDialog.ItemSelectListener {

    public static final String TAG = TimelineFragment.class.getName();

    private int currentDay = 0;


    // Menu items to display selected date
    private MenuItem currentDateItem;

    // Menu buttons to advance and move back in time
    private MenuItem previousDayItem;
    private MenuItem nextDayItem;

    // Timeline and scroller
    private EpgTimelineView timelineView;
    private int redrawMillis;
    private EpgLoadTask loadTask = null;


    private int selectedGroup;
    private final ArrayList<Integer> channelIds = new ArrayList<>();
    private final Handler handler = new Handler();
    private final FavoritesReceiver favoritesReceiver = new FavoritesReceiver();
    /**
     * Holds the ranges still waiting to be loaded, keyed by channel id. Every read and write that
     * belongs to one batch holds the lock on this map, because loads run on a background thread.
     */
    private final Hashtable<Integer, EpgPosition> pendingEpgPositions = new Hashtable<>();

    /**
     * Earliest day the timeline may show. currentDay never goes below
     * -SessionConfig.getEpgMaxPastDays() through the toolbar buttons.
     */
    private long getMinTimestamp() {
        return DateUtil.startOfDayOffset(-SessionConfig.getEpgMaxPastDays());
    }

    /**
     * Latest day the timeline may show. The next button stops once currentDay reaches
     * SessionConfig.getEpgMaxFutureDays().
     */
    private long getMaxTimestamp() {
        return DateUtil.startOfDayOffset(SessionConfig.getEpgMaxFutureDays());
    }

    private void bindMenuClick(Menu menu, MenuItem item) {
        View actionView = item.getActionView();
        // A menu item with an action view gets no normal item clicks, so a click on the view is
        // sent through the menu to reach onMenuItemSelected.
        actionView.setOnClickListener(v -> runMenuItem(menu, item, v));
    }

    /**
     * Opens date picker when a button is long pressed
     *
     * @param item      The button that was pressed
     * @param direction The direction for the date picker
     * @param view      The View that was pressed
     * @return true For consuming the event
     */
    private boolean onMenuItemLongClick(MenuItem item, int direction, View view) {
        // The event is consumed even when the item is disabled, so a long press never falls
        // through to a normal click.
        if (item.isEnabled()) {
            DaySelector.showDayPicker(this, direction, getMinTimestamp(), timelineView.getCurrentTimestamp(), getMaxTimestamp());
        }
        return true;
    }

    private void bindMenuLongClick(MenuItem item, int direction) {
        View actionView = item.getActionView();
        // The direction is -1, 0 or 1 for the previous, current date or next button, and it is
        // passed on to the day picker.
        actionView.setOnLongClickListener(v -> onMenuItemLongClick(item, direction, v));
    }

    private void setupActionViews(Menu menu) {
        currentDateItem.setActionView(R.layout.timeline_current_date);
        previousDayItem.setActionView(R.layout.menu_button_previous);
        nextDayItem.setActionView(R.layout.menu_button_next);

        bindMenuClick(menu, previousDayItem);
        bindMenuClick(menu, currentDateItem);
        bindMenuClick(menu, nextDayItem);
        bindMenuLongClick(previousDayItem, -1);
        bindMenuLongClick(currentDateItem, 0);
        bindMenuLongClick(nextDayItem, 1);


        // The current date button always shows today's day of month, whatever day the timeline
        // shows.
        TextView textView = currentDateItem.getActionView().findViewById(R.id.timeline_current_date_text);
        Calendar time = Calendar.getInstance(Locale.getDefault());
        //noinspection SpellCheckingInspection
        textView.setText(DateFormatHelper.formatDate(requireContext(), "d", time.getTimeInMillis()));
        refreshDay();
    }

    /**
     * Starts at Integer.MIN_VALUE so that the first refreshDay always sends the analytics event.
     */
    private int lastReportedDay = Integer.MIN_VALUE;

    /**
     * Refreshes the button texts and visibility
     */
    private void refreshDay() {
        long timeAfterDays = DateUtil.timeAfterDays(currentDay);
        UiHelper.setMenuItemEnabledAlpha(previousDayItem, currentDay > -SessionConfig.getEpgMaxPastDays());
        UiHelper.setMenuItemEnabledAlpha(nextDayItem, currentDay < SessionConfig.getEpgMaxFutureDays());
        ToolbarStyler.styleToolbar(requireActivity(), getToolbar(), !UiHelper.isDarkTheme(requireContext()));
        previousDayItem.setEnabled(currentDay > -SessionConfig.getEpgMaxPastDays());
        nextDayItem.setEnabled(currentDay < SessionConfig.getEpgMaxFutureDays());

        if (isAdded()) {
            setTitleAndSubtitle(DateTimeText.formatDayLabel(requireContext(), timeAfterDays, true, false), DateTimeText.formatLongDate(requireContext(), timeAfterDays));
        }

        // Sends at most one analytics event per day change. The toolbar buttons rely on this check
        // to hold back their own report.
        if (lastReportedDay != currentDay) {
            lastReportedDay = currentDay;
            App.sendEventWithValue(R.string.GaCategoryEpgView, R.string.GaActionTimeline, currentDay);
        }
    }

    /**
     * Clicks on view by emulating performIdentifierAction. The view can be one of the: previous, next or current date
     *
     * @param view The view that should be clicked
     */
    private static void runMenuItem(Menu menu, MenuItem item, View view) {
        menu.performIdentifierAction(item.getItemId(), 0);
    }

    /**
     * Open channel epg.
     *
     * @param channelId selected channel id.
     */
    public void openChannelEpg(int channelId) {
        if (isAdded()) {
            EpgViewerFragment.Companion.openChannelEpg(getParentFragmentManager(), R.id.content_frame, channelId, currentDay, null,
                    null);
        }
    }

    /**
     * Moves the timeline to the given time. For a day type other than 0 only the date of the given
     * timestamp is used and the currently displayed time of day is kept.
     *
     * @param dayType The type of the selected day
     * @param seek    Timestamp to display in timeline
     */
    public void setDisplayedTime(int dayType, long seek) {
        if (dayType == 0) {
            timelineView.seekTo(seek);
        } else {
            // Keeps the hour, minute and second now displayed and takes only the date from seek.
            // For example, showing 14:30:10 and picking the 5th seeks to 14:30:10 on the 5th. The
            // milliseconds come from seek.
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(timelineView.getCurrentTimestamp());
            Calendar newDate = Calendar.getInstance();
            newDate.setTimeInMillis(seek);
            // make sure we keep the time
            newDate.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            newDate.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
            newDate.set(Calendar.SECOND, now.get(Calendar.SECOND));
            timelineView.seekTo(newDate.getTimeInMillis());
        }
    }

    public void openChannelAt(int channelId, long timestamp) {
        if (isAdded()) {
            EpgViewerFragment.Companion.openEpg(getParentFragmentManager(), R.id.content_frame,
                    EpgCache.getEpgAt(channelId, timestamp), null, null);
        }
    }

    /**
     * Updates the selected day when the timeline shows a timestamp of another day
     *
     * @param timestamp The timestamp shown in the timeline
     */
    public void onTimestampChanged(long timestamp) {
        int day = DateUtil.daysFromToday(timestamp);
        // The toolbar is refreshed only when the visible time crosses into another day.
        if (day != currentDay) {
            currentDay = day;
            refreshDay();
        }
    }

    public void showGroupSelection() {
        ChannelGroupDialog.showDialog(getParentFragmentManager(), this, ChannelListAdapter.ViewMode.SELECT_TV_GROUP);
    }

    public static TimelineFragment newInstance() {
        return new TimelineFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    /**
     * Creates the {@code View} that this {@code Fragment} shows.
     *
     * @return The view that inflater created
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reuse an already existing timeline view
        if (timelineView == null) {
            // The view is made once and reused when the view is created again, so the timeline
            // keeps its state.
            timelineView = new EpgTimelineView(getContext(), null, 0, this);
        } else {
            ViewGroup parent = (ViewGroup) timelineView.getParent();

            if (parent != null) {
                // The old parent may still hold the view for a removal transition. Ending that
                // transition detaches it, so it can be returned again without already having a
                // parent.
                parent.endViewTransition(timelineView);
            }
        }

        return timelineView;
    }


    /**
     * Unregisters event bus
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // remove our favorites receiver
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(favoritesReceiver);
        super.onDestroy();
    }

    @Override
    public boolean isRootScreen() {
        return true;
    }

    @Override
    public void onItemSelected(Object item, int selectedIndex) {
        // new day selected via day picker
        if (item instanceof DayItem) {
            DayItem dayItem = (DayItem) item;
            setDisplayedTime(dayItem.getDayType(), dayItem.getTimestamp());
        }
    }

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        super.onToolbarCreated(toolbar);
        Menu menu = toolbar.getMenu();
        // Clearing first keeps the items from being added twice when the toolbar is created again.
        menu.clear();
        toolbar.inflateMenu(R.menu.options_timeline);
        currentDateItem = menu.findItem(R.id.option_timeline_current_date);
        currentDateItem.setTitle(TextHelper.capitalize(currentDateItem.getTitle().toString()));
        previousDayItem = menu.findItem(R.id.option_timeline_previous);
        nextDayItem = menu.findItem(R.id.option_timeline_next);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem != null) {
            if (menuItem.getItemId() == R.id.option_timeline_current_date) {
                Calendar now = Calendar.getInstance();
                Calendar timeline = Calendar.getInstance();
                timeline.setTimeInMillis(timelineView.getCurrentTimestamp());
                long daysBetween = DateUtil.daysBetween(now, timeline);
                // update the toolbar without reporting the day change
                int previousReportedDay = lastReportedDay;
                lastReportedDay = currentDay = (int) (currentDay + daysBetween);
                refreshDay();
                lastReportedDay = previousReportedDay;
                timelineView.resetToNow();

                ToastHelper.getInstance().show(TextHelper.capitalize(currentDateItem.getTitle().toString()), Toast.LENGTH_SHORT);
                return true;
            } else if (menuItem.getItemId() == R.id.option_timeline_previous) {
                if (currentDay > -SessionConfig.getEpgMaxPastDays()) {
                    // Only reached while still above the lower bound. refreshDay then sets the
                    // final enabled state for both buttons.
                    previousDayItem.setEnabled(true);
                    // update the toolbar without reporting the day change
                    int previousReportedDay = lastReportedDay;
                    lastReportedDay = --currentDay;
                    refreshDay();
                    lastReportedDay = previousReportedDay;
                    timelineView.previousDay();

                    long timeAfterDays = DateUtil.timeAfterDays(currentDay);
                    ToastHelper.getInstance().show(DateTimeText.formatDayLabel(requireContext(), timeAfterDays, true, false).toString(), Toast.LENGTH_SHORT);
                }
                return true;
            } else if (menuItem.getItemId() == R.id.option_timeline_next) {
                if (currentDay < SessionConfig.getEpgMaxFutureDays()) {
                    nextDayItem.setEnabled(true);
                    // update the toolbar without reporting the day change
                    int previousReportedDay = lastReportedDay;
                    lastReportedDay = ++currentDay;
                    refreshDay();
                    lastReportedDay = previousReportedDay;
                    timelineView.nextDay();

                    long timeAfterDays = DateUtil.timeAfterDays(currentDay);
                    ToastHelper.getInstance().show(DateTimeText.formatDayLabel(requireContext(), timeAfterDays, true, false).toString(), Toast.LENGTH_SHORT);
                }
                return true;
            }
        }
        return super.onMenuItemSelected(menuItem);
    }

    @Override
    public void onCreateMenu(Menu menu) {
        super.onCreateMenu(menu);
        setupActionViews(menu);
    }

    @Override
    public void onSelect(int groupId, Category subgroup, HashSet<Integer> channelIds) {
        selectedGroup = groupId;
        this.channelIds.clear();
        String name;
        // With an expired channel list the activity gets command 1 and the timeline gets an empty
        // channel list. A null name is saved, and groupIdForName later maps null to -4.
        if (ChannelRegistry2.isChannelListExpired()) {
            // the channel list is outdated, let the activity handle it
            CommandListener listener = (BaseActivity) requireActivity();
            listener.onCommand(1, null);
            name = null;
        } else {
            if (channelIds != null) {
                this.channelIds.addAll(channelIds);
            }

            switch (selectedGroup) {
                case -8:
                    name = getString(R.string.Pvr);
                    if (channelIds == null) {
                        this.channelIds.addAll(ChannelRegistry2.getPvrChannelIds());
                    }
                    break;
                case -7:
                    name = getString(R.string.PltvTitle);
                    if (channelIds == null) {
                        this.channelIds.addAll(ChannelRegistry2.getPltvChannelIds());
                    }
                    break;
                case -6:
                    // return name
                    name = "4K";
                    if (channelIds == null) {
                        this.channelIds.addAll(ChannelRegistry2.getFourKChannelIds());
                    }
                    break;
                case -5:
                // -5 and -4 both show all channels. groupIdForName only ever returns -4 for this
                // name.
                case -4:
                    name = getString(R.string.All);
                    if (channelIds == null) {
                        this.channelIds.addAll(ChannelRegistry2.getAllChannelIds());
                    }
                    break;
                case -3:
                    name = getString(R.string.PlayableChannels);
                    if (channelIds == null) {
                        this.channelIds.addAll(ChannelRegistry2.getPlayableChannelIds());
                    }
                    break;
                case -2:
                    name = getString(R.string.Favorites);
                    if (channelIds == null) {
                        this.channelIds.addAll(ChannelRegistry2.getFavoriteChannelIds());
                    }
                    break;
                case -1:
                    // return name
                    name = "HD";
                    if (channelIds == null) {
                        this.channelIds.addAll(ChannelRegistry2.getHdChannelIds());
                    }
                    break;
                default:
                    // Genre groups selected
                    if (selectedGroup < ChannelRegistry2.getGenreCount()) {
                        name = ChannelRegistry2.getGenreAt(selectedGroup).getName();
                        if (channelIds == null) {
                            this.channelIds.addAll(ChannelRegistry2.getChannelIdsForCategory("EXTRA_CATEGORY_GENRES", ChannelRegistry2.getGenreAt(selectedGroup).getId()));
                        }
                    } else {
                        // Language groups selected
                        Category language = ChannelRegistry2.getLanguageAt(selectedGroup - ChannelRegistry2.getGenreCount());
                        name = language.getName();
                        if (channelIds == null) {
                            this.channelIds.addAll(ChannelRegistry2.getChannelIdsForCategory("EXTRA_CATEGORY_LANGUAGES", language.getId()));
                        }
                    }
                    break;
            }
        }

        refreshDay();

        // refresh timeline
        timelineView.setChannels(this.channelIds);

        // The name is saved instead of the id. Genre and language indexes can shift when the
        // channel list changes, and groupIdForName maps the name back on the next start.
        PlayerSettings.setSelectedTimelineGroup(name);
    }

    private int groupIdForName(String lastKnownGroupName) {
        // Null, unknown names and names without a case here, such as Pvr or Pltv, go through the
        // genre and language search and end at -4 (All) when neither matches.
        if (lastKnownGroupName == null || lastKnownGroupName.equals(getString(R.string.All))) {
            return -4;
        }

        if (lastKnownGroupName.equals(getString(R.string.Favorites))) {
            return -2;
        }

        if (lastKnownGroupName.equals("HD")) {
            return -1;
        }

        if (lastKnownGroupName.equals("4K")) {
            return -6;
        }

        if (lastKnownGroupName.equals(getString(R.string.PlayableChannels))) {
            return -3;
        }

        int index = ChannelRegistry2.indexOfGenreName(lastKnownGroupName);
        if (index == -1) {
            index = ChannelRegistry2.indexOfLanguageName(lastKnownGroupName);
            if (index != -1) {
                // Language ids are shifted past the genres, matching the default branch of
                // onSelect.
                index = ChannelRegistry2.getGenreCount() + index;
            } else {
                index = -4;
            }
        }

        return index;
    }

    @Override
    public void onCommand(int id, Bundle args) {
        // Loading epg data
        if (id == 0) {
            // Cancel previous load if it's still in progress
            if (loadTask != null && loadTask.isActive()) {
                // Only one load runs at a time. A newer request drops the running one.
                loadTask.cancel();
            }
            loadTask = new EpgLoadTask();
            // Run AsyncTask for fetching epg information
            loadTask.execute(getLifecycleScope());
        }
        // Loading the list of channels
        else {
            // reload the selected group if no channels are set
            if (channelIds.isEmpty()) {
                // Skipped when channels are already set, so an explicit selection is not
                // overwritten.
                onSelect(selectedGroup, null, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // add GA app tracking
        App.trackScreenName(getString(R.string.GaEpgTimeline));

        // restart the timeline timer immediately
        handler.removeCallbacks(redrawRunnable);
        handler.postDelayed(redrawRunnable, 0);
    }

    /**
     * Updates the timeline (just calls invalidate) if restricted event has been triggered
     *
     * @param event Restricted event
     */

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onRestrictedEvent(RestrictedEvent event) {
        if (event != null && timelineView != null) {
            timelineView.invalidate();
        }
    }

    /**
     * Redraws every 50 ms while redrawMillis is positive, taking 50 off each time; a value of
     * 200 gives four quick frames. After that it redraws once a second, but only while the
     * activity is resumed. onResume starts it again.
     */
    private final Runnable redrawRunnable = new Runnable() {
        @Override
        public void run() {
            timelineView.invalidate();

            // Keep running the runnable if there is still some redrawing to be done
            if (redrawMillis > 0) {
                redrawMillis -= 50;
                handler.postDelayed(this, 50);
            } else {
                if (getActivity() != null && ((BaseActivity) getActivity()).isActivityResumed()) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Asynchronous task for loading epg information into timeline
     *
     */
    private class EpgLoadTask extends AsyncTask<Void, ApiResponse> {
        /**
         * Keeps the batch taken from the queue, so a failed load can put exactly these ranges
         * back.
         */
        private final ArrayList<EpgPosition> positions = new ArrayList<>();

        @Override
        public ApiResponse doInBackground(Void... params) {
            // Takes all pending ranges and empties the queue in one locked step, so ranges queued
            // meanwhile go into the next batch.
            synchronized (pendingEpgPositions) {
                Enumeration<EpgPosition> enumeration = pendingEpgPositions.elements();
                while (enumeration.hasMoreElements()) {
                    EpgPosition position = enumeration.nextElement();
                    positions.add(position);
                }
                pendingEpgPositions.clear();
            }

            return ApiClient.getEpg(positions, 0);
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            if (response == null) {
                return;
            }
            // On success the slot is freed, and ranges queued while this load ran start a new load
            // right away.
            if (response.getErrorType() == 0) {
                // update the timeline view
                timelineView.invalidate();

                loadTask = null;

                // still some channels to load?
                if (!pendingEpgPositions.isEmpty()) {
                    onCommand(0, null);
                }
            }
            else if (!UserSession.isProfileSelectionRequired() && Session.isLoggedIn()) {
                synchronized (pendingEpgPositions) {
                    // Queue the positions we couldn't load now
                    for (EpgPosition position : positions) {
                        for (Integer channelId : position.getChannelIds()) {
                            if (pendingEpgPositions.containsKey(channelId)) {
                                EpgPosition toModify = pendingEpgPositions.get(channelId);
                                toModify.modifyToMax(position.getStart(), position.getEnd());
                            } else {
                                pendingEpgPositions.put(channelId, position);
                            }
                        }
                    }
                }

                // The error dialog is only shown from a resumed BaseActivity while this fragment
                // is added.
                if (getActivity() == null || !(getActivity() instanceof BaseActivity) ||
                        !((BaseActivity) getActivity()).isActivityResumed() || !isAdded()) {
                    return;
                }

                try {
                    MessageDialogFragment.showApiErrorForFragment(getParentFragmentManager(), TimelineFragment.this, response);
                } catch (IllegalStateException e) {
                    // Showing the dialog can still throw IllegalStateException around a state
                    // save. It is logged instead of crashing.
                    FileLogger.handleError(e);
                }
            }
        }
    }

    private class FavoritesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Update the selected group
            if (selectedGroup == -2) {
                onSelect(-2, null,
                        new LinkedHashSet<>(ChannelRegistry2.getChannelIdsForCategory("EXTRA_CATEGORY_FAVORITES", -1)));
            }
        }
    }

    /**
     * Adds a time interval to the map of positions that must be queued for loading. The position may be modified
     * to enlarge the time interval.
     *
     * @param channelIds A list of channel IDs to queue
     * @param start      The start time of when to load the time interval
     * @param end        The end time of when to load the time interval
     */
    public void queueEpgRange(Iterable<Integer> channelIds, long start, long end) {
        // Queue the positions
        synchronized (pendingEpgPositions) {
            // One entry per channel: an existing range is widened, otherwise a new single-channel
            // range is added.
            for (Integer channelId : channelIds) {
                if (pendingEpgPositions.containsKey(channelId)) {
                    EpgPosition position = pendingEpgPositions.get(channelId);
                    position.modifyToMax(start, end);
                } else {
                    pendingEpgPositions.put(channelId, new EpgPosition(channelId, start, end));
                }
            }
        }

        // Start the asyncTask if it's not busy already and there are entries to be loaded
        if (loadTask == null && !pendingEpgPositions.isEmpty()) {
            onCommand(0, null);
        }
    }

    /**
     * Keeps redrawing the timeline every 50 ms for the given time
     *
     * @param millis How long the quick redraws go on
     */
    public void redrawFor(int millis) {
        redrawMillis = millis;

        // Start redrawing immediately
        handler.removeCallbacks(redrawRunnable);
        handler.postDelayed(redrawRunnable, 0);
    }

    /**
     * Retrieves the group ID of this {@linkplain TimelineFragment}
     *
     * @return The ID of the group in this {@linkplain TimelineFragment}
     */
    public int getGroupId() {
        return selectedGroup;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_day_tag", currentDay);
        // The selected group is saved here, but onViewCreated restores the group from the name
        // stored in PlayerSettings.
        outState.putInt("tv.perception.android.EXTRA_SELECTED_GROUP", selectedGroup);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // restore the selected day
        if (savedInstanceState != null) {
            currentDay = savedInstanceState.getInt("current_day_tag");
        }

        // always start with last known group (or fallbacks if never set yet or when invalid)
        int lastKnownGroup = groupIdForName(PlayerSettings.getSelectedTimelineGroup());

        // This sets the channels and refreshes the toolbar for the restored day, so it has to run
        // after currentDay is restored.
        onSelect(lastKnownGroup, null, null);

        // register the favorites receive for favorite updates
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_channel_favorites");
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(favoritesReceiver, intentFilter);
    }
}
