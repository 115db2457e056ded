package app.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

import app.util2.CalendarUtils;

/**
 * Time-only picker. The date, seconds and milliseconds are kept from the initial timestamp.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /*----------------------------------------------/
    /- OBJECTS & VARIABLES		                 |
    /-----------------------------------------------*/
    /*---- HELPERS---*/
    // Dialog's request code
    private int requestCode;

    // Calendar object for changes on date
    private java.util.Calendar calendar;

    // Listener for callbacks
    private DateTimeListener listener;

    /*----------------------------------------------/
    | LISTENERS		                                |
    /-----------------------------------------------*/
    private DateTimeListener getListener() {
        // A getTargetFragment() that implements DateTimeListener wins over the context listener.
        // Otherwise a no-op is returned, so the result is never null.
        if (getTargetFragment() != null && getTargetFragment() instanceof DateTimeListener) {
            return (DateTimeListener) getTargetFragment();
        } else if (listener != null) {
            return listener;
        } else {
            return new DateTimeListener() {
                @Override
                public void onDateTimeSet(long milliseconds, int requestCode) {
                }
            };
        }
    }


    /*----------------------------------------------/
    /- INITIALIZATION				                 |
    /-----------------------------------------------*/
    public static void show(Context context, final FragmentManager fm, final Fragment target, final DateTimeListener callback,
                            final long time, final int requestCode) {
        // Passes 0 as minDate.
        show(context, fm, target, callback, time, 0L, requestCode);
    }

    @SuppressWarnings("SameParameterValue")
    public static void show(Context context, final FragmentManager fm, final Fragment target, final DateTimeListener callback,
                            final long time, final long minDate, final int requestCode) {
        // Request code 0 opens a date picker through CalendarUtils, and only that branch receives
        // callback and minDate. Any other code shows the time picker.
        if (requestCode == 0) {
            CalendarUtils.openDatePicker(context, fm, target, callback, time, minDate, requestCode);
        } else {
            TimePickerFragment.showTimePicker(fm, target, time, requestCode);
        }
    }

    public static void showDatePicker(final FragmentManager fm, final Fragment target,
                                      final long time, final long maxDate, final int requestCode) {
        // The minimum is now, so days before the current moment cannot be picked.
        DatePickerFragment datePickerDialog = DatePickerFragment.newInstance(time, System.currentTimeMillis(), maxDate);
        datePickerDialog.setTargetFragment(target, 0);
        datePickerDialog.show(fm, "datePicker");
    }

    public static void showTimePicker(final FragmentManager fm, final Fragment target,
                                      final long time, final int requestCode) {
        // Show time dialog
        TimePickerFragment timePickerDialog = new TimePickerFragment();
        timePickerDialog.setTargetFragment(target, 0);

        // Setup extras according to user choices
        Bundle args = new Bundle();
        // These keys are read back during dialog creation.
        args.putLong("timestamp", time);
        args.putInt("tag", requestCode);
        timePickerDialog.setArguments(args);

        // Show dialog
        timePickerDialog.show(fm, "timePicker");
    }

    /*----------------------------------------------/
    /- PRIMARY METHODS		                     |
    /-----------------------------------------------*/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Check whether the host context is a listener
        if (context instanceof DateTimeListener) {
            // The context is kept only when it implements DateTimeListener. Otherwise the lookup
            // falls back to getTargetFragment() or the no-op.
            listener = (DateTimeListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Once cleared, a later callback can reach only getTargetFragment() or the no-op listener.
        super.onDetach();
        // Reset listener
        listener = null;
    }

    /*----------------------------------------------/
    | LISTENERS		                            |
    /-----------------------------------------------*/

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Set selected hour and minute
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);
        // Only hour and minute change. Seconds and milliseconds stay as they were in the initial
        // timestamp.
        calendar.set(java.util.Calendar.MINUTE, minute);

        // Deliver change to callback object
        getListener().onDateTimeSet(calendar.getTimeInMillis(), requestCode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get (initial) timestamp
        final long timestamp = getArguments().getLong("timestamp");

        // Get request code (type of date-time picking)
        requestCode = getArguments().getInt("tag");

        // Create & set calendar object with initial date
        calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        // Get current hour and minute value
        int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
        // The dialog opens on these values and follows the device's 12/24-hour setting.
        int minute = calendar.get(java.util.Calendar.MINUTE);

        // Determine time format to be used by dialog
        boolean setting24HourFormat = DateFormat.is24HourFormat(getContext());

        // Create new dialog and set callback for dialog's actions
        return new TimePickerDialog(getContext(), this, hour, minute, setting24HourFormat);

    }
}
