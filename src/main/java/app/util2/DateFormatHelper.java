/*
 * Formats millisecond timestamps with android.text.format.DateFormat. formatDate uses a fixed
 * pattern, while formatBestDate first turns a skeleton into a pattern suited to the context's
 * configured locale.
 */
package app.util2;

import android.content.Context;
import android.text.format.DateFormat;

public class DateFormatHelper {
    public static String formatDate(Context context, String pattern, long dateInMillis) {
        return (String) DateFormat.format(pattern, dateInMillis);
    }

    public static String formatBestDate(Context context, String skeleton, long dateInMillis) {
        String pattern = DateFormat.getBestDateTimePattern(context.getResources().getConfiguration().locale, skeleton);
        return (String) DateFormat.format(pattern, dateInMillis);
    }
}
