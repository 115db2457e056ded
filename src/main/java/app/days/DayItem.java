/*
 * Builds lists of day entries, one per calendar day across a range, and finds positions in those
 * lists. Each entry holds a caller-chosen type, a display text and a start-of-day timestamp.
 * createDayList walks a Calendar forward one day at a time. indexOfTimestamp and indexOfToday then
 * scan the result for the first DayItem that falls on a given day or on today. The lists are typed
 * as Object, so other entries may be mixed in; those entries count as positions but never match.
 */
package app.days;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import app.util2.DateTimeText;
import app.util2.DateUtil;

public class DayItem implements Serializable {
    private int dayType;
    private String formattedDate;
    private long timestamp;

    public DayItem(int dayType, String formattedDate, long timestamp) {
        this.dayType = dayType;
        this.formattedDate = formattedDate;
        this.timestamp = timestamp;
    }

    /**
     * Returns the position of the first DayItem on the same day as timestamp, or -1 for a null
     * list or no match. Every element, DayItem or not, counts toward the index. For example,
     * [header, day A, day B] with a timestamp on day B gives 2.
     */
    public static int indexOfTimestamp(ArrayList<Object> tsList, long timestamp) {
        int index = 0;
        if (tsList != null) {
            for (Object item : tsList) {
                if (!(item instanceof DayItem) || !DateUtil.isSameDay(((DayItem) item).getTimestamp(), timestamp)) {
                    index++;
                } else {
                    return index;
                }
            }
        }
        return -1;
    }

    public static ArrayList<Object> createDayList(Context context, int dayType, long startTimestamp, long endTimestamp) {
        ArrayList<Object> dates = new ArrayList<>();
        Calendar calRef = Calendar.getInstance();
        calRef.setTimeInMillis(startTimestamp);
        // The <= bound makes the loop run diff + 1 times, so both end days are included; when
        // daysBetween returns 2, the list gets three entries.
        long diff = DateUtil.daysBetween(startTimestamp, endTimestamp);
        for (int i = 0; i <= diff; i++) {
            // Each stored timestamp goes through DateUtil.startOfDay rather than keeping the
            // start's time of day, and the text is formatted from that same value.
            long dayStart = DateUtil.startOfDay(calRef.getTimeInMillis());
            dates.add(new DayItem(dayType, DateTimeText.formatFullDate(context, dayStart).toString(), dayStart));
            // Calendar.add on DAY_OF_YEAR rolls over month and year boundaries, so ranges that
            // cross them keep one entry per day.
            calRef.add(Calendar.DAY_OF_YEAR, 1);
        }
        return dates;
    }

    /**
     * Uses the same scan as indexOfTimestamp, but matches with DateUtils.isToday against the
     * device clock, so the result depends on when it is called.
     */
    public static int indexOfToday(ArrayList<Object> tsList) {
        int index = 0;
        if (tsList != null) {
            for (Object item : tsList) {
                if (!(item instanceof DayItem) || !DateUtils.isToday(((DayItem) item).getTimestamp())) {
                    index++;
                } else {
                    return index;
                }
            }
        }
        return -1;
    }

    public int getDayType() {
        return this.dayType;
    }

    public String getFormattedDate() {
        return this.formattedDate;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DayType:");
        sb.append(this.dayType);
        sb.append(" formattedDate:");
        sb.append(this.formattedDate);
        sb.append(" timestamp:");
        sb.append(this.timestamp);
        return sb.toString();
    }
}
