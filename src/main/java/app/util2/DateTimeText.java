package app.util2;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

/**
 * Static text helpers. Time patterns are fixed 24-hour ("HH", "mm") whatever the device clock
 * setting; date patterns are handed to DateFormatHelper.
 */
public class DateTimeText {

    /**
     * вывод формата времени вида: 10:00
     *
     * @param time Время в мсек
     * @return Время в виде строки
     */
    public static String formatTime(long time) {
        Date curDateTime = new Date(time);
        return getHourMinuteFormat().format(curDateTime);
    }

    /**
     * Formatters are created lazily with the default locale at first use and then kept, so call
     * resetFormats after the locale changes so that the next call rebuilds them.
     */
    private static SimpleDateFormat hourMinuteFormat;

    private static SimpleDateFormat minuteFormat;

    private static SimpleDateFormat hourFormat;

    private static SimpleDateFormat hourMinuteSecondFormat;

    private static DecimalFormat currencyFormat;

    private static DecimalFormat wholeCurrencyFormat;

    /**
     * Dropping the cached currency formats also drops the currency and fraction-digit settings
     * applied to them.
     */
    public static void resetFormats() {
        minuteFormat = hourFormat = hourMinuteFormat = hourMinuteSecondFormat = null;
        currencyFormat = wholeCurrencyFormat = null;
    }

    private static SimpleDateFormat getHourMinuteFormat() {
        if (hourMinuteFormat == null)
            hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return hourMinuteFormat;
    }

    private static SimpleDateFormat getMinuteFormat() {
        if (minuteFormat == null)
            minuteFormat = new SimpleDateFormat("mm", Locale.getDefault());
        return minuteFormat;
    }

    private static SimpleDateFormat getHourFormat() {
        if (hourFormat == null)
            hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
        return hourFormat;
    }


    private static SimpleDateFormat getHourMinuteSecondFormat() {
        if (hourMinuteSecondFormat == null)
            hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return hourMinuteSecondFormat;
    }

    /**
     * Вывод формата времени в виде: 10<sup>00</sup> (минуты уменьшенные и на подъем)
     */
    public static Spanned formatHtmlTime(long time) {
        // Hour and minute come from separate cached formatters, so 10:05 becomes
        // "10<sup><small>05</small></sup>" before HTML parsing.
        return Html.fromHtml(
                getHourFormat().format(new Date(time))
                        + "<sup><small>"
                        + getMinuteFormat().format(new Date(time))
                        + "</small></sup>"
        );
    }

    /**
     * Вывод диапазона времени в виде: 10<sup>00</sup>-20<sup>00</sup>
     */
    public static Spanned formatHtmlTimeRange(String prefix, long startTime, long endTime, boolean enDash) {
        // prefix is concatenated unescaped, so any markup in it is parsed too. With enDash the
        // numeric entity 8211 renders as an en dash with no spaces; otherwise a spaced hyphen is
        // used.
        return Html.fromHtml(
                prefix
                        + getHourFormat().format(new Date(startTime))
                        + "<sup><small>"
                        + getMinuteFormat().format(new Date(startTime))
                        + "</small></sup>"
                        + (enDash ? "&#8211;" : " - ")
                        + getHourFormat().format(new Date(endTime))
                        + "<sup><small>"
                        + getMinuteFormat().format(new Date(endTime))
                        + "</small></sup>"
        );
    }

    /**
     * Вывод времени вида 10<sup>00</sup>, подставленного в шаблон вместо строки replace
     */
    public static Spanned formatHtmlTimeReplace(String prefix, long time, String template, String replace) {
        // String.replace swaps every occurrence of replace in template, and the whole template is
        // parsed as HTML as well.
        return Html.fromHtml(
                prefix
                        + template.replace(replace,
                                getHourFormat().format(new Date(time))
                                        + "<sup><small>"
                                        + getMinuteFormat().format(new Date(time))
                                        + "</small></sup>")
        );
    }


    /**
     * Вывод диапазона времени в виде: 10:00-20:00
     */
    public static Spanned formatTimeRange(String prefix, long startTime, long endTime, boolean enDash) {
        // Going through Html.fromHtml is what turns the 8211 entity into a dash here.
        return Html.fromHtml(
                prefix
                        + formatTime(startTime)
                        + (enDash ? "&#8211;" : " - ")
                        + formatTime(endTime)
        );
    }

    public static String formatDuration(long duration) {
        StringBuilder str = new StringBuilder();

        // Integer division truncates, so 5,400,000 ms gives 1 hour and 30 minutes and leftover
        // seconds are dropped.
        int hours = (int)(duration / DateUtils.HOUR_IN_MILLIS);
        int minutes = (int)((duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);

        // Anything under one hour uses the minutes-only string, so 45,000 ms shows 0 minutes.
        if (hours > 0) {
            str.append(App.getAppContext().getString(R.string.TimeHMin)
                    .replace("${h}", Integer.toString(hours))
                    .replace("${min}", Integer.toString(minutes)));
        } else {
            str.append(App.getAppContext().getString(R.string.TimeMin)
                    .replace("${min}", Integer.toString(minutes)));
        }

        return str.toString();
    }

    public static String formatDurationShort(long duration) {
        StringBuilder str = new StringBuilder();

        int hours = (int)(duration / DateUtils.HOUR_IN_MILLIS);
        int minutes = (int)((duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);

        // Exact hours drop the minutes, so 7,200,000 ms uses TimeH with 2.
        if (hours > 0) {
            if (minutes > 0)
                str.append(App.getAppContext().getString(R.string.TimeHMin)
                        .replace("${h}", Integer.toString(hours))
                        .replace("${min}", Integer.toString(minutes)));
            else
                str.append(App.getAppContext().getString(R.string.TimeH)
                        .replace("${h}", Integer.toString(hours)));
        } else {
            str.append(App.getAppContext().getString(R.string.TimeMin)
                    .replace("${min}", Integer.toString(minutes)));
        }

        return str.toString();
    }

    public static String formatDurationWords(long duration) {
        StringBuilder str = new StringBuilder();

        int hours = (int)(duration / DateUtils.HOUR_IN_MILLIS);
        int minutes = (int)((duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);

        // Under one minute no branch matches and an empty string is returned. 3,660,000 ms gives
        // "1 <hour word>, 1 <minute word>", each word pluralized for its own count.
        if (hours > 0) {
            String hoursStr = TextHelper.pluralize(DeviceUtils.getResourceName(App.getAppContext(), R.string.Hour), hours, true);
            if (minutes > 0) {
                String minutesStr = TextHelper.pluralize(DeviceUtils.getResourceName(App.getAppContext(), R.string.Minute), minutes, true);
                str.append(String.format("%s %s, %s %s", hours, hoursStr, minutes, minutesStr));
            } else {
                str.append(String.format("%s %s", hours, hoursStr));
            }
        } else if (minutes > 0) {
            String minutesStr = TextHelper.pluralize(DeviceUtils.getResourceName(App.getAppContext(), R.string.Minute), minutes, true);
            str.append(String.format("%s %s", minutes, minutesStr));
        }

        return str.toString();
    }

    /**
     * вывод формата времени с секундами вида: 11:00:23
     *
     * @param time время в мсек
     * @return строковый формат
     */
    public static String formatTimeWithSeconds(long time) {
        return getHourMinuteSecondFormat().format(new Date(time));
    }

    public static String formatDurationWithSeconds(long duration) {
        StringBuilder str = new StringBuilder();

        int hours = (int) (duration / DateUtils.HOUR_IN_MILLIS);
        int minutes = (int) ((duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
        // This counts all seconds left in the hour, but it is shown only when hours and minutes
        // are both 0, where it is below 60. Under one second the result is empty.
        int seconds = (int) ((duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS);

        if (hours > 0) {
            str.append(App.getAppContext().getString(R.string.TimeHMin)
                    .replace("${h}", Integer.toString(hours))
                    .replace("${min}", Integer.toString(minutes)));
        }
        else if (minutes > 0) {
            str.append(App.getAppContext().getString(R.string.TimeMin)
                    .replace("${min}", Integer.toString(minutes)));
        }
        else if (seconds > 0) {
            str.append(App.getAppContext().getString(R.string.TimeS)
                    .replace("${s}", Integer.toString(seconds)));
        }

        return str.toString();
    }

    /**
     * Formatter function
     * @param currency Currency type.
     * @param price Price.
     * @return Formatted price with currency.
     */
    public static String formatCurrency(Currency currency, double price) {
        // A null currency gives an empty string instead of a number.
        if (currency == null) return "";
        if (currencyFormat == null)
            currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
        // The cached instance is shared and re-pointed at the given currency on every call.
        currencyFormat.setCurrency(currency);
        return currencyFormat.format(price);
    }

    public static String formatWholeCurrency(Currency currency, double price) {
        if (currency == null) return "";
        // Kept apart from currencyFormat because the zero fraction-digit setting would otherwise
        // stick to that instance.
        if (wholeCurrencyFormat == null)
            wholeCurrencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
        wholeCurrencyFormat.setCurrency(currency);
        // DecimalFormat rounds half-even by default, so 2.5 shows as 2 and 3.5 as 4.
        wholeCurrencyFormat.setMaximumFractionDigits(0);
        return wholeCurrencyFormat.format(price);
    }

    public static Spanned formatCurrencySuperscript(Currency currency, double price) {
        // Shares currencyFormat with formatCurrency, so the currency set here stays on it for
        // later calls.
        if (currencyFormat == null)
            currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
        currencyFormat.setCurrency(currency);
        String formatted = currencyFormat.format(price);
        // The separator comes from default-locale symbols, matching the default-locale currency
        // instance. Only its first occurrence is used.
        int totalSeparator = formatted.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
        if (totalSeparator != -1) {
            int currencySeparator = totalSeparator + 1;
            int currencyEnd = currencySeparator;
            // Collects the run of digits after the separator. Whatever follows, such as a trailing
            // symbol, is kept after them.
            for (int i = currencySeparator; i < formatted.length(); i++) {
                if (Character.isDigit(formatted.charAt(i)))
                    currencyEnd++;
                else
                    break;
            }
            // In en_US with USD, 12.0 formats as "$12.00" and is shown as "$12". 12.5 gives "$12"
            // followed by a superscript "50".
            if (price == (int)price)
                return Html.fromHtml(formatted.substring(0, totalSeparator) + formatted.substring(currencyEnd));
            else
                return Html.fromHtml(
                        formatted.substring(0, totalSeparator)
                                + "<sup><small>"
                                + formatted.substring(currencySeparator, currencyEnd)
                                + "</small></sup>"
                                + formatted.substring(currencyEnd)
                );
        } else {
            // Output with no separator, as for currencies without a minor unit, is shown as is.
            return Html.fromHtml(formatted);
        }
    }

    /**
     * Get relative string for the day: d. MMM yyyy.
     * - "Yesterday"
     * - "Tomorrow"
     * - "Today"
     * - "EEEE"
     */
    public static CharSequence formatDayLabel(Context context, long time, boolean capitalize, boolean todayLabel) {
        // Only a null from relativeDayName, meaning any day other than yesterday, today or
        // tomorrow, leads to a date pattern. todayLabel picks the full date over the bare weekday.
        String day = DateTimeText.relativeDayName(context, time, true);
        if (day == null && todayLabel)
            day = DateFormatHelper.formatDate(context, "EEEE, d. MMM yyyy", time);
        else if (day == null)
            day = DateFormatHelper.formatDate(context, "EEEE", time);  // DayOfWeek
        return capitalize ? TextHelper.capitalize(day) : day;
    }

    /**
     * Get long date (EEE, d. MMM yyyy) for the day.
     */
    public static CharSequence formatDateWithWeekday(Context context, long time) {
        return DateFormatHelper.formatDate(context, "EEE, d. MMM yyyy", time);
    }

    /**
     * Get long date (d. MMMM yyyy) for the day.
     */
    public static CharSequence formatLongDate(Context context, long time) {
        return DateFormatHelper.formatDate(context, "d. MMMM yyyy", time);
    }

    /**
     * Get full date (EEEE, dd MMMM yyyy) for the day.
     */
    public static CharSequence formatFullDate(Context context, long time) {
        return DateFormatHelper.formatDate(context, "EEEE, dd MMMM yyyy", time);
    }

    /**
     * Get time for today, otherwise relative string (Tomorrow, EEE) or date for the day followed by time.
     * !!!! Функция не совпадает с  formatRelativeDate, а форматирует вывод
     * относительно времени, то есть если дата с 3-й до 7-й, то покажет понедельник ...
     * и дальше числом
     * @param context objectactivity
     * @param time long время
     * @return CharSequence
     */
    public static CharSequence formatDateTimeRelative(Context context, long time) {
        String day;
        String tstr = formatTime(time);
        // Today shows only the time. Tomorrow is tested before the seven-day rule, so it gets its
        // name instead of a weekday.
        if (!DateUtil.isSameDay(time, System.currentTimeMillis())) {
            if (DateUtil.isSameDay(time, DateUtil.timeAfterDays(1))) {
                day = DateTimeText.relativeDayName(context, time, false);
                tstr = String.format("%s%s %s", day, App.getAppContext().getString(R.string.Comma), tstr); // Example: "Tomorrow, 8:00"
            } else if (DateUtil.daysBetween(time, System.currentTimeMillis()) < 7) {
                day = DateFormatHelper.formatDate(context, "EEE", time);
                tstr = String.format("%s%s %s", day, App.getAppContext().getString(R.string.Comma), tstr); // Example: "Mon, 8:00"
            } else {
                // Later days use the platform short date without the year.
                day = DateUtils.formatDateTime(App.getAppContext(), time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
                tstr = String.format("%s%s %s", day, App.getAppContext().getString(R.string.Comma), tstr); // Example: "3. jan, 8:00"
            }
        }
        return tstr;
    }

    /**
     * Возвращает время для сегодняшнего дня, название дня для завтрашнего,
     * день недели (EEE) в пределах 7 дней, иначе дату без года
     */
    public static CharSequence formatRelativeDate(Context context, long time) {
        String tstr = formatTime(time);
        // Same branching as formatDateTimeRelative, but days other than today return only the day
        // part, with no time.
        if (!DateUtil.isSameDay(time, System.currentTimeMillis())) {
            if (DateUtil.isSameDay(time, DateUtil.timeAfterDays(1))) {
                // capital is false, which only affects today, so tomorrow always gets its name.
                return relativeDayName(context, time, false);
            } else if (DateUtil.daysBetween(time, System.currentTimeMillis()) < 7) {
                return DateFormatHelper.formatDate(context, "EEE", time); // Example: "Mon"
            } else {
                return DateUtils.formatDateTime(App.getAppContext(), time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            }
        }
        return tstr;
    }

    /**
     * Get relative string or weekday (EEE) with date for the day, followed by time.
     * @param context objectactivity
     * @param time long время
     * @return CharSequence
     */
    public static CharSequence formatDateTimeLabel(Context context, long time) {
        String day = DateTimeText.relativeDayName(context, time, true);
        // FORMAT_SHOW_DATE | FORMAT_NO_YEAR are the same flags used in formatDateTimeRelative.
        if (day == null)
            day = String.format("%s %s",
                    DateFormatHelper.formatDate(context, "EEE",
                            time) + App.getAppContext().getString(R.string.Comma), DateUtils.formatDateTime(App.getAppContext(), time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR)); // Example: "Fri, 02. jan"
        // The AtTime string must contain ${time}. The time is appended for every day, relative or
        // not.
        return String.format("%s %s", day,
                App.getAppContext().getString(R.string.AtTime)
                        .replace("${time}", DateTimeText.formatTime(time))); // Example: "Fri, 02. jan at 10:00"
    }

    /**
     * Get short date (d. MMM yyyy) for the day.
     */
    public static CharSequence formatShortDate(Context context, long time) {
        return DateFormatHelper.formatDate(context, "d. MMM yyyy", time);
    }

    public static CharSequence formatDateOptionalTime(Context context, long time, boolean longDay, boolean dayName) {
        return formatDateFlexible(context, time, longDay, dayName, true);
    }

    /**
     * Get relative string or short date (d. MMM yyyy) for the day, optionally followed by time.
     */
    public static CharSequence formatDateFlexible(Context context, long time, boolean longDay, boolean dayName, boolean optional) {
        // Day string
        CharSequence day = null;
        // With optional false the relative name is skipped and the short date is always used. With
        // longDay false, today yields "" rather than null.
        if (optional)
            day = DateTimeText.relativeDayName(context, time, longDay);
        if (day == null)
            day = DateTimeText.formatShortDate(context, time); // Example: "10. okt 2016"

        // Append time
        if (dayName) {
            // dayName only decides whether the time is appended.
            if (day == null || day.toString().isEmpty())
                day = DateTimeText.formatTime(time);  // Example: "10:00"
            else
                day = day + " " + DateTimeText.formatTime(time); // Example: "10. okt 2016 10:00"
        }

        return day;
    }

    /**
     * Get short date without year (d. MMM) for the day.
     */
    public static CharSequence formatDayMonth(Context context, long time) {
        return DateFormatHelper.formatDate(context, "d. MMM", time);
    }

    /**
     * Get relative string or short date without year (d. MMM) for the day, optionally followed by time.
     */
    public static CharSequence formatDateOrDayMonth(Context context, long time, boolean longDay, boolean lowerCase) {
        // Day string
        CharSequence day = DateTimeText.relativeDayName(context, time, longDay);
        if (day == null)
            day = DateTimeText.formatDayMonth(context, time); // Example: "10. okt"

        // Append time
        if (lowerCase) {
            // Today with longDay false yields an empty name, so the time is used alone instead of
            // getting a leading space. lowerCase only decides whether the time is appended.
            if (day == null || day.toString().isEmpty())
                day = DateTimeText.formatTime(time);  // Example: "10:00"
            else
                day = day + " " + DateTimeText.formatTime(time); // Example: "10. okt 10:00"
        }

        return day;
    }

    /**
     * Get relative string (Yesterday, Tomorrow, Today) or "on" weekday (EEE) with numeric date for the day;
     * time is appended for today.
     */
    public static CharSequence formatOnDateTime(Context context, long time) {
        String day = DateTimeText.relativeDayName(context, time, true);
        if (day == null) {
            String dayName = DateFormatHelper.formatDate(context, "EEE", time);
            String monthName = DateUtils.formatDateTime(App.getAppContext(), time, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            day = App.getAppContext().getString(R.string.OnDate).replace("${date}", String.format("%s %s", dayName + App.getAppContext().getString(R.string.Comma), monthName)); // Example: "on Fri, 02.01"
        }
        // The time is added only for today. Other days return the day text alone.
        if (DateUtil.isSameDay(time, System.currentTimeMillis())) {
            return String.format("%s %s", day, App.getAppContext().getString(R.string.AtTime).replace("${time}", DateTimeText.formatTime(time))); // Example: "Today at 10:00"
        } else {
            return day;
        }
    }

    /**
     * Get long date (EEEE, d. MMMM yyyy) for the day.
     */
    public static CharSequence formatLongDateWeekday(Context context, long time) {
        return DateFormatHelper.formatDate(context, "EEEE, d. MMMM yyyy", time);
    }

    /**
     * Get long date (EEEE, d. MMMM) for the day.
     */
    public static CharSequence formatWeekdayDayMonth(Context context, long time) {
        return DateFormatHelper.formatDate(context, "EEEE, d. MMMM", time);
    }

    /**
     * Get year (yyyy)
     */
    public static CharSequence formatYear(Context context, long time) {
        return DateFormatHelper.formatDate(context, "yyyy", time);
    }

    /**
     * Get in HR:MIN:SEC format
     *
     * @return hh:mm:ss
     */

    public static CharSequence formatElapsedClock(long time, Context context) {

        StringBuilder builder = new StringBuilder();

        long remainder = time;


        //часы
        int hrs = (int) (remainder / DateUtils.HOUR_IN_MILLIS);
        // Each step keeps the remainder, so 3,723,000 ms gives 1 h, then 123,000 ms gives 2 min,
        // then 3,000 ms gives 3 s, printed "01:02:03".
        remainder = remainder % DateUtils.HOUR_IN_MILLIS;

        // Pads to two digits only. 100 hours or more print all their digits.
        if (hrs < 10) {
            builder.append("0");
        }

        builder.append(hrs);
        builder.append(":");


        //минуты
        int min = (int) (remainder / DateUtils.MINUTE_IN_MILLIS);
        remainder = remainder % DateUtils.MINUTE_IN_MILLIS;

        if (min < 10) {
            builder.append("0");
        }
        builder.append(min);
        builder.append(":");

        //секунды
        int seconds = (int) (remainder / DateUtils.SECOND_IN_MILLIS);
        if (seconds < 10) {
            builder.append("0");
        }
        builder.append(seconds);
        String result = builder.toString();
        result = CountryProvider.wrapLtr(result);

        return result;
    }

    public static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber != null) {
            // The country comes from CountryProvider's locale. PhoneNumberUtils.formatNumber returns
            // null when it cannot format the number, and maskPhoneNumber turns that into an empty
            // string.
            return PhoneNumberUtils.formatNumber(phoneNumber, CountryProvider.getLocale().getCountry());
        } else {
            return null;
        }
    }

    public static String maskPhoneNumber(String phoneNumber){
        StringBuilder pattern = new StringBuilder();
        String phoneNumberFormatted = DateTimeText.formatPhoneNumber(phoneNumber);
        if (phoneNumberFormatted != null) {
            int digCount = 0;
            char[] array = phoneNumberFormatted.toCharArray();
            for (int i = 0; i < array.length; i++) {
                char c = array[i];
                // Keeps the first digit and the last three characters. digCount rises only on
                // digits because of short-circuiting, so "012 345 678" becomes "0** *** 678".
                boolean masked = Character.isDigit(c) && ++digCount >= 2 && i < array.length - 3;
                pattern.append(masked ? "*" : c);
            }
        }
        phoneNumberFormatted = pattern.toString();
        // Spaces become no-break spaces so the masked number stays on one line.
        phoneNumberFormatted = phoneNumberFormatted.replaceAll(" ", "\u00A0");
        return phoneNumberFormatted;
    }

    /**
     * Получить описание даты относительно текущей
     *
     * @param context       Context
     * @param time          Дата и время в мсек
     * @param capital       Возвращать ли название для сегодняшнего дня (иначе пустая строка)
     */
    public static String relativeDayName(Context context, long time, boolean capital) {
        // Checked in the order yesterday, tomorrow, today. null means none of these and is what
        // callers test to fall back to a date. Today gives "" when capital is false.
        if (DateUtil.isSameDay(time, DateUtil.timeAfterDays(-1)))
            return context.getString(R.string.Yesterday); // Yesterday
        else if (DateUtil.isSameDay(time, DateUtil.timeAfterDays(1)))
            return context.getString(R.string.Tomorrow); // Tomorrow
        else if (DateUtil.isSameDay(time, System.currentTimeMillis()))
            return capital ? context.getString(R.string.Today) : ""; // Today
        else
            return null;
    }
}
