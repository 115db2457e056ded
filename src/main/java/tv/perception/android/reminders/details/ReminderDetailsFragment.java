/*
 * Drives a screen for creating, viewing or editing one TV reminder, working on a copy held in
 * reminder. The starting state comes from, in order of precedence, saved instance state, a state
 * bundle in the arguments, or a reminder, EPG entry or bookmark in the arguments; when none of the
 * last three is present, a blank reminder is built. For an existing reminder, oldReminder holds
 * the last stored version: date, time, remind-ahead and title changes are written at once through
 * saveChanges, and oldReminder is then reset for most of them. A new reminder is stored only from
 * the save button through ReminderManager.modifyReminder, whose confirmation comes back through
 * onReminderActionConfirmed. Hosts decide whether leaving is allowed by calling confirmLeave,
 * which compares the working copy against oldReminder or originalReminder.
 */
package tv.perception.android.reminders.details;

import app.util2.UiHelper;
import app.dialog.MessageDialogFragment;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import tv.perception.android.App;
import app.home.BaseFragment;
import tv.perception.android.channels.ChannelPickerDialog;
import tv.perception.android.channels.ChannelsAdapter;
import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.UserSession;
import app.dialog.DateTimeListener;
import app.dialog.TimePickerFragment;
import app.model3.EntryStatus;
import tv.perception.android.epg.EpgViewer;
import app.util2.DateUtil;
import app.util2.DeviceUtils;
import app.util2.ViewPaddingHelper;
import app.util2.DateTimeText;
import app.util2.ToastHelper;
import tv.perception.android.helper.image.ImageSource;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Reminder;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.reminders.ReminderManager;
import tv.perception.android.reminders.ReminderManager.ReminderDialogListener.ReminderAction;
import tv.perception.android.reminders.ReminderOptions;
import tv.perception.android.views.ImageViewLoader;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

/**
 * Besides being the fragment, the class is its own click, spinner, date/time and channel picker
 * listener, the validator of the channel text field, and the listener for reminder add and delete
 * confirmations.
 */
public class ReminderDetailsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, AutoCompleteTextView.Validator, DateTimeListener, ChannelPickerDialog.ChannelSelectListener, ChannelPickerDialog.ChannelSelectCallback, ReminderManager.ReminderDialogListener {
    /**
     * Used as the fragment tag by showForReminder and showForState.
     */
    public static final String TAG = "ReminderDetailsFragment";

    /**
     * Snapshot of the channel registry taken in onActivityCreated; it backs the channel
     * autocomplete adapter, isValid and the case-insensitive lookup when the channel field loses
     * focus.
     */
    private ArrayList<Channel> channels;

    /**
     * Callbacks to the host screen; the fragment calls them through notifyReminderAdded,
     * notifyReminderDeleted, notifyDetailsClosed, confirmLeave and the tablet branch of
     * onActivityCreated.
     */
    public interface ReminderDetailsListener {
        void onReminderAdded(Reminder reminder);

        void onDetailsDismissed(ReminderDetailsFragment fragment);

        void onReminderDeleted(Reminder reminder);

        /**
         * Called only on tablets when the layout has no layout_edit view.
         */
        void onLeaveChecked(ReminderDetailsFragment fragment);
    }

    /**
     * Null for a new reminder. For an existing one it is the version passed to
     * ReminderManager.editReminder as the one being replaced, and the baseline that confirmLeave
     * compares against for OLD reminders.
     */
    private Reminder oldReminder;
    private Reminder reminder;
    /**
     * Clone of reminder taken as the last step of onActivityCreated; confirmLeave uses it only for
     * NEW reminders to detect edits.
     */
    private Reminder originalReminder;
    private EntryStatus editType;
    /**
     * While false, picking a start time moves the end to two hours after it; it is true from the
     * start for existing reminders and becomes true once an end time is picked.
     */
    private boolean toTimeModified;
    /**
     * Set on any spinner selection and passed to modifyReminder when a new reminder is saved.
     */
    private boolean remindAheadTimeModified;

    private ReminderDetailsFragment.ReminderDetailsListener listener;

    /**
     * Set before the fragment is committed; onAttach replaces it with the host activity when that
     * activity implements ReminderDetailsListener.
     */
    public void setListener(ReminderDetailsFragment.ReminderDetailsListener listener) {
        this.listener = listener;
    }

    private static ReminderDetailsFragment newInstance() {
        return new ReminderDetailsFragment();
    }

    private static Bundle createReminderArgs(Reminder reminder) {
        Bundle args = new Bundle();
        args.putSerializable("tv.perception.android.EXTRA_REMINDER", reminder);
        return args;
    }

    /**
     * Wraps a bundle produced by getStateBundle so that onActivityCreated restores from it exactly
     * as from saved instance state.
     */
    private static Bundle createInstanceStateArgs(Bundle reminderData) {
        Bundle args = new Bundle();
        args.putBundle("tv.perception.android.EXTRA_INSTANCE_STATE", reminderData);
        return args;
    }

    private static Bundle createEpgArgs(Epg epg) {
        Bundle args = new Bundle();
        args.putSerializable("tv.perception.android.EXTRA_EPG", epg);
        return args;
    }

    /**
     * The channel id travels separately because getReminderForBookmark takes it as its own
     * argument.
     */
    private static Bundle createBookmarkArgs(Bookmark bookmark, int channelId) {
        Bundle args = new Bundle();
        args.putSerializable("tv.perception.android.EXTRA_BOOKMARK", bookmark);
        args.putInt("tv.perception.android.EXTRA_CHANNEL_ID_BUNDLE", channelId);
        return args;
    }

    private static ReminderDetailsFragment newInstanceForReminder(Reminder reminder) {
        ReminderDetailsFragment fragment = newInstance();
        fragment.setArguments(createReminderArgs(reminder));
        return fragment;
    }

    private static ReminderDetailsFragment newInstanceForState(Bundle reminderData) {
        ReminderDetailsFragment fragment = newInstance();
        fragment.setArguments(createInstanceStateArgs(reminderData));
        return fragment;
    }

    /**
     * Puts the fragment into container res under TAG; commit() runs the transaction later rather
     * than at once.
     */
    public static void showForReminder(FragmentManager fm, Reminder reminder, int res, ReminderDetailsFragment.ReminderDetailsListener listener) {
        ReminderDetailsFragment page = newInstanceForReminder(reminder);
        page.setListener(listener);

        fm.beginTransaction().replace(res, page, ReminderDetailsFragment.TAG).commit();
    }

    /**
     * reminderData is expected to use the keys written by getStateBundle; positions not present in
     * it are read as 0 by Bundle.getInt.
     */
    public static void showForState(FragmentManager fm, Bundle reminderData, int res, ReminderDetailsFragment.ReminderDetailsListener listener) {
        ReminderDetailsFragment page = newInstanceForState(reminderData);
        page.setListener(listener);

        fm.beginTransaction().replace(res, page, ReminderDetailsFragment.TAG).commit();
    }

    /**
     * Opens the details screen in its own activity, handing over the same arguments the fragment
     * later reads; v is passed on to ReminderDetailsActivity.start.
     */
    public static void startForReminder(Activity activity, Reminder reminder, View v) {
        ReminderDetailsActivity.start(activity, createReminderArgs(reminder), v);
    }

    public static void startForEpg(Activity activity, Epg epg, View v) {
        // When launched from the player, prepareForLeave runs before the new activity starts.
        if (activity instanceof PlayerActivity) {
            ((PlayerActivity) activity).prepareForLeave();
        }

        ReminderDetailsActivity.start(activity, createEpgArgs(epg), v);
    }

    public static void startForBookmark(Activity activity, Bookmark bookmark, int channelId, View v) {
        ReminderDetailsActivity.start(activity, createBookmarkArgs(bookmark, channelId), v);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // If the host does not implement the interface the cast throws, and the listener given
            // to setListener is kept.
            this.listener = (ReminderDetailsFragment.ReminderDetailsListener) getContext();

        } catch (ClassCastException e) {
            // The hosting Activity does not implement the listener interface.
        }
    }

    /**
     * Group, child and last group positions of the channel picker, kept so the picker reopens at
     * the last place; they stay -1 until the picker reports a selection or a group change, and are
     * saved and restored with the state.
     */
    private int groupPosition = -1;
    private int childPosition = -1;
    private int lastGroupPosition = -1;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent; the container argument is unused.
        rootView = getLayoutInflater().inflate(R.layout.reminder_details, null);
        // Fills the @BindView fields below; onActivityCreated depends on them being set here.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @BindView(R.id.ScrollView)
    ScrollViewEvent scrollView;

    @BindView(R.id.layout_title)
    ViewGroup layoutTitle;

    @BindView(R.id.layout_date)
    View layoutDate;

    @BindView(R.id.layout_buttons)
    View layoutButtons;

    @BindView(R.id.layout_edit)
    View layoutEdit;

    @BindView(R.id.text_title_channel)
    TextView textTitleChannel;

    @BindView(R.id.text_date)
    TextView textDateButton;

    @BindView(R.id.timeFromButton)
    TextView textTimeFromButton;

    @BindView(R.id.timeToButton)
    TextView textTimeToButton;

    @BindView(R.id.spinner_notify)
    Spinner spinnerNotify;

    @BindView(R.id.edit_channel)
    AutoCompleteTextView textChannelInput;

    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.edit_title)
    EditText editTitle;

    @BindView(R.id.image_reminder)
    ImageViewLoader image;

    @BindView(R.id.image_title_edit)
    ImageView buttonEditTitle;

    @BindView(R.id.image_title_remove)
    View buttonRemoveTitle;

    @BindView(R.id.text_delete)
    View buttonDelete;

    @BindView(R.id.text_show_in_epg)
    View buttonShowInEpg;

    @BindView(R.id.button_save)
    View buttonSave;

    @BindView(R.id.layout_save)
    View layoutSave;

    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutDate.setOnClickListener(this);

        textTimeFromButton.setOnClickListener(this);
        textTimeToButton.setOnClickListener(this);

        spinnerNotify.setOnItemSelectedListener(this);

        buttonDelete.setOnClickListener(this);
        buttonShowInEpg.setOnClickListener(this);

        layoutTitle.setOnClickListener(this);

        View buttonChannels = rootView.findViewById(R.id.image_button_channels);
        buttonChannels.setOnClickListener(this);
        buttonRemoveTitle.setOnClickListener(this);

        buttonSave.setOnClickListener(this);

        // The toolbar shadow shows only while the content is scrolled away from the top (t greater
        // than 0).
        if (scrollView != null) {
            scrollView.setOnScrollViewListener(new ScrollViewEvent.OnScrollViewListener() {
                @Override
                public void onScrolled(ScrollViewEvent scrollViewEvent, int l, int t, int oldl, int oldt) {
                    if (toolbarShadow != null) {
                        toolbarShadow.setVisibility(t > 0 ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });
        }

        channels = new ArrayList<>();
        for (int i = 0; i < ChannelRegistry2.getChannelCount(); i++) {
            channels.add(ChannelRegistry2.getChannelAt(i));
        }

        Bundle args = getArguments();
        Bundle reminderData = null;

        // Saved instance state wins over a state bundle in the arguments, and either one wins over
        // a plain reminder, EPG or bookmark argument.
        if (savedInstanceState != null) {
            reminderData = savedInstanceState;
        } else if (args != null && args.containsKey("tv.perception.android.EXTRA_INSTANCE_STATE")) {
            reminderData = args.getBundle("tv.perception.android.EXTRA_INSTANCE_STATE");
        }

        if (reminderData != null) {
            // The reminder fields are restored only when the bundle holds a working copy; the
            // picker positions are read in any case, with 0 when a key is missing.
            if (reminderData.getSerializable("tv.perception.android.EXTRA_NEW_REMINDER_BUNDLE") != null) {
                reminder = (Reminder) reminderData.getSerializable("tv.perception.android.EXTRA_NEW_REMINDER_BUNDLE");

                if (reminderData.getSerializable("tv.perception.android.EXTRA_OLD_REMINDER_BUNDLE") != null) {
                    oldReminder = (Reminder) reminderData.getSerializable("tv.perception.android.EXTRA_OLD_REMINDER_BUNDLE");
                }

                editType = (EntryStatus) reminderData.getSerializable("tv.perception.android.EXTRA_EDIT_TYPE_BUNDLE");

                toTimeModified = reminderData.getBoolean("tv.perception.android.EXTRA_TO_TIME_MODIFIED_BUNDLE");
                remindAheadTimeModified = reminderData.getBoolean("tv.perception.android.EXTRA_REMIND_AHEAD_TIME_MODIFIED_BUNDLE");
            }

            groupPosition = reminderData.getInt("tv.perception.android.EXTRA_GROUP_POSITION_BUNDLE");
            childPosition = reminderData.getInt("tv.perception.android.EXTRA_CHILD_POSITION_BUNDLE");
            lastGroupPosition = reminderData.getInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION_BUNDLE");

        } else if (args != null) {
            // Existing reminder: edits go to a getClone() copy while oldReminder keeps the passed
            // object as the baseline.
            if (args.getSerializable("tv.perception.android.EXTRA_REMINDER") != null) {
                layoutButtons.setVisibility(View.VISIBLE);
                toTimeModified = true;

                oldReminder = (Reminder) args.getSerializable("tv.perception.android.EXTRA_REMINDER");
                reminder = oldReminder.getClone();

                // A reminder whose start has already passed becomes CURRENT_EXISTING, which locks
                // every field below; one still to come becomes OLD, where only the channel is
                // locked.
                if (oldReminder.getStartTime() < System.currentTimeMillis()) {
                    editType = EntryStatus.CURRENT_EXISTING;

                } else {
                    editType = EntryStatus.OLD;
                }

            } else {
                toTimeModified = false;
                if (args.getSerializable("tv.perception.android.EXTRA_EPG") != null) {
                    reminder = Reminder.getReminderForEpg((Epg) args.getSerializable("tv.perception.android.EXTRA_EPG"));

                } else if (args.getSerializable("tv.perception.android.EXTRA_BOOKMARK") != null) {
                    reminder = Reminder.getReminderForBookmark(args.getInt("tv.perception.android.EXTRA_CHANNEL_ID_BUNDLE"),
                            (Bookmark) args.getSerializable("tv.perception.android.EXTRA_BOOKMARK"));

                } else {
                    reminder = new Reminder();

                    // A blank reminder starts on the channel at registry index 0 with an empty
                    // name.
                    reminder.setChannelId(ChannelRegistry2.getChannelId(0));

                    reminder.setName("");

                    // Start on the next full hour after the default remind-ahead time
                    Calendar start = Calendar.getInstance();
                    // Example: at 14:50 with a 15-minute default, 15:05 plus one hour gives 16:05,
                    // and zeroing the minutes gives a 16:00 start and a 17:00 end.
                    start.add(Calendar.MINUTE, (int) (UserSession.getDefaultReminderTime() / DateUtils.MINUTE_IN_MILLIS));
                    start.add(Calendar.HOUR, 1);
                    start.set(Calendar.MINUTE, 0);
                    start.set(Calendar.SECOND, 0);
                    start.set(Calendar.MILLISECOND, 0);

                    reminder.setStartTime(start.getTimeInMillis());

                    start.add(Calendar.HOUR, 1);
                    reminder.setEndTime(start.getTimeInMillis());

                    reminder.setRemindAheadTime(UserSession.getDefaultReminderTime());
                }

                // When the reminder moment has already passed, the ahead time drops to 0. Example:
                // start 15:00 with 15 minutes ahead at 14:50 gives 14:45, which is earlier than
                // now, so no advance notice is kept.
                if (reminder.getStartTime() - reminder.getRemindAheadTime() < System.currentTimeMillis()) {
                    reminder.setRemindAheadTime(0);
                }

                editType = EntryStatus.NEW;
            }
        }

        // The spinner positions must line up with R.array.settings_time_values, because
        // onItemSelected and getRemindAheadIndex index that array by position.
        ArrayAdapter<String> remindAheadTimeAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_textview,
                ReminderOptions.getRemindAheadLabels(getContext()));

        remindAheadTimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNotify.setAdapter(remindAheadTimeAdapter);

        ArrayAdapter<Channel> channelAdapter = new ArrayAdapter<>(getContext(),
                R.layout.list_item_basic, channels);

        textChannelInput.setAdapter(channelAdapter);
        // When the field validates, text that isValid rejects is replaced with the empty string
        // from fixText.
        textChannelInput.setValidator(this);
        // Suggestions appear after one typed character.
        textChannelInput.setThreshold(1);
        textChannelInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion sets the channel id straight from the adapter item, without
                // the name lookup done on focus loss.
                Channel channel = (Channel) parent.getAdapter().getItem(position);
                textChannelInput.setText(channel.toString());
                reminder.setChannelId(channel.getId());
                textChannelInput.clearFocus();

                UiHelper.hideKeyboard(getActivity(), textChannelInput);
                updateSaveState();
            }
        });
        textChannelInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // If no channel name matches, the previous channel id stays on the reminder.
                if (!hasFocus) {
                    // Match the typed text to a channel name, ignoring case
                    for (int i = 0; i < channels.size(); i++) {
                        if (textChannelInput.getText().toString().toUpperCase(Locale.getDefault()).equals(channels.get(i).toString().toUpperCase(Locale.getDefault()))) {
                            reminder.setChannelId(channels.get(i).getId());
                            break;
                        }
                    }

                    UiHelper.hideKeyboard(getActivity(), textChannelInput);

                    updateSaveState();
                }
            }
        });

        editTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text becomes the name; the clear button shows only for a NEW
                // reminder with a non-empty title.
                String title = s.toString().trim();

                buttonRemoveTitle.setVisibility(editType == EntryStatus.NEW && !title.isEmpty() ?
                        View.VISIBLE : View.GONE);
                reminder.setName(title);

                updateSaveState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    UiHelper.hideKeyboard(getActivity(), v);
                }
            }
        });

        // A reminder that has already started is shown read-only: its inputs are disabled and
        // dimmed to half opacity.
        if (editType == EntryStatus.CURRENT_EXISTING) {
            textDateButton.setEnabled(false);
            textTimeFromButton.setEnabled(false);
            textTimeToButton.setEnabled(false);
            spinnerNotify.setEnabled(false);
            textChannelInput.setEnabled(false);
            textChannelInput.setFocusable(false);
            editTitle.setEnabled(false);

            textChannelInput.setAlpha(0.5f);
            spinnerNotify.setAlpha(0.5f);
            editTitle.setAlpha(0.5f);
            rootView.findViewById(R.id.timeFrom).setAlpha(0.5f);
            rootView.findViewById(R.id.timeTo).setAlpha(0.5f);

        } else if (editType == EntryStatus.OLD) {
            textChannelInput.setEnabled(false);
            textChannelInput.setFocusable(false);
            textChannelInput.setAlpha(0.5f);
        }

        // New reminders get an editable title and the channel picker button; existing ones show
        // the plain title, the image and the delete / show-in-EPG buttons.
        if (oldReminder == null) {
            buttonEditTitle.setVisibility(View.GONE);
            buttonRemoveTitle.setVisibility(View.VISIBLE);
            editTitle.setVisibility(View.VISIBLE);
            textTitle.setVisibility(View.GONE);
            buttonChannels.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.GONE);
            textTitleChannel.setTextColor(ContextCompat.getColor(getContext(), R.color.skincolor));

        } else {
            buttonEditTitle.setVisibility(View.VISIBLE);
            buttonRemoveTitle.setVisibility(View.GONE);
            editTitle.setVisibility(View.GONE);
            textTitle.setVisibility(View.VISIBLE);
            buttonChannels.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            layoutButtons.setVisibility(View.VISIBLE);
            textTitleChannel.setTextColor(ContextCompat.getColor(getContext(), R.color.text_list_item_subtitle_light));
        }

        // The title TextWatcher is already attached, so the setText calls in bindViews run
        // onTextChanged and write the displayed title, including the default one, back into
        // reminder.
        bindViews();

        if (DeviceUtils.isTablet()) {
            if (layoutEdit != null) {
                // The pre-draw listener removes itself on its first call, so the centred width is
                // applied once before the first frame.
                layoutEdit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (layoutEdit.getViewTreeObserver().isAlive()) {
                            layoutEdit.getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        applyMaxWidth();
                        return true;
                    }
                });

            } else if (listener != null) {
                listener.onLeaveChecked(this);
            }

            // Inside this branch isTablet() is true, so options menus are enabled only on tablets.
            setHasOptionsMenu(DeviceUtils.isTablet());
        }

        setToolbarTitle(oldReminder == null ? R.string.NewReminder : R.string.Reminder, 0);

        // Taken last so that defaults written during setup, such as the title set through
        // bindViews, do not count as user edits.
        originalReminder = reminder.getClone();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen name each time the fragment resumes.
        App.trackScreenName(getString(R.string.GaReminderEdit));
    }

    private void applyMaxWidth() {
        if (DeviceUtils.isTablet() && layoutEdit != null) {
            ViewPaddingHelper.applyCenteredPadding(layoutEdit, R.dimen.max_width_reminder, R.dimen.space_list_big);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach the notify helpers find no listener and do nothing.
        listener = null;
    }

    /**
     * The array holds minutes, so a value of "15" matches an ahead time of 900000 ms; with no
     * match the first entry, index 0, is returned. A non-numeric entry makes Long.parseLong throw.
     */
    public static int getRemindAheadIndex(Context context, Reminder reminder) {
        String[] values = context.getResources().getStringArray(R.array.settings_time_values);

        for (int i = 0; i < values.length; i++) {
            if (Long.parseLong(values[i]) * DateUtils.MINUTE_IN_MILLIS == reminder.getRemindAheadTime()) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Redraws the image, date, times, spinner, channel and title from reminder; it is called after
     * each change that affects what is shown.
     */
    private void bindViews() {
        Pair<String, Boolean> image = reminder.getImageUrlCropped(true, true, true);

        this.image.setBackgroundColor(reminder.getImageAverageColor(true, true, true));
        this.image.setImageBitmap(null);
        this.image.setImageRatio(0.5f);
        this.image.setGrid(true);
        this.image.setImageMargin(0);
        // A null image pair loads with no URL and false as the final flag.
        this.image.loadImage(image != null ? image.first : null, reminder.getChannelId(), null, ImageSource.ImageSourceType.EPG, image != null ? image.second : false);

        textDateButton.setText(DateTimeText.formatShortDate(App.getAppContext(), reminder.getStartTime()));
        textTimeFromButton.setText(DateTimeText.formatTime(reminder.getStartTime()));
        textTimeToButton.setText(DateTimeText.formatTime(reminder.getEndTime()));

        // Prevent the selection below from being handled as a user change
        spinnerNotify.setOnItemSelectedListener(null);
        spinnerNotify.setSelection(getRemindAheadIndex(getContext(), reminder), false);
        spinnerNotify.setOnItemSelectedListener(this);

        // A channel id of 0 or less counts as no channel and clears the field.
        if (reminder.getChannelId() > 0) {
            textChannelInput.setText(reminder.getChannelName());

        } else {
            textChannelInput.setText(null);
        }


        // A null or empty name shows the default Reminder string in both title views.
        if (reminder.getName() != null && !reminder.getName().isEmpty()) {
            editTitle.setText(reminder.getName());
            textTitle.setText(reminder.getName());

        } else {
            editTitle.setText(R.string.Reminder);
            textTitle.setText(R.string.Reminder);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_date) {
            // The date picker is capped at the start of the day 30 days ahead; the trailing 0, 1
            // and 2 in these picker calls match the type branches in onDateTimeSet.
            Calendar max = Calendar.getInstance();
            max.add(Calendar.DAY_OF_YEAR, 30);

            TimePickerFragment.showDatePicker(getFragmentManager(), this,
                    reminder.getStartTime(), DateUtil.startOfDay(max.getTimeInMillis()), 0);

        } else if (v.getId() == R.id.timeFromButton) {
            TimePickerFragment.showTimePicker(getFragmentManager(), this,
                    reminder.getStartTime(), 1);

        } else if (v.getId() == R.id.timeToButton) {
            TimePickerFragment.showTimePicker(getFragmentManager(), this,
                    reminder.getEndTime(), 2);

        } else if (v.getId() == R.id.image_button_channels) {
            // The keyboard is hidden first, and the picker is given the stored positions so it
            // opens where the last pick was made.
            UiHelper.hideKeyboard(getActivity(), textChannelInput);

            ChannelPickerDialog.newInstance(this, ChannelsAdapter.AdapterMode.SELECT_REMINDER, groupPosition, childPosition, lastGroupPosition).show(getFragmentManager(),
                    ChannelsAdapter.AdapterMode.SELECT_REMINDER.toString());

        } else if (v.getId() == R.id.text_show_in_epg) {
            EpgViewer.show(getActivity(), new Epg(reminder), v);

        } else if (v.getId() == R.id.text_delete) {
            // Image loading is stopped before the delete, and the host is told about the deletion
            // right after modifyReminder returns.
            image.cancelLoading();

            ReminderManager.modifyReminder(oldReminder, true, true, false, this);
            notifyReminderDeleted(oldReminder);

        } else if (v.getId() == R.id.image_title_remove) {
            // Clearing the title applies only to reminders that have not been stored yet.
            if (oldReminder == null) {
                editTitle.setText("");
                editTitle.requestFocus();
            }

        } else if (v.getId() == R.id.layout_title) {
            TitlePickerDialog.show(getChildFragmentManager(), reminder,
                    new TitlePickerDialog.TitlePickedListener() {
                        @Override
                        public void onTitlePicked(Reminder savedReminder) {
                            // The new title is stored through saveChanges, and oldReminder is then
                            // moved to it so confirmLeave sees no pending change.
                            reminder.setName(savedReminder.getName());
                            saveChanges();
                            oldReminder = reminder.getClone();

                            if (reminder.getName() != null && !reminder.getName().isEmpty()) {
                                editTitle.setText(reminder.getName());
                                textTitle.setText(reminder.getName());

                            } else {
                                editTitle.setText(R.string.Reminder);
                                textTitle.setText(R.string.Reminder);
                            }
                        }
                    });

        } else if (v.getId() == R.id.button_save) {
            // The check uses <=, so a reminder moment exactly equal to now is refused. Example:
            // start 15:00 with 10 minutes ahead at 14:50 gives 14:50, so the start moves to 15:50
            // and the error dialog is shown; the end time is not changed here.
            if (reminder.getStartTime() - reminder.getRemindAheadTime() <= System.currentTimeMillis()) {
                // Too late to remind: move the start an hour ahead and report the error
                reminder.setStartTime(System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS);

                refreshViews();

                MessageDialogFragment.showDialogOfType(getChildFragmentManager(), -302);

            } else if (editType == EntryStatus.NEW) {
                // Before a new reminder is saved, it is filled from the EPG entry found at its
                // channel and start time; the result comes back in onReminderActionConfirmed.
                Epg epg = EpgCache.getEpgAt(reminder.getChannelId(), reminder.getStartTime());
                reminder.setReminderAdvancedProperties(epg);

                ReminderManager.modifyReminder(reminder, false, true, remindAheadTimeModified, this);

            } else {
                saveChanges();
            }
        }
    }

    @Override
    public void onDateTimeSet(long result, int type) {
        Calendar resultDate = Calendar.getInstance();
        resultDate.setTimeInMillis(result);

        boolean set = false;

        // The picked date is copied onto both start and end, each keeping its own time of day.
        if (type == 0) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(reminder.getStartTime());
            start.set(Calendar.YEAR, resultDate.get(Calendar.YEAR));
            start.set(Calendar.MONTH, resultDate.get(Calendar.MONTH));
            start.set(Calendar.DAY_OF_MONTH, resultDate.get(Calendar.DAY_OF_MONTH));

            reminder.setStartTime(start.getTimeInMillis());

            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(reminder.getEndTime());
            end.set(Calendar.YEAR, resultDate.get(Calendar.YEAR));
            end.set(Calendar.MONTH, resultDate.get(Calendar.MONTH));
            end.set(Calendar.DAY_OF_MONTH, resultDate.get(Calendar.DAY_OF_MONTH));

            reminder.setEndTime(end.getTimeInMillis());

            set = true;

        } else if (type == 1) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(reminder.getStartTime());
            start.set(Calendar.HOUR_OF_DAY, resultDate.get(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, resultDate.get(Calendar.MINUTE));

            reminder.setStartTime(start.getTimeInMillis());

            // Example: with the end still automatic, a 20:00 start gives a 22:00 end. Once the end
            // has been set by hand, an end that is not after the new start is pushed one day
            // later: end 21:00 with a new start of 22:00 becomes 21:00 the next day.
            if (!toTimeModified) {
                reminder.setEndTime(start.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS * 2);

            } else if (reminder.getEndTime() <= reminder.getStartTime()) {
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(reminder.getEndTime());
                end.add(Calendar.DATE, 1);

                reminder.setEndTime(end.getTimeInMillis());
            }

            set = true;

        } else if (type == 2) {
            Calendar end = Calendar.getInstance();
            // The end is built on the start's date. Example: start Monday 23:00 and a picked 01:00
            // gives Monday 01:00, which is before the start, so it becomes Tuesday 01:00.
            end.setTimeInMillis(reminder.getStartTime());
            end.set(Calendar.HOUR_OF_DAY, resultDate.get(Calendar.HOUR_OF_DAY));
            end.set(Calendar.MINUTE, resultDate.get(Calendar.MINUTE));

            // An end before the start means the next day
            if (end.getTimeInMillis() < reminder.getStartTime()) {
                end.add(Calendar.DATE, 1);
            }

            reminder.setEndTime(end.getTimeInMillis());
            toTimeModified = true;

            set = true;
        }

        // Each change is stored at once for existing reminders, redrawn, and for those a copy of
        // the working copy becomes the baseline that confirmLeave compares against.
        if (set) {
            saveChanges();
            bindViews();

            oldReminder = oldReminder != null ? reminder.getClone() : null;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String[] reminderOptions = getResources().getStringArray(R.array.settings_time_values);
        reminder.setRemindAheadTime(Long.parseLong(reminderOptions[position]) * DateUtils.MINUTE_IN_MILLIS);
        updateSaveState();

        remindAheadTimeModified = true;
        saveChanges();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public CharSequence fixText(CharSequence text) {
        return "";
    }

    @Override
    public boolean isValid(CharSequence text) {
        for (int i = 0; i < channels.size(); i++) {
            if (text.toString().toUpperCase(Locale.getDefault()).equals(channels.get(i).toString().toUpperCase(Locale.getDefault()))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onLastGroupPositionChanged(int lastGroupPosition) {
        this.lastGroupPosition = lastGroupPosition;
    }

    @Override
    public void onChannelSelected(Channel channel, int groupPosition, int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;

        reminder.setChannelId(channel.getId());
        bindViews();
        updateSaveState();
    }

    @Override
    public void onCreateToolbar(Toolbar toolbar) {
        super.onCreateToolbar(toolbar);

        // The menu is cleared before inflating so that calling this again does not duplicate the
        // items.
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }

        toolbar.inflateMenu(R.menu.options_reminder_details);
    }

    @Override
    public void onReminderActionConfirmed(ReminderAction reminderAction, boolean confirmed) {
        if (confirmed) {
            if (reminderAction == ReminderAction.ADD) {
                notifyReminderAdded(reminder);
            }

            notifyDetailsClosed();
        }
    }

    /**
     * Save is enabled whenever reminder.canBeSaved() is true, but the save bar is visible only for
     * NEW reminders, since existing ones are stored as each field changes.
     */
    private void updateSaveState() {
        boolean enabled = reminder.canBeSaved();
        buttonSave.setEnabled(enabled);

        switch (editType) {
            case NEW:
                layoutSave.setVisibility(View.VISIBLE);
                break;

            case CURRENT_EXISTING:
            case OLD:
                layoutSave.setVisibility(View.GONE);
                break;
        }
    }

    private void notifyReminderAdded(Reminder reminder) {
        if (listener != null) {
            listener.onReminderAdded(reminder);
        }
    }

    private void notifyReminderDeleted(Reminder reminder) {
        if (listener != null) {
            listener.onReminderDeleted(reminder);
        }
    }

    private void notifyDetailsClosed() {
        // The host is told to close only when the listener is an Activity, such as when the screen
        // runs in ReminderDetailsActivity.
        if (listener != null && listener instanceof Activity) {
            listener.onDetailsDismissed(this);
        }
    }

    /**
     * Runs only for existing reminders and replaces oldReminder with the working copy, clearing
     * its dismissed flag. Callers that reset oldReminder afterwards keep the confirmLeave
     * comparison in step.
     */
    private void saveChanges() {
        if (oldReminder != null) {
            reminder.setDismissed(false);
            ReminderManager.editReminder(oldReminder, reminder);
        }
    }


    /**
     * Uses the listener passed in, not the field. A started reminder always closes; an OLD one
     * asks first if it differs from oldReminder; a NEW one asks only if it can be saved and
     * differs from originalReminder, and otherwise shows a not-added toast and closes. Any other
     * editType, including null, does nothing.
     */
    public void confirmLeave(final ReminderDetailsFragment.ReminderDetailsListener listener) {
        if (editType == EntryStatus.CURRENT_EXISTING) {
            listener.onDetailsDismissed(this);

        } else if (editType == EntryStatus.OLD) {
            if (reminder.isSameAs(oldReminder)) {
                listener.onDetailsDismissed(this);

            } else {
                showUnsavedChangesDialog(listener);
            }

        } else if (editType == EntryStatus.NEW) {
            if (reminder.canBeSaved() && !reminder.isSameAs(originalReminder)) {
                showUnsavedChangesDialog(listener);

            } else {
                ToastHelper.getInstance().show(getContext(), R.string.ScheduleNotAdded, Toast.LENGTH_SHORT);

                listener.onDetailsDismissed(this);
            }
        }
    }

    /**
     * Accepting closes the screen without saving; declining or cancelling leaves it open.
     */
    private void showUnsavedChangesDialog(final ReminderDetailsFragment.ReminderDetailsListener listener) {
        MessageDialogFragment.showDialogWithCallback(getChildFragmentManager(), -106, getString(R.string.UnsavedChanges),
                        getString(R.string.UnsavedScheduleMessage), new MessageDialogFragment.DialogCallback() {
                    @Override
                    public void onAccept() {
                        listener.onDetailsDismissed(ReminderDetailsFragment.this);
                    }

                    @Override
                    public void onDecline() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Writes the same keys as onSaveInstanceState, so showForState can rebuild this screen from
     * the result.
     */
    public Bundle getStateBundle() {
        Bundle bundle = new Bundle();

        bundle.putSerializable("tv.perception.android.EXTRA_OLD_REMINDER_BUNDLE", oldReminder);
        bundle.putSerializable("tv.perception.android.EXTRA_NEW_REMINDER_BUNDLE", reminder);
        bundle.putSerializable("tv.perception.android.EXTRA_EDIT_TYPE_BUNDLE", editType);
        bundle.putBoolean("tv.perception.android.EXTRA_TO_TIME_MODIFIED_BUNDLE", toTimeModified);
        bundle.putBoolean("tv.perception.android.EXTRA_REMIND_AHEAD_TIME_MODIFIED_BUNDLE", remindAheadTimeModified);

        bundle.putInt("tv.perception.android.EXTRA_GROUP_POSITION_BUNDLE", groupPosition);
        bundle.putInt("tv.perception.android.EXTRA_CHILD_POSITION_BUNDLE", childPosition);
        bundle.putInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION_BUNDLE", lastGroupPosition);

        return bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("tv.perception.android.EXTRA_OLD_REMINDER_BUNDLE", oldReminder);
        outState.putSerializable("tv.perception.android.EXTRA_NEW_REMINDER_BUNDLE", reminder);
        outState.putSerializable("tv.perception.android.EXTRA_EDIT_TYPE_BUNDLE", editType);
        outState.putBoolean("tv.perception.android.EXTRA_TO_TIME_MODIFIED_BUNDLE", toTimeModified);
        outState.putBoolean("tv.perception.android.EXTRA_REMIND_AHEAD_TIME_MODIFIED_BUNDLE", remindAheadTimeModified);

        outState.putInt("tv.perception.android.EXTRA_GROUP_POSITION_BUNDLE", groupPosition);
        outState.putInt("tv.perception.android.EXTRA_CHILD_POSITION_BUNDLE", childPosition);
        outState.putInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION_BUNDLE", lastGroupPosition);
    }
}
