package app.home;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import app.util2.FileLogger;

import tv.perception.android.restrictions.RestrictedService;

/**
 * Registered by App for activity and component callbacks. It notices when the whole app goes to
 * the background and comes back, and does for that what UserPresenceReceiver does for the screen:
 * leaving records the restriction start time, and returning asks RestrictedService to check
 * whether the entered password has expired (posting a RestrictedEvent with this class as source).
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    private int startedActivities;
    private boolean inBackground;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the first start after the app went to the background counts as a return.
        if (inBackground) {
            inBackground = false;
            FileLogger.log("[APP] foreground");
            RestrictedService.checkRestrictionExpired(ActivityLifecycleTracker.class.getName());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        // A configuration change stops and restarts the activity without leaving the app.
        if (startedActivities <= 0 && !activity.isChangingConfigurations()) {
            startedActivities = 0;
            enterBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onTrimMemory(int level) {
        // The UI of the whole app is no longer visible.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            enterBackground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    private void enterBackground() {
        if (!inBackground) {
            inBackground = true;
            FileLogger.log("[APP] background");
            RestrictedService.recordStartTime();
        }
    }
}
