/*
 * Tracks a time-limited restriction in static state and ends it through a wake-up alarm.
 * scheduleService sets an alarm two minutes ahead that starts this service. onStartCommand then
 * clears the running flag and the reason and posts a RestrictedEvent with true. cancelService
 * drops both the pending intent and the alarm. checkRestrictionExpired ends the restriction by
 * comparing the clock with the time saved by recordStartTime. Every event goes out on the default
 * EventBus.
 */
package tv.perception.android.restrictions;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import hi.DetailItem;

import ii.ModuleRestrictedEvent;
import ii.RestrictedEvent;
import ii.RestrictionStateEvent;

import java.util.Calendar;

import app.util2.PendingIntentFlags;
import app.util2.FileLogger;

import org.greenrobot.eventbus.EventBus;

public class RestrictedService extends Service {

    private static final String TAG = "RestrictedService";
    /**
     * Public and static, so every caller shares it; clearReason sets it back to null.
     */
    public static String reason;
    private static long lastStartTime;
    /**
     * Keeps scheduleService from arming a second alarm; cancelService and onStartCommand reset it.
     */
    public static boolean serviceAlreadyRunning;

    public static void cancelService(Context context)  {
        serviceAlreadyRunning = false;
        FileLogger.log("[" + TAG + "] cancelService");
        // It uses the same request code and intent as scheduleService, so this matches the pending
        // intent behind that alarm; the flags differ but play no part in that match.
        PendingIntent serviceIntent = PendingIntent.getService(context, 1098,
               new Intent(context, RestrictedService.class),
                PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        serviceIntent.cancel();

        AlarmManager manager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        // Both the pending intent and the alarm are cancelled, so no start of the service stays
        // queued.
        manager.cancel(serviceIntent);
    }

    //start or cancel the service if the item is protected
    public static void startOrCancelService(Context context, DetailItem item, boolean cancel) {
        // A null or unprotected item changes nothing, whatever the value of cancel.
        if(item != null && item.isProtected()) {
            if(cancel)
                cancelService(context);
            else
                scheduleService(context);
        }
    }

    public static synchronized void clearReason() {
        reason = null;
    }
    public static void recordStartTime() {
        lastStartTime = Calendar.getInstance().getTimeInMillis();
    }
    /**
     * Example: with lastStartTime at 10:00:00, a check at 10:01:30 does nothing, and one at
     * 10:02:01 clears the reason and posts both events; if recordStartTime was never called,
     * lastStartTime is 0 and any check counts as expired.
     */
    public static void checkRestrictionExpired(String name) {
        Calendar currentTime = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(lastStartTime);
        //add 2 minutes for how long the restriction is valid
        startTime.add(Calendar.MILLISECOND,  2 * 60 * 1000);
        if(currentTime.getTimeInMillis() > startTime.getTimeInMillis()) {
            clearReason();
            EventBus.getDefault().post(new RestrictedEvent(true, name));
            EventBus.getDefault().post(new RestrictionStateEvent(true));
        }
    }

    public static synchronized void setReason(String r) {
        reason = r;
        // Posts false, where the clearing paths post true.
        EventBus.getDefault().post(new RestrictedEvent(false, RestrictedService.class.getName()));
    }

    public static void scheduleService(Context context) {
        FileLogger.log("[" + TAG + "] startService isServiceAlreadyRunning:" + serviceAlreadyRunning + " context:" + context + " class:" + context.getClass().toString());
        // Only the first call while the flag is unset arms the alarm; later calls skip it but
        // still post the module event below.
        if(!serviceAlreadyRunning) {
            serviceAlreadyRunning = true;
            Calendar currentTime = Calendar.getInstance();
            //add 2 minutes for how long the restriction is valid
            currentTime.add(Calendar.MILLISECOND,  2 * 60 * 1000);
            PendingIntent serviceIntent = PendingIntent.getService(context, 1098, new Intent(context, RestrictedService.class), PendingIntentFlags.getImmutableFlag());
            AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at that wall-clock time, though the system may deliver a
            // plain set alarm somewhat later.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, currentTime.getTimeInMillis(), serviceIntent );
        }

        // Tell that the module in the context is restricted
        EventBus.getDefault().post(new ModuleRestrictedEvent(context.getClass(), true));
    }



    @Override
    public IBinder onBind(Intent intent) {
        FileLogger.log("[" + TAG + "] onBind");
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FileLogger.log("[" + TAG + "] onConfigurationChanged newConfig:" + newConfig);
    }

    @Override
    public void onCreate() {
        FileLogger.log("[" + TAG + "] onCreate");
    }

    @Override
    public void onDestroy() {
        FileLogger.log("[" + TAG + "] onDestroy");
        super.onDestroy();
    }

    //receives the alarm from the system
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogger.log("[" + TAG + "] onStartCommand intent:" + intent + " flags:" + flags + " startId:" + startId);
        serviceAlreadyRunning = false;
        clearReason();
        EventBus.getDefault().post(new RestrictedEvent(true, RestrictedService.class.getName()));
        // The work is done here, so the service stops and is not restarted after a kill.
        stopSelf(startId);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FileLogger.log("[" + TAG + "] onTaskRemoved");
        // Removing the task cancels the pending alarm and clears the running flag, so that alarm
        // no longer lifts the restriction afterwards.
        cancelService(this);
        stopSelf();
    }
}
