package app.cast.events;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;

import androidx.mediarouter.media.MediaRouteSelector;

import java.lang.ref.WeakReference;

import tv.perception.android.App;

/**
 * Casting is not set up yet (a later issue). Until then this CastManager reports no cast
 * connection and no session: no route selector, no device name, and the menu calls add no Cast
 * button. It only keeps the activity in front, which BaseActivity sets in onResume and clears in
 * onPause, as the context for cast work.
 */
public class CastManager {
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static void init() {
    }

    /**
     * Null when no BaseActivity is resumed.
     */
    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The resumed activity, or the application context when none is resumed.
     */
    public static Context getContext() {
        Activity activity = activityRef.get();
        return activity != null ? activity : App.getAppContext();
    }

    public static void refresh() {
    }

    public static void setupMenu(Context context, Menu menu) {
    }

    public static void setupMenu(Menu menu) {
        setupMenu(getContext(), menu);
    }

    public static void setCastMenuVisible(Menu menu, boolean visible) {
    }

    public static boolean isConnected() {
        return false;
    }

    /**
     * True while a session is starting or running, connected or not.
     */
    public static boolean isCastActive() {
        return false;
    }

    /**
     * Empty while no device is connected; callers put it into text.
     */
    public static String getDeviceName() {
        return "";
    }

    public static MediaRouteSelector getRouteSelector() {
        return null;
    }

    public static void disconnect() {
    }
}
