/*
 * Small calendar helpers that pick the first weekday from session settings or from the Calendar,
 * format a timestamp as a full weekday name, and pass date-picker requests on to
 * TimePickerFragment.
 */
package app.util2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.dialog.DateTimeListener;
import app.dialog.TimePickerFragment;
import app.session.SessionConfig;

public class CalendarUtils {

    public static int getFirstDayOfWeek(Calendar cal) {
        // Session week settings take precedence. Adding one maps a configured 0 to Calendar.SUNDAY
        // (1), which matches the 1 to 7 range that Calendar.getFirstDayOfWeek returns.
        if (SessionConfig.getWeekInfo() != null) {
            return SessionConfig.getWeekInfo().getFirstDay() + 1;
        }
        return cal.getFirstDayOfWeek();
    }

    public static String formatDayName(Context context, long timestamp) {
        Date date = new Date();
        date.setTime(timestamp);
        //Return as day as "Sunday".
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Shows the date picker dialog for the target fragment. The context and the listener are not used.
     */
    public static void openDatePicker(Context context, androidx.fragment.app.FragmentManager fragmentManager, Fragment targetFragment,
                                      DateTimeListener timePickerListener, long maxDate, long minDate, int requestCode) {
        TimePickerFragment.showDatePicker(fragmentManager, targetFragment, maxDate,
                minDate, requestCode);
    }
}
