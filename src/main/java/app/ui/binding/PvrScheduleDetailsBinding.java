/*
 * Gives typed access to the views of the pvr_schedule_details layout, whose root is a
 * RelativeLayout, and holds each looked-up child in a public final field. Instances come only from
 * bind, which checks every required child id under a given root, or from inflate, which inflates
 * the layout and then calls bind. bind looks the ids up in a fixed order and stops at the first
 * one with no view, throwing a NullPointerException that names that id. Fields are set once in the
 * constructor and do not change afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.FormattedAutoCompleteTextView;
import tv.perception.android.views.FormattedEditText;
import tv.perception.android.widgets.FOTextView;
import tv.perception.clients.mobile.android.R;

/**
 * Holds one reference per child view. The field names mostly follow the ids in camel case, but a
 * few differ, such as recordingInProgressInner for id rlRecordingInProgressInner and timeFromText
 * for id tvTimeFrom.
 */
public final class PvrScheduleDetailsBinding {
  public final Space additionalSpace;

  public final TextView automaticDeletionDescription;

  /**
   * A Spinner from id automaticDeletionSpinner; this class only locates it and sets neither its
   * items nor its selection.
   */
  public final Spinner automaticDeletionSpinner;

  public final ImageButton buttonChannels;

  /**
   * An ImageView found under id button_date, distinct from dateButton below, which is an
   * FOTextView found under id dateButton.
   */
  public final ImageView buttonDate;

  public final ImageView buttonKeep;

  public final MaterialButton buttonSave;

  public final FormattedAutoCompleteTextView channelEdit;

  public final TextView channelMessageText;

  public final FOTextView dateButton;

  /**
   * day1 through day7 are seven separate Chip fields, each bound from the id of the same name.
   * Nothing here groups them into an array, so code that walks the days must list them one by one.
   */
  public final Chip day1;

  public final Chip day2;

  public final Chip day3;

  public final Chip day4;

  public final Chip day5;

  public final Chip day6;

  public final Chip day7;

  public final ImageButton imageTitleRemove;

  public final LinearLayout layoutChannel;

  public final LinearLayout layoutContainer;

  public final LinearLayout layoutDate;

  public final LinearLayout layoutDeleteSchedule;

  public final LinearLayout layoutDuration;

  public final LinearLayout layoutKeep;

  public final LinearLayout layoutName;

  public final RelativeLayout layoutRecordingInProgress;

  public final LinearLayout layoutSchedule;

  public final LinearLayout layoutSharing;

  public final FormattedEditText nameInput;

  /**
   * A ChipGroup bound from id periodicDays; which chips it contains is decided by the layout, not
   * by this class.
   */
  public final ChipGroup periodicDays;

  public final SwitchMaterial periodicSwitch;

  public final RelativeLayout recordingInProgressInner;

  public final ScrollView scrollViewDesc;

  /**
   * Although named like a switch, this is a plain TextView found under id switchEnabled, unlike
   * periodicSwitch and switchShare, which are SwitchMaterial views.
   */
  public final TextView switchEnabled;

  public final SwitchMaterial switchShare;

  public final TextView textDeleteSchedule;

  public final TextView textSharing;

  public final TextView textTitleChannel;

  public final TextView textTitleDate;

  public final TextView textTitleDuration;

  public final TextView textTitleKeep;

  public final TextView textTitleName;

  public final TextView textTitleSchedule;

  public final TextView textTitleSharing;

  /**
   * timeFromButton and timeToButton are FOTextView views from ids of the same names, separate from
   * the timeFromText and timeToText TextViews declared further down.
   */
  public final FOTextView timeFromButton;

  public final FOTextView timeToButton;

  public final TextView recordingInProgressText;

  public final ImageView recordingInProgressIcon;

  public final TextView timeFromText;

  public final TextView timeToText;

  /**
   * The same object bind received as rootView, kept as a RelativeLayout and returned by getRoot.
   */
  private final RelativeLayout root;

  /**
   * Only bind calls this constructor, passing arguments strictly by position in the same order as
   * the fields. Many parameters share the type TextView or LinearLayout, so swapping two of them
   * would still compile and would quietly bind one field to the other's view.
   */
  private PvrScheduleDetailsBinding(RelativeLayout root, Space additionalSpace,
      TextView automaticDeletionDescription, Spinner automaticDeletionSpinner, ImageButton buttonChannels, ImageView buttonDate,
      ImageView buttonKeep, MaterialButton buttonSave, FormattedAutoCompleteTextView channelEdit,
      TextView channelMessageText, FOTextView dateButton, Chip day1, Chip day2, Chip day3, Chip day4,
      Chip day5, Chip day6, Chip day7, ImageButton imageTitleRemove, LinearLayout layoutChannel,
      LinearLayout layoutContainer, LinearLayout layoutDate, LinearLayout layoutDeleteSchedule,
      LinearLayout layoutDuration, LinearLayout layoutKeep, LinearLayout layoutName,
      RelativeLayout layoutRecordingInProgress, LinearLayout layoutSchedule, LinearLayout layoutSharing,
      FormattedEditText nameInput, ChipGroup periodicDays, SwitchMaterial periodicSwitch,
      RelativeLayout recordingInProgressInner, ScrollView scrollViewDesc, TextView switchEnabled,
      SwitchMaterial switchShare, TextView textDeleteSchedule, TextView textSharing,
      TextView textTitleChannel, TextView textTitleDate, TextView textTitleDuration,
      TextView textTitleKeep, TextView textTitleName, TextView textTitleSchedule,
      TextView textTitleSharing, FOTextView timeFromButton, FOTextView timeToButton,
      TextView recordingInProgressText, ImageView recordingInProgressIcon, TextView timeFromText,
      TextView timeToText) {
    this.root = root;
    this.additionalSpace = additionalSpace;
    this.automaticDeletionDescription = automaticDeletionDescription;
    this.automaticDeletionSpinner = automaticDeletionSpinner;
    this.buttonChannels = buttonChannels;
    this.buttonDate = buttonDate;
    this.buttonKeep = buttonKeep;
    this.buttonSave = buttonSave;
    this.channelEdit = channelEdit;
    this.channelMessageText = channelMessageText;
    this.dateButton = dateButton;
    this.day1 = day1;
    this.day2 = day2;
    this.day3 = day3;
    this.day4 = day4;
    this.day5 = day5;
    this.day6 = day6;
    this.day7 = day7;
    this.imageTitleRemove = imageTitleRemove;
    this.layoutChannel = layoutChannel;
    this.layoutContainer = layoutContainer;
    this.layoutDate = layoutDate;
    this.layoutDeleteSchedule = layoutDeleteSchedule;
    this.layoutDuration = layoutDuration;
    this.layoutKeep = layoutKeep;
    this.layoutName = layoutName;
    this.layoutRecordingInProgress = layoutRecordingInProgress;
    this.layoutSchedule = layoutSchedule;
    this.layoutSharing = layoutSharing;
    this.nameInput = nameInput;
    this.periodicDays = periodicDays;
    this.periodicSwitch = periodicSwitch;
    this.recordingInProgressInner = recordingInProgressInner;
    this.scrollViewDesc = scrollViewDesc;
    this.switchEnabled = switchEnabled;
    this.switchShare = switchShare;
    this.textDeleteSchedule = textDeleteSchedule;
    this.textSharing = textSharing;
    this.textTitleChannel = textTitleChannel;
    this.textTitleDate = textTitleDate;
    this.textTitleDuration = textTitleDuration;
    this.textTitleKeep = textTitleKeep;
    this.textTitleName = textTitleName;
    this.textTitleSchedule = textTitleSchedule;
    this.textTitleSharing = textTitleSharing;
    this.timeFromButton = timeFromButton;
    this.timeToButton = timeToButton;
    this.recordingInProgressText = recordingInProgressText;
    this.recordingInProgressIcon = recordingInProgressIcon;
    this.timeFromText = timeFromText;
    this.timeToText = timeToText;
  }

  /**
   * Returns rootView as passed to bind. After inflate, it is the newly inflated
   * pvr_schedule_details view, already added to parent when attachToParent was true.
   */
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Each step stores the id it is about to try in id, looks it up with
   * ViewBindings.findChildViewById, which returns null when no matching view exists under
   * rootView, and casts the result to the field's type. A found view of the wrong class throws
   * ClassCastException at the cast instead of the missing-view error. When two ids are missing,
   * only the earlier one in this order is reported: with both day3 and nameInput absent, the block
   * is left at day3 and the message names day3.
   */
  public static PvrScheduleDetailsBinding bind(View rootView) {
    int id;
    // Any missing view breaks out with its id for the error below.
    missingId: {
      // Adding a required view takes four matching edits: a step in this block, a field, a
      // constructor parameter and an argument in the return call.
      id = R.id.additional_space;
      Space additionalSpace = (Space) ViewBindings.findChildViewById(rootView, id);
      if (additionalSpace == null) {
        break missingId;
      }

      id = R.id.automaticDeletionDescription;
      TextView automaticDeletionDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (automaticDeletionDescription == null) {
        break missingId;
      }

      id = R.id.automaticDeletionSpinner;
      Spinner automaticDeletionSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (automaticDeletionSpinner == null) {
        break missingId;
      }

      id = R.id.button_channels;
      ImageButton buttonChannels = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonChannels == null) {
        break missingId;
      }

      id = R.id.button_date;
      ImageView buttonDate = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (buttonDate == null) {
        break missingId;
      }

      id = R.id.button_keep;
      ImageView buttonKeep = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (buttonKeep == null) {
        break missingId;
      }

      id = R.id.button_save;
      MaterialButton buttonSave = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      // FormattedAutoCompleteTextView, FormattedEditText and FOTextView are view classes from the
      // tv.perception.android packages. The layout must declare these classes or their subclasses
      // under these ids for the casts in this block to pass.
      id = R.id.channelEdit;
      FormattedAutoCompleteTextView channelEdit = (FormattedAutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (channelEdit == null) {
        break missingId;
      }

      id = R.id.channelMessageText;
      TextView channelMessageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (channelMessageText == null) {
        break missingId;
      }

      id = R.id.dateButton;
      FOTextView dateButton = (FOTextView) ViewBindings.findChildViewById(rootView, id);
      if (dateButton == null) {
        break missingId;
      }

      // Seven chip lookups follow in a row, day1 to day7. Each chip is checked on its own, so a
      // layout that lacks only day7 passes the first six steps and fails here naming day7.
      id = R.id.day1;
      Chip day1 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (day1 == null) {
        break missingId;
      }

      id = R.id.day2;
      Chip day2 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (day2 == null) {
        break missingId;
      }

      id = R.id.day3;
      Chip day3 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (day3 == null) {
        break missingId;
      }

      id = R.id.day4;
      Chip day4 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (day4 == null) {
        break missingId;
      }

      id = R.id.day5;
      Chip day5 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (day5 == null) {
        break missingId;
      }

      id = R.id.day6;
      Chip day6 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (day6 == null) {
        break missingId;
      }

      id = R.id.day7;
      Chip day7 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (day7 == null) {
        break missingId;
      }

      id = R.id.image_title_remove;
      ImageButton imageTitleRemove = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageTitleRemove == null) {
        break missingId;
      }

      id = R.id.layout_channel;
      LinearLayout layoutChannel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutChannel == null) {
        break missingId;
      }

      id = R.id.layout_container;
      LinearLayout layoutContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_date;
      LinearLayout layoutDate = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDate == null) {
        break missingId;
      }

      id = R.id.layout_delete_schedule;
      LinearLayout layoutDeleteSchedule = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDeleteSchedule == null) {
        break missingId;
      }

      id = R.id.layout_duration;
      LinearLayout layoutDuration = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutDuration == null) {
        break missingId;
      }

      id = R.id.layout_keep;
      LinearLayout layoutKeep = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutKeep == null) {
        break missingId;
      }

      id = R.id.layout_name;
      LinearLayout layoutName = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      // layout_recording_in_progress and the inner rlRecordingInProgressInner below are both cast
      // to RelativeLayout, unlike the other layout_ ids in this block, which are cast to
      // LinearLayout.
      id = R.id.layout_recording_in_progress;
      RelativeLayout layoutRecordingInProgress = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordingInProgress == null) {
        break missingId;
      }

      id = R.id.layout_schedule;
      LinearLayout layoutSchedule = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSchedule == null) {
        break missingId;
      }

      id = R.id.layout_sharing;
      LinearLayout layoutSharing = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutSharing == null) {
        break missingId;
      }

      id = R.id.nameInput;
      FormattedEditText nameInput = (FormattedEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.periodicDays;
      ChipGroup periodicDays = (ChipGroup) ViewBindings.findChildViewById(rootView, id);
      if (periodicDays == null) {
        break missingId;
      }

      id = R.id.periodicSwitch;
      SwitchMaterial periodicSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (periodicSwitch == null) {
        break missingId;
      }

      // The id keeps its rl prefix while the local variable and field drop it, so search for
      // rlRecordingInProgressInner when matching this binding to the layout.
      id = R.id.rlRecordingInProgressInner;
      RelativeLayout recordingInProgressInner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recordingInProgressInner == null) {
        break missingId;
      }

      id = R.id.scrollViewDesc;
      ScrollView scrollViewDesc = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollViewDesc == null) {
        break missingId;
      }

      // The cast is to TextView, so any TextView subclass under this id passes; SwitchMaterial
      // descends from TextView through its button classes, so it would pass as well.
      id = R.id.switchEnabled;
      TextView switchEnabled = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
        break missingId;
      }

      id = R.id.switch_share;
      SwitchMaterial switchShare = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (switchShare == null) {
        break missingId;
      }

      id = R.id.text_delete_schedule;
      TextView textDeleteSchedule = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textDeleteSchedule == null) {
        break missingId;
      }

      id = R.id.text_sharing;
      TextView textSharing = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSharing == null) {
        break missingId;
      }

      id = R.id.text_title_channel;
      TextView textTitleChannel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleChannel == null) {
        break missingId;
      }

      id = R.id.text_title_date;
      TextView textTitleDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleDate == null) {
        break missingId;
      }

      id = R.id.text_title_duration;
      TextView textTitleDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleDuration == null) {
        break missingId;
      }

      id = R.id.text_title_keep;
      TextView textTitleKeep = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleKeep == null) {
        break missingId;
      }

      id = R.id.text_title_name;
      TextView textTitleName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleName == null) {
        break missingId;
      }

      id = R.id.text_title_schedule;
      TextView textTitleSchedule = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleSchedule == null) {
        break missingId;
      }

      id = R.id.text_title_sharing;
      TextView textTitleSharing = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitleSharing == null) {
        break missingId;
      }

      id = R.id.timeFromButton;
      FOTextView timeFromButton = (FOTextView) ViewBindings.findChildViewById(rootView, id);
      if (timeFromButton == null) {
        break missingId;
      }

      id = R.id.timeToButton;
      FOTextView timeToButton = (FOTextView) ViewBindings.findChildViewById(rootView, id);
      if (timeToButton == null) {
        break missingId;
      }

      // From here on, the ids carry a tv prefix that the field names drop, and
      // tvRecordingInProgressIcon is cast to ImageView despite that prefix.
      id = R.id.tvRecordingInProgress;
      TextView recordingInProgressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (recordingInProgressText == null) {
        break missingId;
      }

      id = R.id.tvRecordingInProgressIcon;
      ImageView recordingInProgressIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (recordingInProgressIcon == null) {
        break missingId;
      }

      id = R.id.tvTimeFrom;
      TextView timeFromText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeFromText == null) {
        break missingId;
      }

      id = R.id.tvTimeTo;
      TextView timeToText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeToText == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only after every child is found, so a root of another
      // class surfaces as ClassCastException here, and only when no child is missing.
      return new PvrScheduleDetailsBinding((RelativeLayout) rootView, additionalSpace,
          automaticDeletionDescription, automaticDeletionSpinner, buttonChannels, buttonDate,
          buttonKeep, buttonSave, channelEdit, channelMessageText, dateButton, day1, day2, day3,
          day4, day5, day6, day7, imageTitleRemove, layoutChannel, layoutContainer, layoutDate,
          layoutDeleteSchedule, layoutDuration, layoutKeep, layoutName, layoutRecordingInProgress,
          layoutSchedule, layoutSharing, nameInput, periodicDays, periodicSwitch, recordingInProgressInner,
          scrollViewDesc, switchEnabled, switchShare, textDeleteSchedule, textSharing, textTitleChannel,
          textTitleDate, textTitleDuration, textTitleKeep, textTitleName, textTitleSchedule,
          textTitleSharing, timeFromButton, timeToButton, recordingInProgressText,
          recordingInProgressIcon, timeFromText, timeToText);
    }
    // id still holds the value from the failed step. getResourceName expands it to a
    // package:id/entry string, for example one ending in id/day3 when the day3 chip is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent may be null only when attachToParent is false, since otherwise parent.addView is called
   * on it.
   */
  public static PvrScheduleDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root from parent,
    // while leaving the attach decision to the check below.
    View root = inflater.inflate(R.layout.pvr_schedule_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind runs its checks, so if a required view is missing, the
    // exception is thrown after root is already in parent.
    return bind(root);
  }
}
