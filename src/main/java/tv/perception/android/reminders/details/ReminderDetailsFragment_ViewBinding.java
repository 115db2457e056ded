/*
 * Connects the reminder details fragment's view fields to views in an inflated layout, and
 * disconnects them in unbind. Most lookups are required and throw if an id is missing. The toolbar
 * shadow, scroll view and edit layout are optional and stay null when the layout lacks them.
 * unbind nulls every field and clears the target, so a second unbind throws.
 */
package tv.perception.android.reminders.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.android.views.ImageViewLoader;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

public class ReminderDetailsFragment_ViewBinding implements Unbinder
{
	/**
	 * Non-null from construction until unbind. Null means the bindings were already cleared.
	 */
	private ReminderDetailsFragment target;

	public ReminderDetailsFragment_ViewBinding(ReminderDetailsFragment target, View source)
	{
		this.target = target;

		// toolbarShadow and layoutEdit use plain findViewById, so they are null when the layout
		// lacks those ids. Code using them has to allow for null.
		target.toolbarShadow = source.findViewById(R.id.toolbar_shadow);
		// This optional lookup returns null when the id is absent, but still fails if the view is
		// present with an incompatible type.
		target.scrollView = Utils.findOptionalViewAsType(source, R.id.ScrollView, "field 'scrollView'", ScrollViewEvent.class);
		target.layoutEdit = source.findViewById(R.id.layout_edit);
        // The image is required and must be an ImageViewLoader.
        target.image = Utils.findRequiredViewAsType(source, R.id.image_reminder, "field 'image'", ImageViewLoader.class);

		target.layoutDate = Utils.findRequiredView(source, R.id.layout_date, "field 'layoutDate'");
		// The text_date id is bound as textDateButton. The start and end time controls are also
		// TextViews.
		target.textDateButton = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDateButton'", TextView.class);
        target.textTimeFromButton = Utils.findRequiredViewAsType(source, R.id.timeFromButton, "field 'textTimeFromButton'", TextView.class);
        target.textTimeToButton = Utils.findRequiredViewAsType(source, R.id.timeToButton, "field 'textTimeToButton'", TextView.class);

		// The notify choice is a Spinner and is required.
		target.spinnerNotify = Utils.findRequiredViewAsType(source, R.id.spinner_notify, "field 'spinnerNotify'", Spinner.class);

		// Channel section: a title and an AutoCompleteTextView under the edit_channel id.
		target.textTitleChannel = Utils.findRequiredViewAsType(source, R.id.text_title_channel, "field 'textTitleChannel'", TextView.class);
		target.textChannelInput = Utils.findRequiredViewAsType(source, R.id.edit_channel, "field 'textChannelInput'", AutoCompleteTextView.class);

		// layoutTitle is cast to ViewGroup, so the layout must declare a container there, not a
		// single view.
		target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", ViewGroup.class);
		target.editTitle = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'editTitle'", EditText.class);
		target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
		target.buttonEditTitle = Utils.findRequiredViewAsType(source, R.id.image_title_edit, "field 'buttonEditTitle'", ImageView.class);
		// The remove control is a plain View, while the edit control must be an ImageView.
		target.buttonRemoveTitle = Utils.findRequiredView(source, R.id.image_title_remove, "field 'buttonRemoveTitle'");

		target.layoutButtons = Utils.findRequiredView(source, R.id.layout_buttons, "field 'layoutButtons'");
		// The show-in-EPG and delete controls are plain Views, so only their presence is checked.
		target.buttonShowInEpg = Utils.findRequiredView(source, R.id.text_show_in_epg,"field 'buttonShowInEpg'");
		target.buttonDelete = Utils.findRequiredView(source, R.id.text_delete,"field 'buttonDelete'");

		target.layoutSave = Utils.findRequiredView(source, R.id.layout_save,"field 'layoutSave'");
		target.buttonSave = Utils.findRequiredView(source, R.id.button_save,"field 'buttonSave'");
	}

	/**
	 * Releases the view references so the fragment stops holding views from a layout that is no
	 * longer in use.
	 */
	@Override
	public void unbind()
	{
		// Copied to a local before clearing the field, so the nulling below still has a reference.
		ReminderDetailsFragment target = this.target;
		if(target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// The optional fields are nulled like the others, whether or not they were found.
		target.toolbarShadow = null;
		target.scrollView = null;
        target.layoutEdit = null;
        target.image = null;

		target.layoutDate = null;
		target.textDateButton = null;
        target.textTimeFromButton = null;
        target.textTimeToButton = null;

		target.spinnerNotify = null;

		target.textTitleChannel = null;
		target.textChannelInput = null;

        // textTitle is cleared after the title buttons, not in constructor order. Order does not
        // matter as long as every bound field is nulled.
        target.layoutTitle = null;
        target.editTitle = null;
        target.buttonEditTitle = null;
        target.buttonRemoveTitle = null;
		target.textTitle = null;

        target.layoutButtons = null;
        target.buttonShowInEpg = null;
        target.buttonDelete = null;

		target.layoutSave = null;
		target.buttonSave = null;
	}
}
