package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date-only picker. The time of day is carried over from the initial timestamp.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /*----------------------------------------------/
    /- OBJECTS & VARIABLES		                 |
    /-----------------------------------------------*/
    /*---- HELPERS---*/
    // Request code
    private int requestCode;

    // Calendar object for changes on date
    private Calendar calendar;

    /*---- UI COMPONENTS---*/
    // Date picker
    private DatePicker datePicker;

    // Listener for fragment's callbacks
    private DateTimeListener listener;


    /*----------------------------------------------/
    | LISTENERS		                             |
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

    /**
     * Create a new dialog for date-time picking
     *
     * @return the dialog object
     */
    public static DatePickerFragment newInstance(long timestamp, long minDate, long maxDate) {
        final DatePickerFragment fragment = new DatePickerFragment();

        Bundle args = new Bundle();
        // All three values are epoch milliseconds. A maxDate of 0 or less makes the upper bound
        // ten years after minDate.
        args.putLong("tv.perception.android.EXTRA_TIMESTAMP", timestamp);
        args.putLong("tv.perception.android.EXTRA_MIN_TIMESTAMP", minDate);
        args.putLong("tv.perception.android.EXTRA_MAX_TIMESTAMP", maxDate);

        fragment.setArguments(args);
        return fragment;
    }


    /*----------------------------------------------/
    /- PRIMARY METHODS		                     |
    /-----------------------------------------------*/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Check whether the host context is a listener
        if (context instanceof DateTimeListener) {
            listener = (DateTimeListener) context;
        }
    }

    /*----------------------------------------------/
    | LISTENERS		                                |
    /-----------------------------------------------*/

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Set selected date, not earlier than the picker's min date
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, the same as the month DatePicker reports.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Picking the min day can still give a time earlier than minDate. Example: min today 14:30
        // and kept time 09:00 gives today 14:30.
        calendar.setTimeInMillis(Math.max(calendar.getTimeInMillis(), view.getMinDate()));

        // Deliver change to callback object
        getListener().onDateTimeSet(calendar.getTimeInMillis(), requestCode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get request code
        requestCode = getArguments().getInt("tag");
        // Get initial date (if any) set by callback
        long timestamp = getArguments().getLong("tv.perception.android.EXTRA_TIMESTAMP");
        // This calendar is reused in onDateSet, so the initial time of day survives the selection.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        // Get minimum (and maximum) date of date-picker dialog
        long minDate = getArguments().getLong("tv.perception.android.EXTRA_MIN_TIMESTAMP");
        long maxDate = getArguments().getLong("tv.perception.android.EXTRA_MAX_TIMESTAMP");

        // Create new dialog and set callback for dialog's actions
        DatePickerDialog dialog = new DatePickerDialog(getContext(), this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePicker = dialog.getDatePicker();
        // Set min selectable date
        datePicker.setMinDate(minDate);
        // Set max selectable date (10 years after min date if none given)
        Calendar fallbackMaxDate = Calendar.getInstance();
        // Fallback upper bound: minDate plus ten calendar years, used only when maxDate <= 0.
        fallbackMaxDate.setTimeInMillis(minDate);
        fallbackMaxDate.add(Calendar.YEAR, 10);
        datePicker.setMaxDate(maxDate > 0 ? maxDate : fallbackMaxDate.getTimeInMillis());

        return dialog;
    }
}
