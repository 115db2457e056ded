package pvr;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.chip.Chip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.async.AsyncTask;
import app.channels.CategoryChannelDialog;
import app.channels.ChannelListAdapter;
import app.dialog.DateTimeListener;
import app.dialog.MessageDialogFragment;
import app.dialog.ScrollDividerFragment;
import app.dialog.TimePickerFragment;
import app.home.BaseFragment;
import app.model3.EntryStatus;
import app.model3.Feature;
import app.model3.WeekDay;
import app.receivers.EventNotifier;
import app.session.ChannelRegistry2;
import app.session.SessionConfig;
import app.session.UserSession;
import app.ui.binding.PvrScheduleDetailsBinding;
import app.util2.CalendarUtils;
import app.util2.CountryProvider;
import app.util2.DateTimeText;
import app.util2.DateUtil;
import app.util2.DeviceUtils;
import app.util2.TextHelper;
import app.util2.ToastHelper;
import app.util2.UiHelper;
import app.util2.ViewPaddingHelper;
import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

/**
 * Creates a recording schedule, blank or from a programme, or edits or deletes an existing one.
 * The screen replaces the given container and is put on the back stack; it closes itself after a
 * successful save or delete. A schedule that is recording right now is shown read-only.
 */
public class PvrScheduleFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        AutoCompleteTextView.Validator, DateTimeListener, CategoryChannelDialog.CategoryChannelListener {

    public static final String TAG = "PvrScheduleFragment";

    private static final int REQUEST_ADD = 0;
    private static final int REQUEST_UPDATE = 1;
    private static final int REQUEST_DELETE = 2;

    private PvrScheduleDetailsBinding binding;

    private EntryStatus editType;
    private PvrSchedule schedule, savedSchedule, originalSchedule;
    private boolean toTimeModified;

    private ArrayList<Channel> channels;

    private String epgName, epgNameSingleLine;

    /**
     * These start at -1 and are handed back to the channel picker so it reopens where it was left.
     */
    private int groupPosition = -1, childPosition = -1, lastGroupPosition = -1;

    /**
     * Keeps the schedule in step with the periodic switch. It also runs when updateFields calls
     * setChecked with a changed value. That call re-enters updateFields once, and the second pass
     * changes nothing, so the recursion stops.
     */
    private final CompoundButton.OnCheckedChangeListener periodicChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            binding.switchEnabled.setText(isChecked ? R.string.Enabled : R.string.Disabled);
            schedule.setPeriodic(isChecked);
            if (isChecked) {
                if (!schedule.isNameChanged() && epgName != null) {
                    schedule.setName(epgName);
                    // The tag has to be set before setText so the text watcher treats this as a
                    // programmatic change and does not mark the name as user-edited.
                    binding.nameInput.setTag("program");
                    binding.nameInput.setText(epgName);
                }
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(schedule.getStartTime());
                // Calendar.DAY_OF_WEEK runs from 1 to 7, so subtracting 1 gives the 0-based
                // WeekDay index. Turning the switch on always ticks the start day.
                schedule.setDay(WeekDay.fromIndex(cal.get(Calendar.DAY_OF_WEEK) - 1), true);
            } else if (!schedule.isNameChanged()) {
                // When turning periodic off, an untouched name goes back to the saved schedule's
                // name, or else to the single-line programme name.
                String name = savedSchedule != null ? savedSchedule.getName() : epgNameSingleLine;
                if (name != null) {
                    schedule.setName(name);
                    binding.nameInput.setTag("program");
                    binding.nameInput.setText(name);
                }
            }
            updateFields();
        }
    };

    public static PvrScheduleFragment newInstance() {
        return new PvrScheduleFragment();
    }

    public static PvrScheduleFragment newInstance(Epg epg) {
        PvrScheduleFragment fragment = new PvrScheduleFragment();
        Bundle args = new Bundle();
        args.putSerializable("Epg", epg);
        fragment.setArguments(args);
        return fragment;
    }

    public static PvrScheduleFragment newInstance(PvrSchedule pvrSchedule) {
        PvrScheduleFragment fragment = new PvrScheduleFragment();
        Bundle args = new Bundle();
        args.putSerializable("PvrSchedule", pvrSchedule);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A blank schedule starting at the next full hour.
     */
    public static void show(FragmentManager fragmentManager, int containerId) {
        showFragment(fragmentManager, containerId, newInstance());
    }

    /**
     * A schedule for the programme, padded by five minutes on each side.
     */
    public static void showForEpg(FragmentManager fragmentManager, int containerId, Epg epg) {
        showFragment(fragmentManager, containerId, newInstance(epg));
    }

    public static void showForSchedule(FragmentManager fragmentManager, int containerId, PvrSchedule pvrSchedule) {
        showFragment(fragmentManager, containerId, newInstance(pvrSchedule));
    }

    private static void showFragment(FragmentManager fragmentManager, int containerId, PvrScheduleFragment fragment) {
        // Nothing is committed after the state is saved, since a commit then would throw.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .addToBackStack(null)
                .replace(containerId, fragment, TAG)
                .commit();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PvrScheduleDetailsBinding.inflate(inflater, container, false);
        // This runs once. It removes itself, applies the maximum width and returns false to cancel
        // this drawing pass, so the first frame drawn already has the new width.
        binding.layoutContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (binding == null) {
                    return true;
                }
                if (binding.layoutContainer.getViewTreeObserver().isAlive()) {
                    binding.layoutContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                updateLayoutWidth();
                return false;
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (binding == null) {
            return;
        }
        // The width is reapplied only after the next layout, once the container has its new size.
        binding.layoutContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                updateLayoutWidth();
            }
        });
    }

    private void updateLayoutWidth() {
        ViewPaddingHelper.applyCenteredPadding(binding.layoutContainer, R.dimen.max_width_pvr, R.dimen.space_list_big);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.layoutRecordingInProgress.setVisibility(View.GONE);
        binding.nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        binding.periodicSwitch.setTextOff(getString(R.string.No).toUpperCase(Locale.getDefault()));
        binding.periodicSwitch.setTextOn(getString(R.string.Yes).toUpperCase(Locale.getDefault()));
        binding.periodicSwitch.setTextColor(Color.WHITE);

        binding.automaticDeletionSpinner.setOnItemSelectedListener(this);

        // The channel list is copied once here. Lookups, autocomplete and validation all use this
        // copy.
        channels = new ArrayList<>();
        for (int i = 0; i < ChannelRegistry2.getChannelCount(); i++) {
            channels.add(ChannelRegistry2.getChannelAt(i));
        }

        if (savedInstanceState != null && savedInstanceState.getSerializable("tv.perception.android.EXTRA_NEW_SCHEDULE") != null) {
            schedule = (PvrSchedule) savedInstanceState.getSerializable("tv.perception.android.EXTRA_NEW_SCHEDULE");
            savedSchedule = (PvrSchedule) savedInstanceState.getSerializable("tv.perception.android.EXTRA_OLD_SCHEDULE");
            originalSchedule = (PvrSchedule) savedInstanceState.getSerializable("tv.perception.android.EXTRA_ORIGINAL_SCHEDULE");
            editType = (EntryStatus) savedInstanceState.getSerializable("tv.perception.android.EXTRA_EDIT_TYPE");
            toTimeModified = savedInstanceState.getBoolean("tv.perception.android.EXTRA_TO_TIME_MODIFIED");
            epgName = savedInstanceState.getString("tv.perception.android.EXTRA_EPG_NAME");
            epgNameSingleLine = savedInstanceState.getString("tv.perception.android.EXTRA_EPG_NAME_SINGLE_LINE");
            groupPosition = savedInstanceState.getInt("tv.perception.android.EXTRA_GROUP_POSITION", -1);
            childPosition = savedInstanceState.getInt("tv.perception.android.EXTRA_CHILD_POSITION", -1);
            lastGroupPosition = savedInstanceState.getInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION", -1);
        } else if (schedule == null) {
            initSchedule();
        }

        // Chip k is labelled with the locale's first day plus k - 1. The day the chip sets is
        // read with the same offsets in updateFields and onClick.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        int firstDay = CalendarUtils.getFirstDayOfWeek(cal);
        Chip[] days = getDayViews();
        for (int i = 0; i < days.length; i++) {
            cal.set(Calendar.DAY_OF_WEEK, (firstDay + i) % 7);
            days[i].setText(CalendarUtils.formatDayName(App.getAppContext(), cal.getTimeInMillis()));
            days[i].setCheckable(true);
            days[i].setOnClickListener(this);
        }

        binding.buttonChannels.setOnClickListener(this);
        binding.periodicSwitch.setOnClickListener(this);
        binding.periodicSwitch.setOnCheckedChangeListener(periodicChangeListener);
        binding.layoutDate.setOnClickListener(this);
        binding.timeFromButton.setOnClickListener(this);
        binding.timeToButton.setOnClickListener(this);
        binding.switchShare.setOnClickListener(this);
        binding.imageTitleRemove.setOnClickListener(this);
        binding.buttonSave.setOnClickListener(this);
        binding.textDeleteSchedule.setOnClickListener(this);

        binding.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Do nothing ...
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // A tag is only set for programmatic changes, so a missing tag means the user
                // edited the name.
                schedule.setNameChanged(binding.nameInput.getTag() == null);
                binding.nameInput.setTag(null);
                final String name = charSequence.toString().trim();
                binding.imageTitleRemove.setVisibility(editType == EntryStatus.CURRENT_EXISTING || name.isEmpty() ? View.GONE : View.VISIBLE);
                schedule.setName(name);
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Do nothing ...
            }
        });

        ArrayAdapter<String> automaticDeletionSpinnerAdapter = new ArrayAdapter<>(requireContext(), R.layout.spinner_textview, getKeepTexts());
        automaticDeletionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.automaticDeletionSpinner.setAdapter(automaticDeletionSpinnerAdapter);

        // Sharing is shown only when the profiles feature is on.
        if (!SessionConfig.isFeatureEnabled(Feature.PROFILES)) {
            binding.layoutSharing.setVisibility(View.GONE);
        }

        final int disabledFieldsColor = ContextCompat.getColor(requireContext(), R.color.text_list_item_subtitle_light);

        // CURRENT_EXISTING disables every input. OLD locks only the channel and the periodic
        // switch, so name, date, times, keep and sharing stay editable.
        if (editType == EntryStatus.CURRENT_EXISTING) {
            binding.layoutRecordingInProgress.setVisibility(View.VISIBLE);

            binding.buttonChannels.setEnabled(false);
            binding.imageTitleRemove.setEnabled(false);
            binding.channelEdit.setEnabled(false);
            binding.periodicSwitch.setEnabled(false);
            binding.dateButton.setEnabled(false);
            binding.timeFromButton.setEnabled(false);
            binding.timeToButton.setEnabled(false);
            binding.switchShare.setEnabled(false);
            binding.nameInput.setEnabled(false);
            binding.automaticDeletionSpinner.setEnabled(false);
            binding.layoutDate.setEnabled(false);
            for (CompoundButton day : days) {
                day.setEnabled(false);
            }

            binding.textTitleName.setTextColor(disabledFieldsColor);
            binding.textTitleChannel.setTextColor(disabledFieldsColor);
            binding.textTitleSchedule.setTextColor(disabledFieldsColor);
            binding.textTitleDate.setTextColor(disabledFieldsColor);
            binding.textTitleDuration.setTextColor(disabledFieldsColor);
            binding.textTitleSharing.setTextColor(disabledFieldsColor);
            binding.textTitleKeep.setTextColor(disabledFieldsColor);
        } else if (editType == EntryStatus.OLD) {
            binding.buttonChannels.setEnabled(false);
            binding.channelEdit.setEnabled(false);
            binding.textTitleSchedule.setTextColor(disabledFieldsColor);
            binding.periodicSwitch.setEnabled(false);
            binding.textTitleChannel.setTextColor(disabledFieldsColor);
            binding.nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        // The channel input stays enabled only for NEW, so autocomplete and validation are wired
        // only then.
        if (binding.channelEdit.isEnabled()) {
            ArrayAdapter<Channel> adapter = new ArrayAdapter<>(requireContext(), R.layout.list_item_basic, channels);
            binding.channelEdit.setAdapter(adapter);
            binding.channelEdit.setValidator(this);
            // Suggestions appear after the first typed character.
            binding.channelEdit.setThreshold(1);
            binding.channelEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Channel channel = (Channel) parent.getAdapter().getItem(pos);
                    binding.channelEdit.setText(channel.toString());
                    schedule.setChannelId(channel.getId());
                    binding.channelEdit.clearFocus();
                    UiHelper.hideKeyboard(getActivity(), binding.channelEdit);
                    updateSaveButton();
                }
            });
            binding.channelEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // On focus loss, the channel is picked by a case-insensitive exact match on
                    // Channel.toString(). If nothing matches, the previous channel id is kept.
                    if (!hasFocus) {
                        Channel channel = findChannel(binding.channelEdit.getText());
                        if (channel != null) {
                            schedule.setChannelId(channel.getId());
                        }
                        UiHelper.hideKeyboard(getActivity(), view);
                        updateSaveButton();
                    }
                }
            });
        }

        updateFields();
        updateSaveButton();
    }

    /**
     * Builds the working schedule from the arguments: an existing schedule, a programme, or
     * nothing for a blank one.
     */
    private void initSchedule() {
        Bundle args = getArguments();
        if (args != null && args.getSerializable("PvrSchedule") != null) {
            savedSchedule = (PvrSchedule) args.getSerializable("PvrSchedule");
            // The working copy is a clone so that edits never touch savedSchedule, which is what
            // isSameAs compares against.
            schedule = savedSchedule.getClone();
            // A schedule that is recording now becomes CURRENT_EXISTING, which locks every field.
            editType = savedSchedule.isRecordingNow() ? EntryStatus.CURRENT_EXISTING : EntryStatus.OLD;
            // Existing and programme schedules already have a chosen end, so changing the start
            // does not drag the end along.
            toTimeModified = true;
        } else if (args != null && args.getSerializable("Epg") != null) {
            editType = EntryStatus.NEW;
            Epg epg = (Epg) args.getSerializable("Epg");
            epgName = epg.getName();
            epgNameSingleLine = epg.getNameSingleLine();
            schedule = PvrSchedule.getPvrSchedule(requireContext(), epg);
            toTimeModified = true;
        } else {
            editType = EntryStatus.NEW;
            schedule = new PvrSchedule();

            // A blank schedule starts at the next full hour and lasts two hours. At 14:37 the hour
            // is added (15:37), then minutes and seconds are zeroed (15:00), and the end is 17:00.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR, 1);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            schedule.setStartTime(cal.getTimeInMillis(), false);
            schedule.setEndTime(cal.getTimeInMillis() + 2 * 60 * 60 * 1000, false);
            schedule.setFromEpg(false);
            schedule.setShared(true);
            schedule.setPeriodic(false);
            toTimeModified = false;
        }
        // The snapshot is taken after all defaults are applied, so that back handling for NEW can
        // tell an untouched form from an edited one.
        originalSchedule = schedule.getClone();
    }

    private Chip[] getDayViews() {
        return new Chip[]{binding.day1, binding.day2, binding.day3, binding.day4, binding.day5, binding.day6, binding.day7};
    }

    /**
     * Entries that contain "${recording}" must begin with an integer followed by a space. That
     * number is rebuilt with a plural word and a localized number. Other entries pass through
     * unchanged. Order is kept, so index i still lines up with periodic_keep_values.
     */
    private String[] getKeepTexts() {
        String[] texts = getResources().getStringArray(R.array.periodic_keep_texts);
        String[] formattedTexts = new String[texts.length];
        int i = 0;
        for (String text : texts) {
            if (text.contains("${recording}")) {
                String numString = text.split(" ")[0].trim();
                int num = Integer.parseInt(numString);
                text = TextHelper.pluralize("Recording", num, false);
                text = text.replace("${recording}", getString(R.string.Recording));
                text = CountryProvider.localizeDigits(String.valueOf(num)) + " " + text;
            }
            formattedTexts[i++] = text;
        }
        return formattedTexts;
    }

    @Override
    public void onStart() {
        super.onStart();
        App.trackScreenName(getString(R.string.GaPvrSchedule));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshScreen();
    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        setTitleAndSubtitle(getString(editType == EntryStatus.NEW ? R.string.NewSchedule : R.string.Schedule), null);
    }

    /**
     * Any command, such as the refresh after the session was renewed, redraws the form from the
     * schedule being edited.
     */
    @Override
    public void onCommand(int command, Bundle args) {
        updateFields();
        updateSaveButton();
    }

    private void updateFields() {
        if (binding == null) {
            return;
        }
        binding.nameInput.setTag("program");
        binding.nameInput.setText(schedule.getName());

        // A channel id of 0 or less means no channel. The first channel in the list is then
        // written into the schedule. With an empty list the input is cleared and the id stays.
        if (schedule.getChannelId() > 0) {
            binding.channelEdit.setText(ChannelRegistry2.getChannel(schedule.getChannelId()).getNameMedium(true));
        } else if (channels.size() > 0) {
            schedule.setChannelId(channels.get(0).getId());
            binding.channelEdit.setText(channels.get(0).getName(true));
        } else {
            binding.channelEdit.setText(null);
        }
        binding.channelEdit.dismissDropDown();
        binding.channelEdit.clearFocus();

        updateChannelMessage();

        if (schedule.isPeriodic()) {
            binding.periodicSwitch.setChecked(true);
            binding.periodicDays.setVisibility(View.VISIBLE);
            binding.layoutDate.setVisibility(View.GONE);
            binding.layoutKeep.setVisibility(View.VISIBLE);
            binding.automaticDeletionDescription.setVisibility(View.VISIBLE);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(schedule.getStartTime());
            int firstDay = CalendarUtils.getFirstDayOfWeek(cal);
            CompoundButton[] days = getDayViews();
            for (int i = 0; i < days.length; i++) {
                days[i].setChecked(schedule.isDaySet(WeekDay.fromIndex(firstDay - 1 + i)));
            }

            String[] values = getResources().getStringArray(R.array.periodic_keep_values);
            // If several values match, the last match wins. If none matches, the spinner keeps
            // its current selection.
            for (int i = 0; i < values.length; i++) {
                if (Integer.parseInt(values[i]) == schedule.getMaxKeep()) {
                    binding.automaticDeletionSpinner.setSelection(i);
                }
            }

            binding.textSharing.setText(R.string.ShareRecordingsWithOtherProfiles);
        } else {
            binding.periodicSwitch.setChecked(false);
            binding.periodicDays.setVisibility(View.GONE);
            binding.layoutDate.setVisibility(View.VISIBLE);
            binding.automaticDeletionDescription.setVisibility(View.GONE);
            binding.layoutKeep.setVisibility(View.GONE);
            binding.dateButton.setText(DateTimeText.formatShortDate(App.getAppContext(), schedule.getStartTime()));
            binding.textSharing.setText(R.string.ShareRecordingWithOtherProfiles);
        }

        binding.timeFromButton.setText(DateTimeText.formatTime(schedule.getStartTime()));
        binding.timeToButton.setText(DateTimeText.formatTime(schedule.getEndTime()));
        binding.switchShare.setChecked(schedule.isShared());
    }

    /**
     * A channel that cannot record is reported as an error and takes precedence over the playback
     * notice.
     */
    private void updateChannelMessage() {
        if (schedule.getChannelId() > 0 && !ChannelRegistry2.getChannel(schedule.getChannelId()).isPvrEnabled()) {
            binding.channelMessageText.setVisibility(View.VISIBLE);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.channelMessageText, R.drawable.in_text_error, 0, 0, 0);
            binding.channelMessageText.setText(R.string.CanNotRecordChannel);
            binding.channelMessageText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_red));
        } else if (schedule.getChannelId() > 0 && !ChannelRegistry2.getChannel(schedule.getChannelId()).isPvrPlayable()) {
            binding.channelMessageText.setVisibility(View.VISIBLE);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(binding.channelMessageText, R.drawable.in_text_info, 0, 0, 0);
            binding.channelMessageText.setText(R.string.RecordingNotPlayable);
            binding.channelMessageText.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_list_item_subtitle_light));
        } else {
            binding.channelMessageText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Actions that open a dialog, or finish in another callback, turn this off. Those
        // callbacks refresh the save button themselves.
        boolean enableSaveButton = true;
        int id = view.getId();
        CompoundButton[] days = getDayViews();
        int dayIndex = -1;
        for (int i = 0; i < days.length; i++) {
            if (days[i] == view) {
                dayIndex = i;
            }
        }
        if (dayIndex >= 0) {
            // The chip has already toggled when the click arrives, so isChecked() is the new state.
            int firstDay = CalendarUtils.getFirstDayOfWeek(Calendar.getInstance());
            schedule.setDay(WeekDay.fromIndex(firstDay - 1 + dayIndex), days[dayIndex].isChecked());
        } else if (id == R.id.button_channels) {
            UiHelper.hideKeyboard(getActivity(), binding.channelEdit);
            CategoryChannelDialog.newInstance(ChannelListAdapter.ViewMode.SELECT_PVR, groupPosition, childPosition, lastGroupPosition)
                    .show(getChildFragmentManager(), ChannelListAdapter.ViewMode.SELECT_PVR.toString());
            enableSaveButton = false;
        } else if (id == R.id.layout_date) {
            // The date picker reaches at most to the end of the day 30 days from now.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, 30);
            TimePickerFragment.showDatePicker(getParentFragmentManager(), this, schedule.getStartTime(),
                    DateUtil.endOfDay(cal.getTimeInMillis()), 0);
            enableSaveButton = false;
        } else if (id == R.id.timeFromButton) {
            TimePickerFragment.showTimePicker(getParentFragmentManager(), this, schedule.getStartTime(), 1);
            enableSaveButton = false;
        } else if (id == R.id.timeToButton) {
            TimePickerFragment.showTimePicker(getParentFragmentManager(), this, schedule.getEndTime(), 2);
            enableSaveButton = false;
        } else if (id == R.id.switch_share) {
            schedule.setShared(binding.switchShare.isChecked());
        } else if (id == R.id.image_title_remove) {
            // Clearing the name goes through the text watcher with no tag set, so it counts as a
            // user edit and refreshes the save button.
            binding.nameInput.setText("");
            enableSaveButton = false;
        } else if (id == R.id.button_save) {
            new ScheduleTask(this, editType == EntryStatus.NEW ? REQUEST_ADD : REQUEST_UPDATE, schedule.getClone()).execute();
            enableSaveButton = false;
        } else if (id == R.id.text_delete_schedule) {
            showDeleteDialog();
            enableSaveButton = false;
        }

        if (enableSaveButton) {
            updateSaveButton();
        }
    }

    @Override
    public void onChannelSelected(Channel channel, int groupPosition, int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.lastGroupPosition = groupPosition;
        schedule.setChannelId(channel.getId());
        updateFields();
        updateSaveButton();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The spinner also reports its first position after layout while it is hidden; the keep
        // setting belongs to periodic schedules only.
        if (!schedule.isPeriodic()) {
            return;
        }
        String[] values = getResources().getStringArray(R.array.periodic_keep_values);
        // The spinner position indexes periodic_keep_values, so both arrays must have the same
        // order and length.
        schedule.setMaxKeep(Integer.parseInt(values[position]));
        updateSaveButton();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Nothing to do
    }

    /**
     * tag says which picker answered: 0 is the date, 1 the start time, 2 the end time, matching
     * the codes passed in onClick. Seconds and milliseconds are always zeroed.
     */
    @Override
    public void onDateTimeSet(long timestamp, int tag) {
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(timestamp);

        if (tag == 0) {
            // A date pick moves both start and end onto the chosen day and keeps each one's hour
            // and minute, so the date is the only thing that changes.
            schedule.setStartTime(withDate(schedule.getStartTime(), picked), false);
            schedule.setEndTime(withDate(schedule.getEndTime(), picked), true);
        } else if (tag == 1) {
            long start = withTime(schedule.getStartTime(), picked);
            schedule.setStartTime(start, true);
            // Until the user picks an end time, the end follows the start at a fixed two hours.
            if (!toTimeModified) {
                schedule.setEndTime(schedule.getStartTime() + 2 * 3600 * 1000, true);
            }
        } else if (tag == 2) {
            // Only the hour and minute of the end are replaced, so the end keeps its own date.
            schedule.setEndTime(withTime(schedule.getEndTime(), picked), true);
            // From here on, start-time changes no longer move the end.
            toTimeModified = true;
        }
        updateFields();
        updateSaveButton();
    }

    private static long withDate(long time, Calendar date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.YEAR, date.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, date.get(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static long withTime(long time, Calendar clock) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Returning an empty string means text that isValid rejects is cleared when the field
     * validates.
     */
    @Override
    public CharSequence fixText(CharSequence text) {
        return "";
    }

    @Override
    public boolean isValid(CharSequence text) {
        if (findChannel(text) != null) {
            updateChannelMessage();
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive exact match on Channel.toString(); null when nothing matches.
     */
    private Channel findChannel(CharSequence text) {
        String name = text.toString().toUpperCase(Locale.getDefault());
        for (Channel channel : channels) {
            if (name.equals(channel.toString().toUpperCase(Locale.getDefault()))) {
                return channel;
            }
        }
        return null;
    }

    private void showDeleteDialog() {
        FragmentManager fm = getChildFragmentManager();
        fm.executePendingTransactions();
        // An existing dialog under this tag is reused, so it cannot be stacked twice.
        if (fm.findFragmentByTag(ScheduleDeleteDialog.TAG) == null) {
            ScheduleDeleteDialog dialog = ScheduleDeleteDialog.newInstance(schedule);
            dialog.setCancelable(false);
            dialog.show(fm, ScheduleDeleteDialog.TAG);
        }
    }

    private void deleteSchedule() {
        new ScheduleTask(this, REQUEST_DELETE, schedule).execute();
    }

    /**
     * NEW enables save whenever canBeSaved holds. OLD also requires a difference from
     * savedSchedule. CURRENT_EXISTING hides the save button. Delete is hidden only for NEW.
     */
    private void updateSaveButton() {
        if (binding == null) {
            return;
        }
        boolean enableSave = schedule.canBeSaved();
        binding.buttonSave.setEnabled(enableSave);

        if (editType == EntryStatus.NEW) {
            binding.layoutDeleteSchedule.setVisibility(View.GONE);
        } else if (editType == EntryStatus.OLD) {
            binding.buttonSave.setEnabled(enableSave && !savedSchedule.isSameAs(schedule));
        } else if (editType == EntryStatus.CURRENT_EXISTING) {
            binding.buttonSave.setVisibility(View.GONE);
        }
    }

    private void onResult(int request, ApiResponse response) {
        if (response == null) {
            return;
        }
        if (response.getErrorType() == 0) {
            switch (request) {
                case REQUEST_ADD:
                    ToastHelper.getInstance().show(App.getAppContext(), R.string.ScheduleAdded, Toast.LENGTH_SHORT);
                    break;
                case REQUEST_UPDATE:
                    savedSchedule = schedule.getClone();
                    ToastHelper.getInstance().show(App.getAppContext(), R.string.ScheduleUpdated, Toast.LENGTH_SHORT);
                    break;
                case REQUEST_DELETE:
                    ToastHelper.getInstance().show(App.getAppContext(), R.string.ScheduleDeleted, Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }

            // PVR lists and recent recordings reload after any success.
            EventNotifier.notifyRecentRecordingsChanged(PvrScheduleFragment.class.getSimpleName());
            close();
        } else if (!UserSession.isProfileSelectionRequired() && DeviceUtils.isNetworkAvailable(App.getAppContext())) {
            if (response.getErrorType() == 1010) {
                ToastHelper.getInstance().show(App.getAppContext(), R.string.UpgradingServer, Toast.LENGTH_SHORT);
            } else if (response.getError() != null && response.getErrorType() == 29 && "startTime".equals(response.getError().getArgumentReference())) {
                ToastHelper.getInstance().show(App.getAppContext(), R.string.ScheduleStartPast, Toast.LENGTH_SHORT);
            } else if (response.getError() != null && response.getError().getMessage() != null) {
                ToastHelper.getInstance().show(App.getAppContext(), response.getError().getMessage(), Toast.LENGTH_SHORT);
            } else {
                ToastHelper.getInstance().show(App.getAppContext(), R.string.Unknown, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Leaves the screen by popping the back stack entry that show() added.
     */
    private void close() {
        if (isAdded() && !getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * CURRENT_EXISTING always closes. OLD closes only if nothing differs from savedSchedule. A NEW
     * schedule asks only if it could be saved and differs from the snapshot; otherwise the user is
     * told it was not added. Returns true while the question is shown.
     */
    @Override
    public boolean onBackPressed() {
        if (editType == EntryStatus.OLD) {
            if (!schedule.isSameAs(savedSchedule)) {
                showUnsavedChangesDialog();
                return true;
            }
        } else if (editType == EntryStatus.NEW) {
            if (schedule.canBeSaved() && !schedule.isSameAs(originalSchedule)) {
                showUnsavedChangesDialog();
                return true;
            }
            ToastHelper.getInstance().show(App.getAppContext(), R.string.ScheduleNotAdded, Toast.LENGTH_SHORT);
        }
        return false;
    }

    private void showUnsavedChangesDialog() {
        MessageDialogFragment.showDialogWithCallback(getChildFragmentManager(), -106, getString(R.string.UnsavedChanges), getString(R.string.UnsavedScheduleMessage), new MessageDialogFragment.DialogCallback() {
            @Override
            public void onAccept() {
                // Confirming discards the edits and closes without saving.
                close();
            }

            @Override
            public void onDecline() {
                // Do nothing ...
            }

            @Override
            public void onCancel() {
                // Do nothing ...
            }
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("tv.perception.android.EXTRA_OLD_SCHEDULE", savedSchedule);
        outState.putSerializable("tv.perception.android.EXTRA_NEW_SCHEDULE", schedule);
        outState.putSerializable("tv.perception.android.EXTRA_ORIGINAL_SCHEDULE", originalSchedule);
        outState.putSerializable("tv.perception.android.EXTRA_EDIT_TYPE", editType);
        outState.putBoolean("tv.perception.android.EXTRA_TO_TIME_MODIFIED", toTimeModified);
        outState.putString("tv.perception.android.EXTRA_EPG_NAME", epgName);
        outState.putString("tv.perception.android.EXTRA_EPG_NAME_SINGLE_LINE", epgNameSingleLine);
        outState.putInt("tv.perception.android.EXTRA_GROUP_POSITION", groupPosition);
        outState.putInt("tv.perception.android.EXTRA_CHILD_POSITION", childPosition);
        outState.putInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION", lastGroupPosition);
    }

    /**
     * Adds, updates or deletes the schedule off the main thread. ApiClient keeps
     * PvrScheduleManager in step on success.
     */
    private static class ScheduleTask extends AsyncTask<Void, ApiResponse> {

        private final WeakReference<PvrScheduleFragment> fragmentRef;
        private final int request;
        private final PvrSchedule schedule;

        ScheduleTask(PvrScheduleFragment fragment, int request, PvrSchedule schedule) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.request = request;
            this.schedule = schedule;
        }

        @Override
        public ApiResponse doInBackground(Void... voids) {
            switch (request) {
                case REQUEST_ADD:
                    return ApiClient.addSchedule(schedule);
                case REQUEST_UPDATE:
                    return ApiClient.updateSchedule(schedule);
                case REQUEST_DELETE:
                    return ApiClient.deleteSchedule(schedule.getId());
                default:
                    return null;
            }
        }

        @Override
        public void onPostExecute(ApiResponse response) {
            PvrScheduleFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onResult(request, response);
            }
        }
    }

    /**
     * Asks before deleting; Delete runs the deletion in the parent PvrScheduleFragment.
     */
    public static class ScheduleDeleteDialog extends ScrollDividerFragment {

        static final String TAG = "dialogPvrScheduleDelete";

        public static ScheduleDeleteDialog newInstance(PvrSchedule schedule) {
            ScheduleDeleteDialog dialog = new ScheduleDeleteDialog();
            Bundle args = new Bundle();
            args.putSerializable("PvrSchedule", schedule);
            dialog.setArguments(args);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return createDialogBuilder()
                    .setTitle(R.string.DeleteScheduleTitle)
                    .setMessage(R.string.DeleteScheduleMessage)
                    .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Fragment parent = getParentFragment();
                            if (parent instanceof PvrScheduleFragment) {
                                ((PvrScheduleFragment) parent).deleteSchedule();
                            }
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.Cancel, null)
                    .create();
        }
    }
}
