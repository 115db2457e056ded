/*
 * Sets up process-wide services in onCreate and exposes static helpers for analytics, crash
 * reporting and dp/px conversion. onCreate creates notification channels on API 26 and up,
 * registers lifecycle tracking and a screen and user-presence receiver, and applies a default
 * language when none has been chosen. It also schedules the platform alarm, records the display
 * density and starts a background thread for the HTTP cache and preference reset. The sendEvent
 * family resolves string resources and funnels into trackEvent, which logs an analytics event
 * named from the label if there is one, else the action. The static helpers rely on onCreate
 * having stored the context and density.
 */
package tv.perception.android;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.reporting.EventTracker;
import app.reporting.EventType;

import app.integrity.RootChecker;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.session.PlayerSettings;

import app.home.StateCache;
import app.home.ActivityLifecycleTracker;
import app.home.AppKeys;

import app.security.RootDetector;

import app.util2.FileLogger;
import app.util2.FontLoader;
import app.util2.DeviceUtils;
import app.util2.CountryProvider;

import tv.perception.android.data.PlatformService;
import tv.perception.android.model.Promotion;

import app.async.AsyncTask;

import app.receivers.UserPresenceReceiver;

import app.cast.events.CastManager;

import tv.perception.clients.mobile.android.R;

public class App extends Application {
    public static Set<Integer> eventIds = new HashSet<>();
    /**
     * Shared cache handed out by getBundleHolder.
     */
    private static StateCache<Bundle> bundleHolder = new StateCache<>();
    /**
     * Zero until onCreate sets it; before then dpToPx returns 0 and pxToDp yields infinity or NaN.
     */
    private static float density;
    /**
     * Set in onCreate and null before it; getStaticContext and getAppContext both return it.
     */
    private static Context appContext;

    static Context getStaticContext() {
        return appContext;
    }

    public static void logPaused(Activity activity) {
        FileLogger.i("[LIFECYCLE] " + activity.getClass().getSimpleName() + " paused");
    }

    public static void logResumed(Activity activity) {
        FileLogger.i("[LIFECYCLE] " + activity.getClass().getSimpleName() + " resumed");
    }

    /**
     * RootDetector runs off the main thread, and RootChecker is checked in onPostExecute; either
     * one reporting root counts. The result is always logged, and an event with value 1 is sent
     * only when rooted.
     */
    private void checkRootStatus(final Context context) {
        new AsyncTask<Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... voidArr) {
                return new RootDetector(context).isRooted();
            }

            @Override
            public void onPostExecute(Boolean detectorResult) {
                boolean rooted = false;
                if (DeviceUtils.isTrue(detectorResult) || RootChecker.isDeviceRooted()) {
                    rooted = true;
                }
                FileLogger.log("[APP] Root detection: root=" + rooted);
                if (rooted) {
                    App.sendEventWithValue(R.string.GaActionRootDetection, R.string.GaRootDetected, 1);
                }
            }
        }.execute();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getBaseUrl() {
        // Reads the "platform.url" system property and falls back to a built-in default when it is
        // not set.
        return System.getProperty("platform.url", "https://mobile.tvoperator.example");
    }

    /**
     * Each call fetches the analytics instance and turns collection on again before returning it.
     */
    private static synchronized FirebaseAnalytics getAnalytics() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        return firebaseAnalytics;
    }

    public static StateCache<Bundle> getBundleHolder() {
        return bundleHolder;
    }

    public static String getApiBaseUrl() {
        return getBaseUrl();
    }

    private static String toEventName(String str) {
        // Only spaces are replaced; "Button Pressed" becomes "button_pressed".
        return str.replace(" ", "_").toLowerCase();
    }

    public static float dpToPx(float dp) {
        // With density 2.0, 16 dp gives 32 px.
        return density * dp;
    }

    public static float pxToDp(float px) {
        return px / density;
    }

    public static void sendButtonEvent(int labelResId, long value) {
        // Because trackEvent prefers the label, the logged name comes from labelResId when it is
        // valid.
        sendEventWithValue(R.string.GaActionButtonPressed, labelResId, Long.valueOf(value));
    }

    public static void sendEvent(int actionResId) {
        sendEventWithValue(actionResId, 0, null);
    }

    public static void sendEventWithValue(int actionResId, int labelResId, Object value) {
        // Every sendEvent variant ends here.
        sendEventResolved(actionResId, labelResId, value);
    }

    public static void sendEventWithLong(int actionResId, long value) {
        sendEventWithValue(actionResId, 0, Long.valueOf(value));
    }

    public static void sendEventWithObject(int actionResId, Object value) {
        sendEventWithValue(actionResId, 0, value);
    }

    public static void reportError(Throwable th) {
        FirebaseCrashlytics.getInstance().recordException(th);
    }

    private static void sendEventResolved(int actionResId, int labelResId, Object value) {
        // Ids that DeviceUtils.isValidResId rejects, such as the 0 passed by sendEvent, become
        // null instead of being looked up.
        trackEvent(DeviceUtils.isValidResId(actionResId) ? getAppContext().getString(actionResId) : null, DeviceUtils.isValidResId(labelResId) ? getAppContext().getString(labelResId) : null, value);
    }

    /**
     * A non-null label replaces the action, so action "Pull To Refresh" with label "Home" logs
     * "home". A Long value 5 becomes "value"=5 in the bundle; an unsupported value type gives an
     * empty bundle and a null value gives none. An empty label still wins, which leaves an empty
     * name and logs nothing.
     */
    private static void trackEvent(String action, String label, Object value) {
        if (label != null) {
            action = label;
        }
        if (!TextUtils.isEmpty(action)) {
            String eventName = toEventName(action);
            Bundle bundle = null;
            if (value != null) {
                bundle = new Bundle();
                if (value instanceof Long) {
                    bundle.putLong("value", ((Long) value).longValue());
                } else if (value instanceof Integer) {
                    bundle.putInt("value", ((Integer) value).intValue());
                } else if (value instanceof String) {
                    bundle.putString("value", (String) value);
                } else if (value instanceof Float) {
                    bundle.putFloat("value", ((Float) value).floatValue());
                } else if (value instanceof Double) {
                    bundle.putDouble("value", ((Double) value).doubleValue());
                }
            }
            getAnalytics().logEvent(eventName, bundle);
        }
    }

    private static void trackScreen(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        // Screen views go out as a "screen_view" event carrying "screen_name".
        getAnalytics().logEvent("screen_view", bundle);
    }

    public static void sendGestureEvent(int labelResId, long value) {
        sendEventWithValue(R.string.GaActionGesture, labelResId, Long.valueOf(value));
    }

    public static void trackPromotion(EventType eventType, Promotion promotion) {
        // A null promotion is ignored; otherwise its transaction id, id and tracking info go to
        // EventTracker.
        if (promotion != null) {
            EventTracker.getInstance().trackEvent(promotion.getTransactionId(), eventType, promotion.getId(), promotion.getTrackingInfo());
        }
    }

    public static void sendRefreshEvent(int labelResId) {
        sendEventWithValue(R.string.GaActionPullToRefresh, labelResId, null);
    }

    public static void trackScreenName(String screenName) {
        // A null name is ignored.
        if (screenName != null) {
            trackScreen(screenName);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel playerChannel = new NotificationChannel("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER", getString(R.string.Playback), NotificationManager.IMPORTANCE_LOW);
            NotificationChannel reminderChannel = new NotificationChannel("MY_CONTENT", getString(R.string.Reminder), NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(playerChannel);
                notificationManager.createNotificationChannel(reminderChannel);
            }
        }
        // Glide then keeps its request under this id rather than the plain view tag, leaving
        // setTag free for app code such as list-row tags.
        ViewTarget.setTagId(R.id.glide_tag);
        // Set before the alarm scheduling and the background thread, both of which read the stored
        // context.
        appContext = this;
        ActivityLifecycleTracker activityLifecycleTracker = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(activityLifecycleTracker);
        registerComponentCallbacks(activityLifecycleTracker);
        UserPresenceReceiver userPresenceReceiver = new UserPresenceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        registerReceiver(userPresenceReceiver, intentFilter);
        FontLoader.overrideSystemFonts(this);
        String defaultLanguage = AppKeys.DEFAULT_LANGUAGE;
        // The default language is applied only when one is configured and no locale has been
        // chosen yet.
        if (!(defaultLanguage == null || PlayerSettings.getSelectedLanguageLocale() != null)) {
            PlayerSettings.setSelectedLanguageLocale(defaultLanguage);
            CountryProvider.applyLanguage(defaultLanguage);
        }
        PlatformService.scheduleAlarm(getAppContext());
        density = getResources().getDisplayMetrics().density;
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Runs on every launch. It installs the HTTP cache if the platform class is present,
        // ignoring any failure, then clears the decoder and unique_id entries, sets epg to false
        // and migrates secure preferences.
        new Thread() {
            @Override
            public void run() {
                // Install a 20 MB HTTP response cache through reflection
                try {
                    File file = new File(App.this.getCacheDir(), "http");
                    Class.forName("android.net.http.HttpResponseCache").getMethod("install", new Class[]{File.class, Long.TYPE}).invoke(null, new Object[]{file, 20971520L});
                } catch (Exception ignored) {
                }
                SharedPreferences.Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(App.getStaticContext()).edit();
                edit.putString("decoder", null);
                edit.putString("unique_id", null);
                edit.putBoolean("epg", false);
                edit.apply();
                PlayerSettings.migrateSecurePreferences();
            }
        }.start();
        CastManager.init();
        // Root detection starts last, after the context it uses is stored.
        checkRootStatus(this);
    }
}
