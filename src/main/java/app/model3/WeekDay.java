/*
 * Maps day indexes and timestamps to weekday constants, using the default Calendar's time zone.
 */
package app.model3;

import java.util.Calendar;

public enum WeekDay {
    MON,
    TUE,
    WED,
    THU,
    FRI,
    SAT,
    SUN;

    public static WeekDay fromIndex(int index) {
        // Index 0 is Sunday. For example, 8 % 7 = 1 gives MON, while a negative index leaves a
        // negative remainder that falls to default and gives SUN.
        switch (index % 7) {
            case 0:
            default:
                return SUN;

            case 1:
                return MON;

            case 2:
                return TUE;

            case 3:
                return WED;

            case 4:
                return THU;

            case 5:
                return FRI;

            case 6:
                return SAT;
        }
    }

    public static WeekDay today() {
        return fromMillis(System.currentTimeMillis());
    }

    public static WeekDay fromMillis(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 lines it up with
        // fromIndex.
        return fromIndex(c.get(Calendar.DAY_OF_WEEK) - 1);
    }
}
