package app.util2;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import java.text.DecimalFormat;

import app.model3.NetworkType;
import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

/**
 * Static helpers about the device: form factor, screen sizes, network, notification channels,
 * intents and the platform API version the app talks to. Calls without a context use the
 * application context.
 */
public class DeviceUtils {

    /** The highest platform API version this app speaks, and the one it starts with. */
    private static final String MAX_API_VERSION = "10.1";

    /** Smallest screen width, in dp, from which a device counts as a tablet. */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    /** Mobile links at or above this downstream bandwidth, in kbps, count as fast. */
    private static final int FAST_MOBILE_KBPS = 2048;

    /** Request code of the ringtone picker; HomeActivity stores the picked sound for it. */
    private static final int REQUEST_SELECT_RINGTONE = 601;

    private static volatile String apiVersionName = MAX_API_VERSION;

    // region Form factor

    public static boolean isTablet() {
        return isTablet(App.getAppContext());
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public static boolean isPhone() {
        return isPhone(App.getAppContext());
    }

    /**
     * Neither a tablet nor a TV.
     */
    public static boolean isPhone(Context context) {
        return !isTablet(context) && !isTv(context);
    }

    public static boolean isTv() {
        return isTv(App.getAppContext());
    }

    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Screen names are tracked from TV devices only.
     */
    public static boolean isAnalyticsEnabled(Context context) {
        return isTv(context);
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Large or extra large screen layout (about 7 inches and up).
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The current window is narrower than 600 dp (a phone, or a tablet in a narrow split).
     */
    public static boolean isCompactScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp < TABLET_MIN_WIDTH_DP;
    }

    /**
     * List and details are shown one at a time (phones); tablets show both panes.
     */
    public static boolean isSinglePane() {
        return !isTablet();
    }

    /**
     * The current screen width is at least 600 dp.
     */
    public static boolean isWideScreen() {
        return App.getAppContext().getResources().getConfiguration().screenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /**
     * Physical screen diagonal in inches.
     */
    public static float getScreenDiagonal() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return (float) Math.sqrt(width * width + height * height);
    }

    public static boolean supportsPictureInPicture() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && App.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    // endregion

    // region Sizes

    /**
     * Width (first) and height (second) of the app's display area, in dp when inDp is set,
     * otherwise in pixels.
     */
    public static Pair<Float, Float> getScreenSize(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        if (inDp) {
            width /= metrics.density;
            height /= metrics.density;
        }
        return new Pair<>(width, height);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, int px) {
        return pxToDp(context, (float) px);
    }

    public static int getWidth(View view) {
        return view.getWidth();
    }

    public static int getHeight(View view) {
        return view.getHeight();
    }

    /**
     * Reads a dimen resource that holds a plain float or a fraction, e.g. 0.5.
     */
    public static float getFloatDimension(int resId) {
        TypedValue value = new TypedValue();
        App.getAppContext().getResources().getValue(resId, value, true);
        if (value.type == TypedValue.TYPE_FRACTION) {
            return value.getFraction(1f, 1f);
        }
        return value.getFloat();
    }

    // endregion

    // region Text

    /**
     * The resource's name, e.g. "Hour" for R.string.Hour; TextHelper.pluralize picks the form
     * for a count by this name.
     */
    public static String getResourceName(Context context, int resId) {
        return context.getResources().getResourceEntryName(resId);
    }

    /**
     * Resource ids of the app's own values are never 0.
     */
    public static boolean isValidResId(int resId) {
        return resId != 0;
    }

    /**
     * Bytes as gigabytes (1024-based), with the given number of decimals at most.
     */
    public static String formatGigabytes(long bytes, int decimals) {
        return formatDecimals(bytes / 1024.0 / 1024.0 / 1024.0, decimals);
    }

    /**
     * Bytes in GB, or in MB below 1 GB, wrapped in the unit text, e.g. "1.5 GB".
     */
    public static String getUserFriendlySize(long bytes, int decimals) {
        Context context = App.getAppContext();
        double gigabytes = bytes / 1024.0 / 1024.0 / 1024.0;
        if (gigabytes >= 1.0) {
            return context.getString(R.string.UnitGB).replace("${num}", formatDecimals(gigabytes, decimals));
        }
        return context.getString(R.string.UnitMB).replace("${num}", formatDecimals(bytes / 1024.0 / 1024.0, decimals));
    }

    private static String formatDecimals(double value, int decimals) {
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('#');
            }
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    // endregion

    // region Values

    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static long parseTimestamp(Long timestamp) {
        return timestamp != null ? timestamp : 0L;
    }

    /**
     * Share of the tracked events this device stores: all of them. Event types need at most 1.
     */
    public static float getTrackingValue() {
        return 1f;
    }

    /**
     * Back closes the activity unless it is already finishing or destroyed.
     */
    public static boolean shouldFinish(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // endregion

    // region Platform API version

    public static float getApiVersion() {
        return Float.parseFloat(apiVersionName);
    }

    /**
     * The version as it goes into request URLs, e.g. "10.1".
     */
    public static String getApiVersionName() {
        return apiVersionName;
    }

    public static void setApiVersion(String version) {
        if (version != null) {
            apiVersionName = version;
        }
    }

    // endregion

    // region Network

    /**
     * Type of the active network, or null when there is none.
     */
    public static NetworkType getNetworkType() {
        NetworkCapabilities capabilities = getActiveCapabilities(App.getAppContext());
        if (capabilities == null) {
            return null;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkType.ETHERNET;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkType.WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                    ? NetworkType.MOBILE : NetworkType.ROAMING;
        }
        return null;
    }

    public static boolean isFastMobileNetwork() {
        NetworkCapabilities capabilities = getActiveCapabilities(App.getAppContext());
        return capabilities != null
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && capabilities.getLinkDownstreamBandwidthKbps() >= FAST_MOBILE_KBPS;
    }

    /**
     * The device has mobile data at all.
     */
    public static boolean isCellularAvailable() {
        return App.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkCapabilities capabilities = getActiveCapabilities(context);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isOffline(Context context) {
        return !isNetworkAvailable(context);
    }

    private static NetworkCapabilities getActiveCapabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        Network network = manager.getActiveNetwork();
        return network != null ? manager.getNetworkCapabilities(network) : null;
    }

    // endregion

    // region Notifications

    /**
     * Notifications are on for the app and the channel is not blocked.
     */
    public static boolean isNotificationChannelEnabled(String channelId) {
        Context context = App.getAppContext();
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager != null ? manager.getNotificationChannel(channelId) : null;
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    // endregion

    // region Intents

    public static boolean canHandleIntent(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean canOpenUri(Context context, String uri) {
        return canHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Opens the URL in a browser. newTask is needed when the context is not an activity. Blank
     * URLs and URLs nothing can open are ignored.
     */
    public static void openUrl(Context context, String url, boolean newTask) {
        if (context == null || url == null || url.trim().isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (canHandleIntent(context, intent)) {
            context.startActivity(intent);
        } else {
            FileLogger.log("[INTENT] No activity to open url:" + url);
        }
    }

    public static void showMessage(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    private static Intent createRingtonePickerIntent() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        return intent;
    }

    public static boolean hasRingtonePicker(Context context) {
        return context != null && canHandleIntent(context, createRingtonePickerIntent());
    }

    /**
     * Lets the user pick the reminder sound; the activity gets the pick as result 601.
     */
    public static void openRingtonePicker(Activity activity) {
        if (activity != null && hasRingtonePicker(activity)) {
            activity.startActivityForResult(createRingtonePickerIntent(), REQUEST_SELECT_RINGTONE);
        }
    }

    // endregion
}
