package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.text.Normalizer;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import app.ui.spans.CategoryPathSpan;
import app.ui.spans.ObjectClickSpan;
import app.ui.spans.StringClickSpan;
import tv.perception.android.App;
import tv.perception.android.model.vod.CategoryPath;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.clients.mobile.android.R;

/**
 * Text helpers: grammatical number of translated words, capitalisation, joining, and the
 * clickable spans used in detail texts.
 */
public class TextHelper {

    private static final String ELLIPSIS = "\u2026";

    // region Grammatical number

    /**
     * The translation of the string resource named key in the form that goes with count. A key
     * has its singular under its own name, a general plural under key_plural and forms for
     * particular counts under key_plural_N (N = 0 for none, 1, 2, 3 for three and four, 5 for
     * five and more, by the last two digits of the count). The accusative forms live under
     * key_accusative with the same suffixes. Missing forms fall back to the general plural, then
     * to the singular, then to the key itself.
     */
    public static String pluralize(String key, int count, boolean accusative) {
        if (key == null) {
            return "";
        }
        Context context = App.getAppContext();
        String name = accusative ? key + "_accusative" : key;
        String text = findString(context, name + "_plural_" + pluralCategory(count));
        if (text == null && count != 1) {
            text = findString(context, name + "_plural");
        }
        if (text == null) {
            text = findString(context, name);
        }
        if (text == null && accusative) {
            return pluralize(key, count, false);
        }
        return text != null ? text : key;
    }

    private static int pluralCategory(int count) {
        if (count == 0) {
            return 0;
        }
        int lastTwo = Math.abs(count) % 100;
        if (lastTwo == 1) {
            return 1;
        }
        if (lastTwo == 2) {
            return 2;
        }
        if (lastTwo == 3 || lastTwo == 4) {
            return 3;
        }
        return 5;
    }

    private static String findString(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? resources.getString(id) : null;
    }

    /**
     * A number of hours with the word in the right form, e.g. "48 hours".
     */
    public static String formatHours(int hours) {
        return CountryProvider.localizeDigits(String.valueOf(hours)) + " " + pluralize("Hour", hours, false);
    }

    // endregion

    // region Case and whitespace

    /**
     * The text with its first letter in upper case; null gives null.
     */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(CountryProvider.getLocale()) + text.substring(1);
    }

    /**
     * Every word starting with a capital letter and going on in lower case.
     */
    public static String toTitleCase(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        Locale locale = CountryProvider.getLocale();
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                builder.append(c);
            } else if (wordStart) {
                builder.append(String.valueOf(c).toUpperCase(locale));
                wordStart = false;
            } else {
                builder.append(String.valueOf(c).toLowerCase(locale));
            }
        }
        return builder.toString();
    }

    public static String removeWhitespace(String text) {
        return text == null ? null : text.replaceAll("\\s+", "");
    }

    /**
     * The text without accents, e.g. "Čaj" gives "Caj", so searches match either spelling.
     */
    public static String stripAccents(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
    }

    /**
     * The paragraphs of the text, split at line breaks.
     */
    public static String[] splitParagraphs(String text) {
        return text.split("\\r?\\n");
    }

    // endregion

    // region Joining

    public static String join(Collection<String> items, String separator) {
        return TextUtils.join(separator, items);
    }

    /**
     * The first max items joined with ", ", and an ellipsis when there are more.
     */
    public static String joinWithEllipsis(List<String> items, int max) {
        String separator = App.getAppContext().getString(R.string.Comma) + " ";
        if (items.size() <= max) {
            return TextUtils.join(separator, items);
        }
        return TextUtils.join(separator, items.subList(0, max)) + ELLIPSIS;
    }

    // endregion

    // region Ratings and help

    /**
     * The label for a star rating, from "Tap to rate" below one star to "Worth seeing again" at
     * five.
     */
    public static int formatRating(float rating) {
        if (rating < 1.0f) {
            return R.string.TapToRate;
        } else if (rating < 2.0f) {
            return R.string.BelowAverage;
        } else if (rating < 3.0f) {
            return R.string.Average;
        } else if (rating < 4.0f) {
            return R.string.Good;
        } else if (rating < 5.0f) {
            return R.string.VeryGood;
        }
        return R.string.WorthSeeingAgain;
    }

    /**
     * HTML that follows an error message: a link to the service pages, on its own paragraph, or
     * right after the message when inline.
     */
    public static String getHelpLinkHtml(boolean inline) {
        Context context = App.getAppContext();
        String link = "<a href=\"" + TextUtils.htmlEncode(context.getString(R.string.SubscribeUrl)) + "\">"
                + TextUtils.htmlEncode(context.getString(R.string.ServicePages)) + "</a>";
        return (inline ? " " : "<br><br>") + link;
    }

    // endregion

    // region Clickable spans

    /**
     * A span that reports value to the listener when tapped.
     */
    public static ObjectClickSpan createObjectClickSpan(Context context, ObjectClickSpan.ObjectClickListener listener, Object value) {
        return new ObjectClickSpan(listener, value, false, linkColor(context), linkColor(context), pressedBackground(context), 0);
    }

    /**
     * A span that reports text (usually a URL) to the listener when tapped.
     */
    public static StringClickSpan createStringItemModel(Context context, StringClickSpan.StringClickListener listener, String text) {
        return new StringClickSpan(listener, text, false, linkColor(context), linkColor(context), pressedBackground(context), 0);
    }

    /**
     * A span for one item of a VOD category path; tapping it opens the path up to that item.
     */
    public static CategoryPathSpan createCategoryPathItemModel(Context context, CategoryPathSpan.CategoryPathListener listener, CategoryPath categoryPath, VodCategoryPathItem item) {
        return new CategoryPathSpan(listener, categoryPath, item, false, linkColor(context), linkColor(context), pressedBackground(context), 0);
    }

    private static int linkColor(Context context) {
        return ContextCompat.getColor(context, R.color.skincolor);
    }

    private static int pressedBackground(Context context) {
        return ContextCompat.getColor(context, R.color.skincolor60);
    }

    // endregion
}
