package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The platform's week layout as day indexes (0 is Sunday, see WeekDay.fromIndex): the first day of
 * the week and the two weekend days.
 */
public class WeekInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("firstDay")
    private int firstDay;
    @JsonProperty("firstWeekendDay")
    private int firstWeekendDay;
    @JsonProperty("lastWeekendDay")
    private int lastWeekendDay;

    public int getFirstDay() {
        return firstDay;
    }

    public int getFirstWeekendDay() {
        return firstWeekendDay;
    }

    public int getLastWeekendDay() {
        return lastWeekendDay;
    }
}
