/*
 * Lets the user create, edit or delete a recording schedule and sends the result to the server.
 * The launch arguments pick the mode. A PvrSchedule argument edits an existing schedule, either in
 * progress or not. An Epg argument seeds a new schedule from a program, and no argument builds a
 * blank one. Widget listeners write into the working `schedule`, updateFields copies `schedule`
 * back into the widgets, and updateSaveButton enables saving from canBeSaved and a comparison with
 * the last saved copy. Save and delete run through loaders keyed by request id, and onLoadFinished
 * reports the outcome and closes the screen through the HostCallback that the parent fragment or
 * activity must implement.
 */
package tv.perception.android.pvr.schedule;

import app.util2.UiHelper;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import tv.perception.android.App;
import app.home.BaseFragment;
import app.dialog.MessageDialogFragment;
import app.dialog.DateTimeListener;
import app.dialog.TimePickerFragment;
import app.dialog.ScrollDividerFragment;
import tv.perception.android.channels.ChannelPickerDialog;
import tv.perception.android.channels.ChannelsAdapter;
import app.model3.EntryStatus;
import app.model3.Feature;
import app.model3.HomeSection;
import app.model3.WeekDay;
import app.session.ChannelRegistry2;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;
import app.relay.RelayRecord;
import app.util2.DateUtil;
import app.util2.CalendarUtils;
import app.util2.DeviceUtils;
import app.util2.TextHelper;
import app.util2.ViewPaddingHelper;
import app.util2.CountryProvider;
import app.util2.DateTimeText;
import app.util2.ToastHelper;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

/**
 * The fragment is its own listener for clicks, the keep spinner, channel text validation, loader
 * results, date and time pickers and the channel picker, so each callback below edits the same
 * `schedule` instance.
 */
public class ScheduleDetailsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, AutoCompleteTextView.Validator, LoaderManager.LoaderCallbacks<ApiResponse>, DateTimeListener, ChannelPickerDialog.ChannelSelectListener, ChannelPickerDialog.ChannelSelectCallback {

  public static final String TAG = "ScheduleDetailsFragment";
  @BindView(R.id.layout_container)
  View layoutContainer;
  @BindView(R.id.layout_recording_in_progress)
  View layoutRecordingInProgress;
  @BindView(R.id.edit_name)
  EditText nameEditText;

  @BindView(R.id.layout_channel)
  View layoutChannel;
  @BindView(R.id.text_channel_input)
  AutoCompleteTextView textChannelInput;
  @BindView(R.id.button_channels)
  View buttonChannels;
  @BindView(R.id.text_channel_message)
  TextView channelMessageText;

  @BindView(R.id.layout_duration)
  View layoutDuration;
  @BindView(R.id.timeFromButton)
  TextView timeFromButton;
  @BindView(R.id.timeToButton)
  TextView timeToButton;

  @BindView(R.id.layout_date)
  View layoutDate;
  @BindView(R.id.text_date_info)
  TextView dateButton;

  @BindView(R.id.image_title_remove)
  View buttonTitleRemove;
  @BindView(R.id.text_title_channel)
  TextView textTitleChannel;
  @BindView(R.id.text_title_schedule)
  TextView textTitleSchedule;
  @BindView(R.id.text_title_date)
  TextView textTitleDate;
  @BindView(R.id.text_title_duration)
  TextView textTitleDuration;
  @BindView(R.id.text_title_name)
  TextView textTitleName;
  @BindView(R.id.text_title_keep)
  TextView textTitleKeep;
  @BindView(R.id.text_title_sharing)
  TextView textTitleSharing;
  @BindView(R.id.layout_name)
  View layoutName;
  @BindView(R.id.layout_schedule)
  View layoutSchedule;
  @BindView(R.id.switch_periodic)
  SwitchCompat periodicSwitch;
  @BindView(R.id.switch_enabled_title)
  TextView textSwitchEnabledTitle;
  @BindView(R.id.layout_sharing)
  View layoutSharing;
  @BindView(R.id.text_sharing)
  TextView textSharing;
  @BindView(R.id.switch_share)
  SwitchCompat switchSharing;
  @BindView(R.id.layout_keep)
  View layoutKeep;
  @BindView(R.id.spinner_automatic_deletion)
  Spinner automaticDeletionSpinner;
  @BindView(R.id.text_automatic_deletion_description)
  View automaticDeletionDescription;

  @BindView(R.id.periodic_days)
  View periodicDays;
  @BindView(R.id.day1)
  CheckBox day1;
  @BindView(R.id.day2)
  CheckBox day2;
  @BindView(R.id.day3)
  CheckBox day3;
  @BindView(R.id.day4)
  CheckBox day4;
  @BindView(R.id.day5)
  CheckBox day5;
  @BindView(R.id.day6)
  CheckBox day6;
  @BindView(R.id.day7)
  CheckBox day7;

  @BindView(R.id.text_delete_schedule)
  View textDeleteSchedule;

  @BindView(R.id.layout_delete_schedule)
  View layoutDeleteSchedule;
  @BindView(R.id.button_save)
  View buttonSave;
  @BindView(R.id.layout_save)
  View layoutSave;

  /**
   * NEW, OLD or CURRENT_EXISTING. It decides which widgets are locked, which loader id a save
   * uses, and how the back check behaves.
   */
  private EntryStatus editType;
  /**
   * schedule is the working copy the widgets edit. savedSchedule is the server state (the
   * argument, or a clone after a successful update) that OLD mode compares against.
   * originalSchedule is the snapshot taken at the end of onActivityCreated, used by the NEW back
   * check.
   */
  private PvrSchedule schedule, savedSchedule, originalSchedule;
  /**
   * While false, picking a new start time pushes the end to two hours later. It becomes true once
   * the end time is picked, or when editing an existing or EPG-based schedule.
   */
  private boolean toTimeModified;
  private HostCallback host;

  /**
   * Copy of the channel registry in index order. It feeds the autocomplete, isValid, the
   * focus-loss lookup and the default channel in updateFields.
   */
  private ArrayList<Channel> channels;

  /**
   * Filled only when the arguments carry an Epg. The periodic toggle uses them to reset the name
   * when the user has not renamed the schedule.
   */
  private String epgName, epgNameSingleLine;

  /**
   * Channel picker positions, -1 when nothing was picked. They are handed back to
   * ChannelPickerDialog so it reopens at the last selection, and they are kept in the instance
   * state.
   */
  private int groupPosition = -1, childPosition = -1, lastGroupPosition = -1;

  /**
   * Runs whenever the periodic switch changes, including from setChecked in updateFields. When the
   * switch is turned on it also marks the weekday of the start time, so a new periodic schedule
   * has at least that day set.
   */
  private CompoundButton.OnCheckedChangeListener periodicChangeListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
      textSwitchEnabledTitle.setText(isChecked ? R.string.Enabled : R.string.Disabled);
      schedule.setPeriodic(periodicSwitch.isChecked());
      if (periodicSwitch.isChecked()) {
        // Only an unrenamed schedule gets the program name. The "program" tag makes the
        // TextWatcher treat the setText as programmatic, so nameChanged stays false.
        if (!schedule.isNameChanged()) {
          schedule.setName(epgName);
          nameEditText.setTag("program");
          nameEditText.setText(epgName);
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(schedule.getStartTime());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6.
        // For example, a Wednesday start gives 4 - 1 = 3.
        schedule.setDay(WeekDay.fromIndex(cal.get(Calendar.DAY_OF_WEEK) - 1), true);
      } else if (!schedule.isNameChanged()) {
        String name;
        // Turning periodic off restores the stored name when editing an existing schedule.
        // Otherwise it restores the single-line EPG title.
        if (savedSchedule != null) {
          name = savedSchedule.getName();
        } else {
          name = epgNameSingleLine;
        }
        schedule.setName(name);
        nameEditText.setTag("program");
        nameEditText.setText(name);
      }
      updateFields();
    }
  };

  public static ScheduleDetailsFragment newInstance() {
    return new ScheduleDetailsFragment();
  }

  public static ScheduleDetailsFragment newInstance(PvrSchedule pvrSchedule) {
    ScheduleDetailsFragment fragment = new ScheduleDetailsFragment();
    fragment.setArguments(createArguments(pvrSchedule));
    return fragment;
  }

  /**
   * Replaces whatever is in the container with a blank new-schedule editor, tagged with TAG so it
   * can be found later.
   */
  public static void show(FragmentManager fragmentManager, int containerResId) {
    fragmentManager.beginTransaction().replace(containerResId, ScheduleDetailsFragment.newInstance(), ScheduleDetailsFragment.TAG).commit();
  }

  public static void showForSchedule(FragmentManager fragmentManager, int containerResId, PvrSchedule pvrSchedule) {
    fragmentManager.beginTransaction().replace(containerResId, ScheduleDetailsFragment.newInstance(pvrSchedule), ScheduleDetailsFragment.TAG).commit();
  }

  /**
   * An empty Bundle reaches the last branch of onActivityCreated, which creates a blank schedule.
   */
  public static void start(Activity activity, View view) {
    ScheduleDetailsActivity.start(activity, new Bundle(), view);
  }

  public static void startFromEpg(Activity activity, Epg epg, View view) {
    ScheduleDetailsActivity.start(activity, ScheduleDetailsFragment.createArguments(epg), view);
  }

  public static void startForSchedule(Activity activity, PvrSchedule pvrSchedule, View view) {
    ScheduleDetailsActivity.start(activity, ScheduleDetailsFragment.createArguments(pvrSchedule), view);
  }

  /**
   * The keys "Epg" and "PvrSchedule" must match the ones onActivityCreated reads, or the fragment
   * falls back to a blank schedule.
   */
  private static Bundle createArguments(Epg epg) {
    Bundle args = new Bundle();
    args.putSerializable("Epg", epg);
    return args;
  }

  private static Bundle createArguments(PvrSchedule pvrSchedule) {
    Bundle args = new Bundle();
    args.putSerializable("PvrSchedule", pvrSchedule);
    return args;
  }

  /**
   * Resolves the host that closes this screen. A parent fragment takes precedence over the
   * activity, and a host that doesn't implement HostCallback fails here with a clearer message
   * instead of later.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      if (getParentFragment() != null) {
        host = (HostCallback) getParentFragment();
      } else {
        host = (HostCallback) getActivity();
      }
    } catch (ClassCastException e) {
      throw new ClassCastException("Parent must implement " + HostCallback.class.getSimpleName());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.pvr_schedule_details, null);
    ButterKnife.bind(this, v);
    // One-shot pre-draw hook. It removes itself and applies the centered padding once the
    // container is measured. Returning false cancels this frame, so the first frame that is drawn
    // already has the padding.
    layoutContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        if (layoutContainer.getViewTreeObserver().isAlive()) {
          layoutContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        updateLayoutWidth();
        return false;
      }
    });

    return v;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // After a configuration change the new width is known only after the next layout, so a
    // one-shot layout listener reapplies the padding then.
    layoutContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        layoutContainer.removeOnLayoutChangeListener(this);
        updateLayoutWidth();
      }
    });
  }

  private void updateLayoutWidth() {
    ViewPaddingHelper.applyCenteredPadding(layoutContainer, R.dimen.max_width_pvr, R.dimen.space_list_big);
  }

  /**
   * Builds the editor state in a fixed order: restore or create `schedule`, label and wire the
   * widgets, lock fields for the mode, then snapshot originalSchedule. The snapshot must come last
   * so the back check compares against the fully initialized schedule.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    layoutRecordingInProgress.setVisibility(View.GONE);
    nameEditText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

    periodicSwitch.setTextOff(getString(R.string.No).toUpperCase(Locale.getDefault()));
    periodicSwitch.setTextOn(getString(R.string.Yes).toUpperCase(Locale.getDefault()));
    periodicSwitch.setTextColor(Color.WHITE);

    automaticDeletionSpinner.setOnItemSelectedListener(this);

    channels = new ArrayList<>();
    for (int i = 0; i < ChannelRegistry2.getChannelCount(); i++) {
      channels.add(ChannelRegistry2.getChannelAt(i));
    }

    // Restored state takes priority over arguments. The positions are always written by
    // onSaveInstanceState, so they exist whenever the state bundle does.
    if (savedInstanceState != null) {
      if (savedInstanceState.getSerializable("tv.perception.android.EXTRA_NEW_SCHEDULE") != null) {
        schedule = ((PvrSchedule) savedInstanceState.getSerializable("tv.perception.android.EXTRA_NEW_SCHEDULE"));
        if (savedInstanceState.getSerializable("tv.perception.android.EXTRA_OLD_SCHEDULE") != null) {
          savedSchedule = ((PvrSchedule) savedInstanceState.getSerializable("tv.perception.android.EXTRA_OLD_SCHEDULE"));
        }
        editType = (EntryStatus) savedInstanceState.getSerializable("tv.perception.android.EXTRA_EDIT_TYPE");
        toTimeModified = savedInstanceState.getBoolean("tv.perception.android.EXTRA_TO_TIME_MODIFIED");
      }

      groupPosition = savedInstanceState.getInt("tv.perception.android.EXTRA_GROUP_POSITION");
      childPosition = savedInstanceState.getInt("tv.perception.android.EXTRA_CHILD_POSITION");
      lastGroupPosition = savedInstanceState.getInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION");
    } else {
      Bundle args = getArguments();

      if (args != null && args.getSerializable("PvrSchedule") != null) {
        // The working copy is a clone, so edits never touch savedSchedule. OLD mode relies on that
        // difference to enable saving.
        savedSchedule = (PvrSchedule) args.getSerializable("PvrSchedule");
        schedule = savedSchedule.getClone();
        editType = savedSchedule.isRecordingNow() ? EntryStatus.CURRENT_EXISTING : EntryStatus.OLD;
        toTimeModified = true;
      } else if (args != null && args.getSerializable("Epg") != null) {
        editType = EntryStatus.NEW;
        Epg epg = (Epg) args.getSerializable("Epg");
        epgName = epg.getName();
        epgNameSingleLine = epg.getNameSingleLine();
        schedule = PvrSchedule.getPvrSchedule(getContext(), epg);
        toTimeModified = true;
      } else {
        editType = EntryStatus.NEW;
        schedule = new PvrSchedule();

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
    }

    // Labels day1 to day7 in week order, starting from CalendarUtils' first day of the week. The
    // checkbox-to-WeekDay mapping in updateFields and onClick uses the same firstDay offset, so
    // these three places must change together.
    Calendar cal = Calendar.getInstance(Locale.getDefault());
    int firstDay = CalendarUtils.getFirstDayOfWeek(cal);
    cal.set(Calendar.DAY_OF_WEEK, firstDay % 7);
    day1.setText(CalendarUtils.formatDayName(App.getAppContext(), cal.getTimeInMillis()));
    day1.setOnClickListener(this);
    cal.set(Calendar.DAY_OF_WEEK, (firstDay + 1) % 7);
    day2.setText(CalendarUtils.formatDayName(App.getAppContext(), cal.getTimeInMillis()));
    day2.setOnClickListener(this);
    cal.set(Calendar.DAY_OF_WEEK, (firstDay + 2) % 7);
    day3.setText(CalendarUtils.formatDayName(App.getAppContext(), cal.getTimeInMillis()));
    day3.setOnClickListener(this);
    cal.set(Calendar.DAY_OF_WEEK, (firstDay + 3) % 7);
    day4.setText(CalendarUtils.formatDayName(App.getAppContext(), cal.getTimeInMillis()));
    day4.setOnClickListener(this);
    cal.set(Calendar.DAY_OF_WEEK, (firstDay + 4) % 7);
    day5.setText(CalendarUtils.formatDayName(App.getAppContext(), cal.getTimeInMillis()));
    day5.setOnClickListener(this);
    cal.set(Calendar.DAY_OF_WEEK, (firstDay + 5) % 7);
    day6.setText(CalendarUtils.formatDayName(App.getAppContext(), cal.getTimeInMillis()));
    day6.setOnClickListener(this);
    cal.set(Calendar.DAY_OF_WEEK, (firstDay + 6) % 7);
    day7.setText(CalendarUtils.formatDayName(App.getAppContext(), cal.getTimeInMillis()));
    day7.setOnClickListener(this);

    buttonChannels.setOnClickListener(this);

    // A click on the switch lands in onClick's last branch, which only skips updateSaveButton. The
    // checked-change listener does the actual work.
    periodicSwitch.setOnClickListener(this);
    periodicSwitch.setOnCheckedChangeListener(periodicChangeListener);

    layoutDate.setOnClickListener(this);

    timeFromButton.setOnClickListener(this);
    timeToButton.setOnClickListener(this);
    switchSharing.setOnClickListener(this);
    buttonTitleRemove.setOnClickListener(this);
    buttonSave.setOnClickListener(this);
    textDeleteSchedule.setOnClickListener(this);

    nameEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Do nothing ...
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // A tag is only set for programmatic changes, so a missing tag means the user edited the name
        schedule.setNameChanged(nameEditText.getTag() == null);
        // Clearing the tag at once exempts only the single programmatic change that set it. Any
        // later keystroke then counts as a user edit.
        nameEditText.setTag(null);
        final String name = charSequence.toString().trim();
        // The clear button is hidden while a recording is in progress or when the trimmed name is
        // empty.
        buttonTitleRemove.setVisibility(editType == EntryStatus.CURRENT_EXISTING || name.isEmpty() ? View.GONE : View.VISIBLE);
        schedule.setName(name);
        updateSaveButton();
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Do nothing ...
      }
    });

    // Initialize keep spinner text with localization
    ArrayAdapter<String> automaticDeletionSpinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_textview, getKeepTexts());
    automaticDeletionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    automaticDeletionSpinner.setAdapter(automaticDeletionSpinnerAdapter);

    // Without the profiles feature there is no one to share with, so the sharing row is hidden.
    if (!SessionConfig.isFeatureEnabled(Feature.PROFILES)) {
      layoutSharing.setVisibility(View.GONE);
    }

    final int disabledFieldsColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_list_item_subtitle_light);

    // An in-progress recording locks every field and greys every title. OLD locks only the channel
    // and the periodic toggle, so the name, date, times, days, keep and sharing stay editable.
    if (editType == EntryStatus.CURRENT_EXISTING) {
      layoutRecordingInProgress.setVisibility(View.VISIBLE);

      buttonChannels.setEnabled(false);
      buttonTitleRemove.setEnabled(false);
      textChannelInput.setEnabled(false);
      periodicSwitch.setEnabled(false);
      dateButton.setEnabled(false);
      timeFromButton.setEnabled(false);
      timeToButton.setEnabled(false);
      switchSharing.setEnabled(false);
      nameEditText.setEnabled(false);
      automaticDeletionSpinner.setEnabled(false);
      layoutDate.setEnabled(false);
      day1.setEnabled(false);
      day2.setEnabled(false);
      day3.setEnabled(false);
      day4.setEnabled(false);
      day5.setEnabled(false);
      day6.setEnabled(false);
      day7.setEnabled(false);

      textTitleName.setTextColor(disabledFieldsColor);
      textTitleChannel.setTextColor(disabledFieldsColor);
      textTitleSchedule.setTextColor(disabledFieldsColor);
      textTitleDate.setTextColor(disabledFieldsColor);
      textTitleDuration.setTextColor(disabledFieldsColor);
      textTitleSharing.setTextColor(disabledFieldsColor);
      textTitleKeep.setTextColor(disabledFieldsColor);
    } else if (editType == EntryStatus.OLD) {
      buttonChannels.setEnabled(false);
      textChannelInput.setEnabled(false);
      textTitleSchedule.setTextColor(disabledFieldsColor);
      periodicSwitch.setEnabled(false);
      textTitleChannel.setTextColor(disabledFieldsColor);
      nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    // Autocomplete is wired only when the channel field is editable. A threshold of 1 shows
    // suggestions after one character, and the validator makes the view call isValid/fixText when
    // it loses focus.
    if (textChannelInput.isEnabled()) {
      ArrayAdapter<Channel> adapter = new ArrayAdapter<>(getContext(), R.layout.list_item_basic, channels);
      textChannelInput.setAdapter(adapter);
      textChannelInput.setValidator(this);
      textChannelInput.setThreshold(1);
      textChannelInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
          // Picking a suggestion sets the channel id directly and hides the keyboard so the choice
          // is committed without further typing.
          Channel channel = (Channel) parent.getAdapter().getItem(pos);
          textChannelInput.setText(channel.toString());
          schedule.setChannelId(channel.getId());
          textChannelInput.clearFocus();
          UiHelper.hideKeyboard(getActivity(), textChannelInput);
          updateSaveButton();
        }
      });
      textChannelInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
          if (!hasFocus) {
            // On focus loss the typed text is matched case-insensitively against each channel's
            // toString, and the first match wins. With no match, the previous channel id stays in
            // the schedule.
            for (int i = 0; i < channels.size(); i++) {
              if (textChannelInput.getText().toString().toUpperCase(Locale.getDefault()).equals(channels.get(i).toString().toUpperCase(Locale.getDefault()))) {
                schedule.setChannelId(channels.get(i).getId());
                break;
              }
            }
            UiHelper.hideKeyboard(getActivity(), view);
            updateSaveButton();
          }
        }
      });
    }

    if (DeviceUtils.isTablet()) {
      setHasOptionsMenu(DeviceUtils.isTablet());
    }

    setTitle(editType == EntryStatus.NEW ? R.string.NewSchedule : R.string.Schedule, 0);

    // The snapshot is taken after defaults and any restored state are applied. It is used only by
    // the NEW branch of checkFragmentBeforeBack.
    originalSchedule = schedule.getClone();
  }

  /**
   * Builds the spinner labels in the same order as periodic_keep_values, because onItemSelected
   * maps a spinner index straight to that array. An entry with the "${recording}" placeholder must
   * start with an integer token.
   */
  private String[] getKeepTexts() {
    String[] texts = getResources().getStringArray(R.array.periodic_keep_texts);
    String[] formattedTexts = new String[texts.length];
    int i = 0;
    for (String text : texts) {
      if (text.contains("${recording}")) {
        // For "5 ${recording}" the first token is "5", so num is 5. The label becomes the
        // localized digits, a space, then the pluralized word with any placeholder replaced. A
        // non-numeric first token would throw NumberFormatException.
        String numString = text.split(" ")[0].trim();
        int num = Integer.parseInt(numString);
        text = TextHelper.pluralize("Recording", num, false);
        text = text.replace("${recording}", getString(R.string.Recording));
        text = CountryProvider.localizeDigits(String.valueOf(num)) + " " + text;
        formattedTexts[i] = text;
      } else {
        formattedTexts[i] = text;
      }
      i++;
    }
    return formattedTexts;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Widgets are refreshed from `schedule` on every start, so changes made while stopped, such as
    // restored state, show up.
    updateFields();
    App.trackScreenName(getString(R.string.GaPvrSchedule));
  }

  @Override
  public void updateFields() {
    // The tag marks this setText as programmatic, so the TextWatcher does not set nameChanged.
    nameEditText.setTag("program");
    nameEditText.setText(schedule.getName());

    // With no channel yet, the first registry channel becomes the schedule's channel. So this
    // method writes to `schedule`, not only to the widgets. With an empty registry the field is
    // cleared and the id is left as is.
    if (schedule.getChannelId() > 0) {
      textChannelInput.setText(ChannelRegistry2.getChannel(schedule.getChannelId()).getNameMedium(true));
    } else {
      if (channels.size() > 0) {
        schedule.setChannelId(channels.get(0).getId());
        textChannelInput.setText(channels.get(0).getName(true));
      } else {
        textChannelInput.setText(null);
      }
    }
    textChannelInput.clearFocus();

    updateChannelMessage();

    if (schedule.isPeriodic()) {

      periodicSwitch.setChecked(true);
      periodicDays.setVisibility(View.VISIBLE);
      layoutDate.setVisibility(View.GONE);
      layoutKeep.setVisibility(View.VISIBLE);
      automaticDeletionDescription.setVisibility(View.VISIBLE);
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(schedule.getStartTime());
      // Checkbox N maps to WeekDay.fromIndex(firstDay + N - 2), the same offset onClick uses when
      // a checkbox is tapped.
      int firstDay = CalendarUtils.getFirstDayOfWeek(cal);
      day1.setChecked(schedule.isDaySet(WeekDay.fromIndex(firstDay - 1)));
      day2.setChecked(schedule.isDaySet(WeekDay.fromIndex(firstDay)));
      day3.setChecked(schedule.isDaySet(WeekDay.fromIndex(firstDay + 1)));
      day4.setChecked(schedule.isDaySet(WeekDay.fromIndex(firstDay + 2)));
      day5.setChecked(schedule.isDaySet(WeekDay.fromIndex(firstDay + 3)));
      day6.setChecked(schedule.isDaySet(WeekDay.fromIndex(firstDay + 4)));
      day7.setChecked(schedule.isDaySet(WeekDay.fromIndex(firstDay + 5)));

      // Selects the spinner entry whose value equals maxKeep. If no value matches, the spinner
      // keeps its current selection.
      String[] values = getResources().getStringArray(R.array.periodic_keep_values);
      for (int i = 0; i < values.length; i++) {
        if (Integer.parseInt(values[i]) == schedule.getMaxKeep()) {
          automaticDeletionSpinner.setSelection(i);
        }
      }

      textSharing.setText(R.string.ShareRecordingsWithOtherProfiles);
    } else {
      periodicSwitch.setChecked(false);
      periodicDays.setVisibility(View.GONE);
      layoutDate.setVisibility(View.VISIBLE);
      automaticDeletionDescription.setVisibility(View.GONE);
      layoutKeep.setVisibility(View.GONE);
      dateButton.setText(DateTimeText.formatShortDate(App.getAppContext(), schedule.getStartTime()));
      textSharing.setText(R.string.ShareRecordingWithOtherProfiles);
    }

    timeFromButton.setText(DateTimeText.formatTime(schedule.getStartTime()));
    timeToButton.setText(DateTimeText.formatTime(schedule.getEndTime()));
    switchSharing.setChecked(schedule.isShared());
  }

  /**
   * Drops the host so a late loader result cannot reach a detached parent.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    host = null;
  }

  /**
   * Shows an error when the channel cannot be recorded, or an info note when recordings cannot be
   * played back. With no channel id (0 or less) the message is hidden.
   */
  private void updateChannelMessage() {
    if (schedule.getChannelId() > 0 && !ChannelRegistry2.getChannel(schedule.getChannelId()).isPvrEnabled()) {
      channelMessageText.setVisibility(View.VISIBLE);
      androidx.core.widget.TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(channelMessageText, R.drawable.in_text_error, 0, 0, 0);
      channelMessageText.setText(R.string.CanNotRecordChannel);
      channelMessageText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_red));
    } else if (schedule.getChannelId() > 0 && !ChannelRegistry2.getChannel(schedule.getChannelId()).isPvrPlayable()) {
      channelMessageText.setVisibility(View.VISIBLE);
      androidx.core.widget.TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(channelMessageText, R.drawable.in_text_info, 0, 0, 0);
      channelMessageText.setText(R.string.RecordingNotPlayable);
      channelMessageText.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_list_item_subtitle_light));
    } else {
      channelMessageText.setVisibility(View.GONE);
    }
  }

  /**
   * enableSaveButton stays true only for branches that change `schedule` right away. Branches that
   * open a picker or dialog skip it, because their callbacks update the button later.
   */
  @Override
  public void onClick(View view) {
    boolean enableSaveButton = true;
    if (view.getId() == R.id.button_channels) {
      UiHelper.hideKeyboard(getActivity(), textChannelInput);
      // Passes the stored positions so the picker opens at the previously chosen channel. The
      // result comes back through onChannelSelected and setLastGroupPosition.
      ChannelPickerDialog channelPickerDialog = ChannelPickerDialog.newInstance(ChannelsAdapter.AdapterMode.SELECT_PVR, groupPosition, childPosition, lastGroupPosition);
      channelPickerDialog.show(getChildFragmentManager(), ChannelsAdapter.AdapterMode.SELECT_PVR.toString());
      enableSaveButton = false;
    } else if (view.getId() == R.id.day1) {
      // The checkbox already holds its new state when onClick runs, so isChecked() is the value to
      // store. firstDay is recomputed on each tap with the same offset as updateFields.
      int firstDay = CalendarUtils.getFirstDayOfWeek(Calendar.getInstance());
      schedule.setDay(WeekDay.fromIndex(firstDay - 1), day1.isChecked());
    } else if (view.getId() == R.id.day2) {
      int firstDay = CalendarUtils.getFirstDayOfWeek(Calendar.getInstance());
      schedule.setDay(WeekDay.fromIndex(firstDay), day2.isChecked());
    } else if (view.getId() == R.id.day3) {
      int firstDay = CalendarUtils.getFirstDayOfWeek(Calendar.getInstance());
      schedule.setDay(WeekDay.fromIndex(firstDay + 1), day3.isChecked());
    } else if (view.getId() == R.id.day4) {
      int firstDay = CalendarUtils.getFirstDayOfWeek(Calendar.getInstance());
      schedule.setDay(WeekDay.fromIndex(firstDay + 2), day4.isChecked());
    } else if (view.getId() == R.id.day5) {
      int firstDay = CalendarUtils.getFirstDayOfWeek(Calendar.getInstance());
      schedule.setDay(WeekDay.fromIndex(firstDay + 3), day5.isChecked());
    } else if (view.getId() == R.id.day6) {
      int firstDay = CalendarUtils.getFirstDayOfWeek(Calendar.getInstance());
      schedule.setDay(WeekDay.fromIndex(firstDay + 4), day6.isChecked());
    } else if (view.getId() == R.id.day7) {
      int firstDay = CalendarUtils.getFirstDayOfWeek(Calendar.getInstance());
      schedule.setDay(WeekDay.fromIndex(firstDay + 5), day7.isChecked());
    } else if (view.getId() == R.id.layout_date) {
      Calendar cal = Calendar.getInstance();
      // The date can be chosen only up to the end of the day 30 days from now. The trailing 0 is
      // the caller id that onTimeSet reads as a date change.
      cal.add(Calendar.DAY_OF_YEAR, 30);
      TimePickerFragment.showDatePicker(getFragmentManager(), this, schedule.getStartTime(),
              DateUtil.endOfDay(cal.getTimeInMillis()), 0);
      enableSaveButton = false;
    } else if (view.getId() == R.id.timeFromButton) {
      // Caller ids tell onTimeSet which value changed: 1 for the start time, 2 for the end time.
      TimePickerFragment.showTimePicker(getFragmentManager(), this, schedule.getStartTime(), 1);
      enableSaveButton = false;
    } else if (view.getId() == R.id.timeToButton) {
      TimePickerFragment.showTimePicker(getFragmentManager(), this, schedule.getEndTime(), 2);
      enableSaveButton = false;
    } else if (view.getId() == R.id.switch_share) {
      schedule.setShared(switchSharing.isChecked());
    } else {
      if (view.getId() == R.id.image_title_remove) {
        nameEditText.setText("");
      } else if (view.getId() == R.id.button_save) {
        Bundle args = new Bundle();
        args.putSerializable("PvrSchedule", schedule);
        if (editType == EntryStatus.NEW) {
          restartLoader(0, args);
        } else {
          restartLoader(1, args);
        }
      } else if (view.getId() == R.id.text_delete_schedule) {
        showDeleteDialog();
      }
      enableSaveButton = false;
    }

    if (enableSaveButton) {
      updateSaveButton();
    }
  }

  /**
   * Keeps the picker positions for the next time the picker opens. updateFields then shows the
   * channel name and refreshes the recordability message.
   */
  @Override
  public void onChannelSelected(Channel channel, int groupPosition, int childPosition) {
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;
    schedule.setChannelId(channel.getId());
    updateFields();
    updateSaveButton();
  }

  /**
   * The spinner index selects the matching entry of periodic_keep_values, so both arrays must stay
   * the same length and in the same order.
   */
  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    String[] values = getResources().getStringArray(R.array.periodic_keep_values);
    schedule.setMaxKeep(Integer.parseInt(values[i]));
    updateSaveButton();
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
    // Nothing to do
  }

  /**
   * Seconds and milliseconds are zeroed first so every stored time falls on a whole minute.
   */
  @Override
  public void onTimeSet(long epochTime, int callerId) {
    Calendar cal1 = Calendar.getInstance();
    cal1.setTimeInMillis(epochTime);
    cal1.set(Calendar.SECOND, 0);
    cal1.set(Calendar.MILLISECOND, 0);

    // Caller 0 (date) moves both start and end to the picked day and keeps their hours and
    // minutes.
    if (callerId == 0) {
      Calendar cal2 = Calendar.getInstance();
      cal2.setTimeInMillis(schedule.getStartTime());
      cal2.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
      cal2.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
      cal2.set(Calendar.DAY_OF_MONTH, cal1.get(Calendar.DAY_OF_MONTH));
      cal2.set(Calendar.SECOND, 0);
      cal2.set(Calendar.MILLISECOND, 0);

      schedule.setStartTime(cal2.getTimeInMillis(), false);

      cal2 = Calendar.getInstance();
      cal2.setTimeInMillis(schedule.getEndTime());
      cal2.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
      cal2.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
      cal2.set(Calendar.DAY_OF_MONTH, cal1.get(Calendar.DAY_OF_MONTH));
      cal2.set(Calendar.SECOND, 0);
      cal2.set(Calendar.MILLISECOND, 0);

      schedule.setEndTime(cal2.getTimeInMillis(), true);
    } else if (callerId == 1) {
      Calendar cal2 = Calendar.getInstance();
      cal2.setTimeInMillis(schedule.getStartTime());
      cal2.set(Calendar.HOUR_OF_DAY, cal1.get(Calendar.HOUR_OF_DAY));
      cal2.set(Calendar.MINUTE, cal1.get(Calendar.MINUTE));
      cal2.set(Calendar.SECOND, 0);
      cal2.set(Calendar.MILLISECOND, 0);
      // Caller 1 (start time) replaces only the hour and minute of the start. While the end was
      // never chosen, it follows at two hours: picking 20:30 sets the end to 22:30.
      schedule.setStartTime(cal2.getTimeInMillis(), true);
      if (!toTimeModified) {
        schedule.setEndTime(cal2.getTimeInMillis() + 2 * 3600 * 1000, true);
      }
    } else if (callerId == 2) {
      Calendar cal2 = Calendar.getInstance();
      cal2.setTimeInMillis(schedule.getEndTime());
      cal2.set(Calendar.HOUR_OF_DAY, cal1.get(Calendar.HOUR_OF_DAY));
      cal2.set(Calendar.MINUTE, cal1.get(Calendar.MINUTE));
      cal2.set(Calendar.SECOND, 0);
      cal2.set(Calendar.MILLISECOND, 0);
      // Caller 2 (end time) replaces the end's hour and minute and pins the end, so later start
      // changes no longer move it.
      schedule.setEndTime(cal2.getTimeInMillis(), true);
      toTimeModified = true;
    }
    updateFields();
    updateSaveButton();
  }

  /**
   * Returning an empty string makes AutoCompleteTextView clear text that isValid rejected, so only
   * a real channel name can remain in the field.
   */
  @Override
  public CharSequence fixText(CharSequence text) {
    return "";
  }

  /**
   * Accepts the text only if it equals some channel's toString, ignoring case. On a match it
   * refreshes the message for the channel currently stored in `schedule`.
   */
  @Override
  public boolean isValid(CharSequence text) {
    for (int i = 0; i < channels.size(); i++) {
      if (text.toString().toUpperCase(Locale.getDefault()).equals(channels.get(i).toString().toUpperCase(Locale.getDefault()))) {
        updateChannelMessage();
        return true;
      }
    }
    return false;
  }

  /**
   * Reuses a dialog already registered under the tag. Executing pending transactions first makes
   * isAdded reflect a show that is still queued, so quick repeated taps open only one dialog.
   */
  private void showDeleteDialog() {
    FragmentManager fm = getChildFragmentManager();
    ScheduleDeleteDialog dialogFragment = (ScheduleDeleteDialog) fm.findFragmentByTag("dialogPvrScheduleDelete");
    if (dialogFragment == null) {
      dialogFragment = ScheduleDeleteDialog.newInstance(schedule, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          Bundle args = new Bundle();
          args.putSerializable("PvrSchedule", schedule);
          // Confirming starts delete request id 2 with the current schedule, then dismisses the
          // dialog.
          getLoaderManager().restartLoader(2, args, ScheduleDetailsFragment.this);
          dialogInterface.dismiss();
        }
      });
      dialogFragment.setCancelable(false);
    }
    getChildFragmentManager().executePendingTransactions();
    if (!dialogFragment.isAdded()) {
      dialogFragment.show(getChildFragmentManager(), "dialogPvrScheduleDelete");
    }
  }

  /**
   * restartLoader drops any earlier loader with the same id, so each tap on save or delete sends a
   * new request instead of returning a cached result.
   */
  @Override
  public void restartLoader(int requestType, Bundle args) {
    getLoaderManager().restartLoader(requestType, args, this);
  }

  /**
   * Loader ids map to API calls: 0 and 3 add, 1 and 4 update, 2 deletes. An unknown id yields a
   * null response.
   */
  @Override
  public Loader<ApiResponse> onCreateLoader(final int id, final Bundle bundle) {
    final PvrSchedule pvrSchedule = (PvrSchedule) bundle.getSerializable("PvrSchedule");
    AsyncTaskLoader<ApiResponse> loader = new AsyncTaskLoader<ApiResponse>(getContext()) {

      @Override
      public ApiResponse loadInBackground() {

        ApiResponse response = null;

        // 0/3: add, 1/4: update, 2: delete
        switch (id) {
          case 0:
          case 3:
            response = ApiClient.addSchedule(pvrSchedule);
            break;
          case 1:
          case 4:
            response = ApiClient.updateSchedule(pvrSchedule);
            break;
          case 2:
            response = ApiClient.deleteSchedule(pvrSchedule.getId());
            break;
          default:
            break;
        }

        return response;
      }
    };
    // forceLoad starts the background call at once. Without it, an AsyncTaskLoader created here
    // would not begin loading by itself.
    loader.forceLoad();

    return loader;
  }

  @Override
  public void onLoadFinished(Loader<ApiResponse> loader, ApiResponse response) {
    // An error type of 0 means success. An update success refreshes savedSchedule, so the save
    // button turns off until the next edit.
    if (response.getErrorType() == 0) {
      switch (loader.getId()) {
        case 0:
        case 3:
          ToastHelper.getInstance().show(getContext(), R.string.ScheduleAdded, Toast.LENGTH_SHORT);
          break;
        case 1:
        case 4:
          savedSchedule = schedule.getClone();
          updateSaveButton();
          ToastHelper.getInstance().show(getContext(), R.string.ScheduleUpdated, Toast.LENGTH_SHORT);
          break;
        case 2:
          ToastHelper.getInstance().show(getContext(), R.string.ScheduleDeleted, Toast.LENGTH_SHORT);
          host.closeFragment(this);
          break;
        default:
          break;
      }

      // After any success, other screens are told to reload recordings through the "update_pvr"
      // broadcast and a sticky relay event for the recent-recordings section. An activity host is
      // then closed.
      LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("update_pvr"));
      EventBus.getDefault().postSticky(new RelayRecord(HomeSection.RECENT_RECORDINGS.toString(), ScheduleDetailsActivity.class.getSimpleName()));

      if (host instanceof Activity) {
        host.closeFragment(this);
      }
    } else if (!UserSession.isProfileSelectionRequired() && DeviceUtils.isNetworkAvailable(App.getAppContext())) {
      if (response.getErrorType() == 1010) {
        ToastHelper.getInstance().show(getContext(), R.string.UpgradingServer, Toast.LENGTH_SHORT);
      } else if (response.getErrorType() == 29 && "startTime".equals(response.getError().getArgumentReference())) {
        ToastHelper.getInstance().show(getContext(), R.string.ScheduleStartPast, Toast.LENGTH_SHORT);
      } else if (response.getError().getMessage() != null) {
        ToastHelper.getInstance().show(getContext(), response.getError().getMessage(), Toast.LENGTH_SHORT);
      } else {
        ToastHelper.getInstance().show(getContext(), R.string.Unknown, Toast.LENGTH_SHORT);
      }

      // Requests 3 and 4 also close an activity host when they fail, while requests 0 and 1 keep
      // the editor open so the user can correct it.
      if (loader.getId() == 3 || loader.getId() == 4) {
        if (host instanceof Activity) {
          host.closeFragment(this);
        }
      }
    }

    // Destroying the loader keeps a finished result from being delivered again when the fragment
    // is re-attached.
    getLoaderManager().destroyLoader(loader.getId());
  }

  @Override
  public void onLoaderReset(Loader<ApiResponse> loader) {
    // Nothing to do
  }

  /**
   * NEW hides the delete row. OLD also requires a difference from savedSchedule before saving is
   * allowed. CURRENT_EXISTING hides the whole save area.
   */
  private void updateSaveButton() {
    boolean enableSave = schedule.canBeSaved();
    buttonSave.setEnabled(enableSave);

    if (editType == EntryStatus.NEW) {
      layoutDeleteSchedule.setVisibility(View.GONE);
    } else if (editType == EntryStatus.OLD) {
      buttonSave.setEnabled(enableSave && !savedSchedule.isSameAs(schedule));
    } else if (editType == EntryStatus.CURRENT_EXISTING) {
      layoutSave.setVisibility(View.GONE);
    }
  }

  /**
   * The keys must match the ones onActivityCreated reads. The new-schedule key is the one whose
   * presence triggers the restore of the schedule, edit type and end-time flag.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("tv.perception.android.EXTRA_OLD_SCHEDULE", savedSchedule);
    outState.putSerializable("tv.perception.android.EXTRA_NEW_SCHEDULE", schedule);
    outState.putSerializable("tv.perception.android.EXTRA_EDIT_TYPE", editType);
    outState.putBoolean("tv.perception.android.EXTRA_TO_TIME_MODIFIED", toTimeModified);
    outState.putInt("tv.perception.android.EXTRA_GROUP_POSITION", groupPosition);
    outState.putInt("tv.perception.android.EXTRA_CHILD_POSITION", childPosition);
    outState.putInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION", lastGroupPosition);
  }

  @Override
  public void setLastGroupPosition(int lastGroupPosition) {
    this.lastGroupPosition = lastGroupPosition;
  }

  /**
   * Decides what back does. An in-progress recording closes directly. OLD asks before discarding
   * changes. NEW asks only if the schedule is saveable and differs from its initial snapshot, and
   * otherwise reports that nothing was added and closes.
   */
  public void checkFragmentBeforeBack(HostCallback hostCallback) {
    if (editType == EntryStatus.CURRENT_EXISTING) {
      hostCallback.closeFragment(this);
    } else if (editType == EntryStatus.OLD) {
      if (schedule.isSameAs(savedSchedule)) {
        hostCallback.closeFragment(this);
      } else {
        showUnsavedChangesDialog(hostCallback);
      }
    } else if (editType == EntryStatus.NEW) {
      if (schedule.canBeSaved() && !schedule.isSameAs(originalSchedule)) {
        showUnsavedChangesDialog(hostCallback);
      } else {
        ToastHelper.getInstance().show(getContext(), R.string.ScheduleNotAdded, Toast.LENGTH_SHORT);
        hostCallback.closeFragment(this);
      }
    }
  }

  /**
   * Accept closes the editor and discards the edits. Decline and cancel leave it open.
   */
  private void showUnsavedChangesDialog(final HostCallback hostCallback) {
    MessageDialogFragment.showDialogWithCallback(getChildFragmentManager(), -106, getString(R.string.UnsavedChanges), getString(R.string.UnsavedScheduleMessage), new MessageDialogFragment.DialogCallback() {
      @Override
      public void onAccept() {
        hostCallback.closeFragment(ScheduleDetailsFragment.this);
      }

      @Override
      public void onDecline() {
        // Do nothing ...
      }

      @Override
      public void onCancel() {
      }
    });
  }

  /**
   * Implemented by the parent fragment or activity resolved in onCreate, which removes or finishes
   * the editor.
   */
  public interface HostCallback {
    void closeFragment(androidx.fragment.app.Fragment fragment);
  }

  /**
   * Confirmation dialog for deleting the schedule. The positive button runs the listener passed to
   * newInstance, which lives in a field rather than in the arguments.
   */
  public static class ScheduleDeleteDialog extends ScrollDividerFragment {

    private DialogInterface.OnClickListener _listener;

    private void setListener(DialogInterface.OnClickListener listener) {
      _listener = listener;
    }

    public static ScheduleDeleteDialog newInstance(PvrSchedule schedule, DialogInterface.OnClickListener listener) {
      ScheduleDeleteDialog dialog = new ScheduleDeleteDialog();
      dialog.setListener(listener);

      Bundle args = new Bundle();
      args.putSerializable("PvrSchedule", schedule);
      dialog.setArguments(args);

      return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      return createDialogBuilder().setTitle(R.string.DeleteScheduleTitle).setMessage(R.string.DeleteScheduleMessage).setPositiveButton(R.string.Delete, _listener).setNegativeButton(R.string.Cancel, null).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      // Clearing the listener on dismiss releases the reference to the enclosing fragment that the
      // anonymous listener holds.
      _listener = null;
    }
  }
}
