package app.util2;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Calendar-day arithmetic in the device's time zone. "Day offset" counts calendar days from
 * today: 0 is today, -1 yesterday, 1 tomorrow.
 */
public class DateUtil {

    /**
     * Now, moved by the given number of days, e.g. 1 gives this time tomorrow.
     */
    public static long timeAfterDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        return startOfDay(time1) == startOfDay(time2);
    }

    /**
     * Midnight at the start of the day that holds the time.
     */
    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond of the day that holds the time.
     */
    public static long endOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startOfDay(time));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long startOfDayOffset(int dayOffset) {
        return startOfDay(timeAfterDays(dayOffset));
    }

    public static long endOfDayOffset(int dayOffset) {
        return endOfDay(timeAfterDays(dayOffset));
    }

    /**
     * Number of calendar days between the two times, whichever comes first; 0 on the same day.
     */
    public static long daysBetween(long time1, long time2) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(Math.min(time1, time2));
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(Math.max(time1, time2));
        return daysBetween(first, second);
    }

    /**
     * Calendar days from the first to the second date, negative when the second is earlier.
     */
    public static long daysBetween(Calendar from, Calendar to) {
        // Noon on both days keeps daylight saving shifts from changing the count.
        long fromNoon = startOfDay(from.getTimeInMillis()) + TimeUnit.HOURS.toMillis(12);
        long toNoon = startOfDay(to.getTimeInMillis()) + TimeUnit.HOURS.toMillis(12);
        return Math.round((toNoon - fromNoon) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Day offset of the time from today.
     */
    public static int daysFromToday(long time) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        return (int) daysBetween(today, day);
    }

    /**
     * The duration rounded to whole minutes, half a minute up, e.g. 90 500 ms gives 120 000 ms.
     */
    public static long roundToNearestMinute(long millis) {
        long minute = TimeUnit.MINUTES.toMillis(1);
        return Math.round(millis / (double) minute) * minute;
    }
}
