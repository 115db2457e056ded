/*
 * Keeps a login call running in the background and repeats it on a fixed period. Each start of the
 * service cancels any login task still active and runs a new one, which calls ApiClient.initialize
 * with whether the LOGIN feature is enabled. scheduleAlarm has AlarmManager start the service
 * again every PERIOD_LOGIN. scheduleAlarm and cancelAlarm each build the same PendingIntent, so
 * the cancel matches the alarm that was set. Removing the app's task cancels the running task and
 * the alarm, then stops the service.
 */
package tv.perception.android.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import app.async.AsyncTask;
import app.model3.Feature;
import app.session.SessionConfig;
import app.util2.FileLogger;
import app.util2.PendingIntentFlags;

import java.util.Calendar;

import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;

public class PlatformService extends Service {
    private static final int RC_LOGIN = 1099;
    /**
     * 4 * 4 * 15 * 60 * 1000 = 14,400,000 ms, which is four hours.
     */
    private static final int PERIOD_LOGIN = 4 * 4 * 15 * 60 * 1000; // 4 hours

    private LoginTask loginTask;

    /**
     * The request code, target intent and flags must stay the same here for both callers, or
     * cancelAlarm would not match the alarm that scheduleAlarm registered.
     */
    private static PendingIntent createPendingIntent(Context context) {
        return PendingIntent.getService(
                context,
                RC_LOGIN,
                new Intent(context, PlatformService.class),
                PendingIntentFlags.getImmutableFlag());
    }

    /**
     * Only an active task is cancelled; the field still holds the old reference until
     * onStartCommand replaces it.
     */
    private void cancelTask() {
        if (loginTask != null && loginTask.isActive()) {
            loginTask.cancel();
        }
    }

    public static void scheduleAlarm(Context context) {
        final Calendar firstRunTime = Calendar.getInstance();
        // The first run is one full period from now, not immediately, because the service is
        // presumably already running when the alarm is set.
        firstRunTime.add(Calendar.MILLISECOND, PERIOD_LOGIN);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, so the login repeats every
        // PERIOD_LOGIN even while the device sleeps.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                firstRunTime.getTimeInMillis(),
                PERIOD_LOGIN,
                createPendingIntent(context));
    }

    public void cancelAlarm() {
        final PendingIntent pendingIntent = createPendingIntent(this);
        // The PendingIntent is cancelled and also passed to AlarmManager.cancel, which removes
        // every alarm whose intent matches it.
        pendingIntent.cancel();
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        FileLogger.log("[PlatformService] onBind");
        // Binding is not supported; the service is only used through startService and the alarm.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FileLogger.log("[PlatformService] onConfigurationChanged newConfig:" + newConfig);
    }

    @Override
    public void onCreate() {
        FileLogger.log("[PlatformService] onCreate");
    }

    @Override
    public void onDestroy() {
        FileLogger.log("[PlatformService] onDestroy");
        cancelTask();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.log("[PlatformService] onStartCommand intent:" + intent
                + " flags:" + flags + " startId:" + startId);
        // A task still running from an earlier start is cancelled before its reference is
        // overwritten, so only the newest one is tracked.
        cancelTask();
        loginTask = new LoginTask();
        loginTask.execute();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and starts another login.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FileLogger.log("[PlatformService] onTaskRemoved");
        cancelTask();
        cancelAlarm();
        stopSelf();
    }

    /**
     * Being static, the task holds no reference to the service instance.
     */
    private static class LoginTask extends AsyncTask<Void, ApiResponse> {
        @Override
        public ApiResponse doInBackground(Void... unused) {
            FileLogger.log("[PlatformService] doInBackground");
            return ApiClient.initialize(
                    SessionConfig.hasFeature(Feature.LOGIN), true, true);
        }
    }


}
