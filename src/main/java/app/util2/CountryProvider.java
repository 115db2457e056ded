package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import app.session.SessionConfig;
import tv.perception.android.App;

/**
 * The app's language and country: which locale texts, numbers and prices use, the languages the
 * user can pick, digits of the language's own script and left-to-right wrapping of numbers in
 * right-to-left languages.
 */
public class CountryProvider {

    /** The language the app falls back to, and the one the platform always supports. */
    private static final String FALLBACK_LANGUAGE_TAG = "en-GB";

    /** Languages the app's texts are translated into. */
    private static final String[] SUPPORTED_LANGUAGE_TAGS = {FALLBACK_LANGUAGE_TAG};

    /** Left-to-right isolate, and its closing pop. */
    private static final char LTR_ISOLATE = '\u2066';
    private static final char POP_ISOLATE = '\u2069';
    private static final char RTL_MARK = '\u200F';

    private static CountryProvider instance;

    private String country;

    private CountryProvider() {
    }

    /**
     * Creates the shared instance. Activities call this from their constructor, before their
     * context is attached, so the context is not touched here.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CountryProvider();
        }
    }

    public static synchronized CountryProvider getInstance() {
        if (instance == null) {
            instance = new CountryProvider();
        }
        return instance;
    }

    /**
     * ISO country code of the SIM, else of the network, else of the app's locale, e.g. "SI".
     */
    public String getCountry() {
        if (country == null) {
            String code = null;
            TelephonyManager telephonyManager = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                code = telephonyManager.getSimCountryIso();
                if (TextUtils.isEmpty(code)) {
                    code = telephonyManager.getNetworkCountryIso();
                }
            }
            if (TextUtils.isEmpty(code)) {
                code = getLocale().getCountry();
            }
            country = code.toUpperCase(Locale.ROOT);
        }
        return country;
    }

    // region Language

    /**
     * The locale the app shows its texts in.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * The app's locale as a language tag, e.g. "en-GB", or only the language, e.g. "en".
     */
    public static String getLocale(boolean languageOnly) {
        Locale locale = getLocale();
        return languageOnly ? locale.getLanguage() : toLanguageTag(locale);
    }

    /**
     * The language tag requests are made in.
     */
    public static String getDefaultLocale() {
        return getLocale(false);
    }

    public static String toLanguageTag(Locale locale) {
        return locale.toLanguageTag();
    }

    /**
     * Switches the app to the language tag, e.g. "sl-SI". Screens created afterwards use it; a
     * null tag does nothing.
     */
    public static void applyLanguage(String languageTag) {
        if (TextUtils.isEmpty(languageTag)) {
            return;
        }
        Locale locale = Locale.forLanguageTag(languageTag);
        Locale.setDefault(locale);
        Resources resources = App.getAppContext().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        onLocaleChanged();
    }

    /**
     * The device language changed while the app follows it: cached formats are rebuilt.
     */
    public static void onLocaleChanged() {
        DateTimeText.resetFormats();
        getInstance().country = null;
    }

    /**
     * The languages the platform offers (its locales), or the app's own before it has answered.
     */
    public static List<Locale> getSupportedLocales() {
        List<Locale> locales = new ArrayList<>();
        if (SessionConfig.getLocales() != null) {
            for (tv.perception.android.model.Locale offered : SessionConfig.getLocales()) {
                locales.add(Locale.forLanguageTag(offered.getLocaleId()));
            }
        }
        if (locales.isEmpty()) {
            for (String tag : SUPPORTED_LANGUAGE_TAGS) {
                locales.add(Locale.forLanguageTag(tag));
            }
        }
        return locales;
    }

    /**
     * Each language named in itself with a capital first letter, e.g. "Slovenščina".
     */
    public static List<String> getDisplayNames(List<Locale> locales) {
        List<String> names = new ArrayList<>();
        for (Locale locale : locales) {
            String name = locale.getDisplayLanguage(locale);
            if (!name.isEmpty()) {
                name = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
            }
            names.add(name);
        }
        return names;
    }

    /**
     * Position of the language tag in the list, ignoring case, or -1.
     */
    public static int indexOf(List<Locale> locales, String languageTag) {
        for (int i = 0; i < locales.size(); i++) {
            if (toLanguageTag(locales.get(i)).equalsIgnoreCase(languageTag)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Language selection is offered only when there is more than one language to pick.
     */
    public static boolean isLanguageEnabled() {
        return getSupportedLocales().size() > 1;
    }

    /**
     * A two-letter ISO country code, in any case, e.g. "si".
     */
    public static boolean isCountryCode(String code) {
        return code != null && code.length() == 2
                && Arrays.asList(Locale.getISOCountries()).contains(code.toUpperCase(Locale.ROOT));
    }

    // endregion

    // region Writing direction

    public static boolean isRtlLanguage(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Keeps numbers, times and durations left to right inside right-to-left text. Null and empty
     * text come back as they are.
     */
    public static String wrapLtr(String text) {
        if (TextUtils.isEmpty(text) || !isRtlLanguage(getLocale())) {
            return text;
        }
        return LTR_ISOLATE + text + POP_ISOLATE;
    }

    public static void appendSeparator(StringBuilder builder, String separator) {
        if (isRtlLanguage(getLocale())) {
            builder.append(RTL_MARK).append(separator).append(RTL_MARK);
        } else {
            builder.append(separator);
        }
    }

    // endregion

    // region Numbers and prices

    /**
     * The app's language writes numbers with its own digits (e.g. Arabic-Indic).
     */
    public static boolean useLocalizedDigits() {
        return DecimalFormatSymbols.getInstance(getLocale()).getZeroDigit() != '0';
    }

    /**
     * Right-to-left languages with Western digits put the percent sign first, e.g. "%20-".
     */
    public static boolean useReversedSignOrder() {
        return isRtlLanguage(getLocale()) && !useLocalizedDigits();
    }

    /**
     * The text with 0-9 written in the digits of the app's language; other characters are kept.
     * Null gives null.
     */
    public static String localizeDigits(CharSequence text) {
        if (text == null) {
            return null;
        }
        char zero = DecimalFormatSymbols.getInstance(getLocale()).getZeroDigit();
        String value = text.toString();
        if (zero == '0') {
            return value;
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            builder.append(c >= '0' && c <= '9' ? (char) (zero + (c - '0')) : c);
        }
        return builder.toString();
    }

    /**
     * Price with its currency; cents, if any, are shown raised.
     */
    public static Spanned formatPrice(Currency currency, double price) {
        return DateTimeText.formatCurrencySuperscript(currency, price);
    }

    /**
     * Price with its currency, without decimals when whole is set.
     */
    public static String formatPrice(Currency currency, double price, boolean whole) {
        return whole ? DateTimeText.formatWholeCurrency(currency, price) : DateTimeText.formatCurrency(currency, price);
    }

    /**
     * Price with its currency and exactly the given number of decimals.
     */
    public static String formatPrice(Currency currency, double price, int fractionDigits) {
        if (currency == null) {
            return "";
        }
        NumberFormat format = NumberFormat.getCurrencyInstance(getLocale());
        format.setCurrency(currency);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(price);
    }

    // endregion
}
