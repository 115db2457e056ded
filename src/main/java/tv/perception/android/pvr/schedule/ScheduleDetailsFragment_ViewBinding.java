/*
 * Connects the schedule details fragment's view fields to views in an inflated layout, and
 * disconnects them again. The constructor finds each view by id in source and assigns it straight
 * into the fragment's fields. unbind nulls those same fields and drops the target reference. A
 * binding is created once per inflated view and can be unbound only once: a second call throws.
 */
package tv.perception.android.pvr.schedule;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.clients.mobile.android.R;

public class ScheduleDetailsFragment_ViewBinding implements Unbinder
{
	/**
	 * Set only between construction and unbind. Null marks the bindings as cleared and makes a
	 * repeat unbind throw.
	 */
	private ScheduleDetailsFragment target;

	/**
	 * Every lookup here is required. Butterknife's findRequiredView throws if source lacks the id
	 * and puts the quoted field description in the message, so each id below must exist in the
	 * fragment's layout.
	 */
	public ScheduleDetailsFragment_ViewBinding(ScheduleDetailsFragment target, View source)
	{
		this.target = target;

		// The outer container and the in-progress recording layout are bound as plain View, so no
		// type check is done on them.
		target.layoutContainer = Utils.findRequiredView(source, R.id.layout_container, "field 'layoutContainer'");
		target.layoutRecordingInProgress = Utils.findRequiredView(source, R.id.layout_recording_in_progress, "field 'layoutRecordingInProgress'");

		// Name section: a title label, an EditText for the name, and a remove control bound as
		// plain View.
		target.layoutName = Utils.findRequiredView(source, R.id.layout_name, "field 'layoutName'");
		// The AsType lookups also cast the found view to the given class and fail if the layout
		// declares an incompatible widget.
		target.textTitleName = Utils.findRequiredViewAsType(source, R.id.text_title_name, "field 'textTitleName'", TextView.class);
		target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameInput, "field 'nameEditText'", EditText.class);
		target.buttonTitleRemove = Utils.findRequiredView(source, R.id.image_title_remove, "field 'buttonTitleRemove'");

		// Channel section: a channels button as plain View, a title, an AutoCompleteTextView for
		// channel input and a message text.
		target.layoutChannel = Utils.findRequiredView(source, R.id.layout_channel, "field 'layoutChannel'");
		target.buttonChannels = Utils.findRequiredView(source, R.id.button_channels, "field 'buttonChannels'");
		target.textTitleChannel = Utils.findRequiredViewAsType(source, R.id.text_title_channel, "field 'textTitleChannel'", TextView.class);
		target.textChannelInput = Utils.findRequiredViewAsType(source, R.id.channelEdit, "field 'textChannelInput'", AutoCompleteTextView.class);
		target.channelMessageText = Utils.findRequiredViewAsType(source, R.id.channelMessageText, "field 'channelMessageText'", TextView.class);

		// Schedule section. The switchEnabled id is bound as a TextView label, while
		// periodicSwitch is the SwitchCompat toggle. periodicDays is a plain View, and the seven
		// CheckBoxes are bound one per id, day1 to day7.
		target.layoutSchedule = Utils.findRequiredView(source, R.id.layout_schedule, "field 'layoutSchedule'");
		target.textTitleSchedule = Utils.findRequiredViewAsType(source, R.id.text_title_schedule, "field 'textTitleSchedule'", TextView.class);
		target.textSwitchEnabledTitle = Utils.findRequiredViewAsType(source, R.id.switchEnabled, "field 'textSwitchEnabledTitle'", TextView.class);
		target.periodicSwitch = Utils.findRequiredViewAsType(source, R.id.periodicSwitch, "field 'periodicSwitch'", SwitchCompat.class);
		target.periodicDays = Utils.findRequiredView(source, R.id.periodicDays, "field 'periodicDays'");
		target.day1 = Utils.findRequiredViewAsType(source, R.id.day1, "field 'day1'", CheckBox.class);
		target.day2 = Utils.findRequiredViewAsType(source, R.id.day2, "field 'day2'", CheckBox.class);
		target.day3 = Utils.findRequiredViewAsType(source, R.id.day3, "field 'day3'", CheckBox.class);
		target.day4 = Utils.findRequiredViewAsType(source, R.id.day4, "field 'day4'", CheckBox.class);
		target.day5 = Utils.findRequiredViewAsType(source, R.id.day5, "field 'day5'", CheckBox.class);
		target.day6 = Utils.findRequiredViewAsType(source, R.id.day6, "field 'day6'", CheckBox.class);
		target.day7 = Utils.findRequiredViewAsType(source, R.id.day7, "field 'day7'", CheckBox.class);

		// Date section: dateButton is bound as a TextView, so any widget extending TextView
		// satisfies the cast.
		target.layoutDate = Utils.findRequiredView(source, R.id.layout_date, "field 'layoutDate'");
		target.textTitleDate = Utils.findRequiredViewAsType(source, R.id.text_title_date, "field 'textTitleDate'", TextView.class);
		target.dateButton = Utils.findRequiredViewAsType(source, R.id.dateButton, "field 'dateButton'", TextView.class);

		// Duration section: the start and end time controls are both TextViews.
		target.layoutDuration = Utils.findRequiredView(source, R.id.layout_duration, "field 'layoutDuration'");
		target.textTitleDuration = Utils.findRequiredViewAsType(source, R.id.text_title_duration, "field 'textTitleDuration'", TextView.class);
		target.timeFromButton = Utils.findRequiredViewAsType(source, R.id.timeFromButton, "field 'timeFromButton'", TextView.class);
		target.timeToButton = Utils.findRequiredViewAsType(source, R.id.timeToButton, "field 'timeToButton'", TextView.class);

		// Sharing section: a description text and a SwitchCompat under the switch_share id.
		target.layoutSharing = Utils.findRequiredView(source, R.id.layout_sharing, "field 'layoutSharing'");
		target.textTitleSharing = Utils.findRequiredViewAsType(source, R.id.text_title_sharing, "field 'textTitleSharing'", TextView.class);
		target.textSharing = Utils.findRequiredViewAsType(source, R.id.text_sharing, "field 'textSharing'", TextView.class);
		target.switchSharing = Utils.findRequiredViewAsType(source, R.id.switch_share, "field 'switchSharing'", SwitchCompat.class);

		// Keep section: the automatic deletion description is a plain View and the choice is a
		// Spinner.
		target.layoutKeep = Utils.findRequiredView(source, R.id.layout_keep, "field 'layoutKeep'");
		target.textTitleKeep = Utils.findRequiredViewAsType(source, R.id.text_title_keep, "field 'textTitleKeep'", TextView.class);
		target.automaticDeletionDescription = Utils.findRequiredView(source, R.id.automaticDeletionDescription, "field 'automaticDeletionDescription'");
		target.automaticDeletionSpinner = Utils.findRequiredViewAsType(source, R.id.automaticDeletionSpinner, "field 'automaticDeletionSpinner'", Spinner.class);

		// Delete and save controls are bound as plain View, so only their presence in the layout
		// is checked.
		target.layoutDeleteSchedule = Utils.findRequiredView(source, R.id.layout_delete_schedule, "field 'layoutDeleteSchedule'");
		target.textDeleteSchedule = Utils.findRequiredView(source, R.id.text_delete_schedule,"field 'textDeleteSchedule'");

		target.layoutSave = Utils.findRequiredView(source, R.id.layout_save, "field 'layoutSave'");
		target.buttonSave = Utils.findRequiredView(source, R.id.button_save, "field 'buttonSave'");
	}

	/**
	 * Releases the view references so the fragment stops holding views from a layout that is no
	 * longer in use.
	 */
	@Override
	public void unbind()
	{
		// The target is copied to a local before the field is cleared, so the nulling below still
		// has a reference.
		ScheduleDetailsFragment target = this.target;
		if(target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// Each field assigned in the constructor is nulled here. A field added to the constructor
		// needs a matching line here, or the fragment keeps holding that view.
		target.layoutContainer = null;
		target.layoutRecordingInProgress = null;

		target.layoutName = null;
		target.textTitleName = null;
		target.nameEditText = null;
		target.buttonTitleRemove = null;

		target.layoutChannel = null;
		target.buttonChannels = null;
		target.textTitleChannel = null;
		target.textChannelInput = null;
		target.channelMessageText = null;

		target.layoutSchedule = null;
		target.textTitleSchedule = null;
		target.textSwitchEnabledTitle = null;
		target.periodicSwitch = null;
		target.periodicDays = null;
		target.day1 = null;
		target.day2 = null;
		target.day3 = null;
		target.day4 = null;
		target.day5 = null;
		target.day6 = null;
		target.day7 = null;

		target.layoutDate = null;
		target.textTitleDate = null;
		target.dateButton = null;

		target.layoutDuration = null;
		target.textTitleDuration = null;
		target.timeFromButton = null;
		target.timeToButton = null;

		target.layoutSharing = null;
		target.textTitleSharing = null;
		target.textSharing = null;
		target.switchSharing = null;

		target.layoutKeep = null;
		target.textTitleKeep = null;
		target.automaticDeletionDescription = null;
		target.automaticDeletionSpinner = null;

		target.layoutDeleteSchedule = null;
		target.textDeleteSchedule = null;
		target.layoutSave = null;
		target.buttonSave = null;
	}
}
