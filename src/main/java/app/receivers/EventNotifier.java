/*
 * Static helpers that log each notification through FileLogger and then publish it on the default
 * EventBus. Home-section changes for last watched, recent recordings and rented content are posted
 * sticky as a RelayRecord carrying the section name and a reason string. Later subscribers
 * therefore still get the latest one, but each sticky RelayRecord replaces the previous one
 * whatever its section. Cast-state and SMS events use plain post and reach only subscribers
 * registered at that moment. Recording changes also send an "update_pvr" local broadcast before
 * the EventBus post.
 */
package app.receivers;

import android.content.Context;
import android.content.Intent;

import app.model3.HomeSection;

import app.relay.RelayRecord;

import app.cast.events.CastStateChangedEvent;

import app.util2.FileLogger;

import sms.SmsReceivedEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.perception.android.App;
import tv.perception.android.model.PvrRecording;

import org.greenrobot.eventbus.EventBus;

/**
 * Static helpers that notify listeners about application events.
 */
public class EventNotifier {

    public static void notifyCastStateChanged(int newState) {
        FileLogger.log("[NOTIFY] castStateChanged");
        // Goes through post rather than postSticky, so it carries no type or reason.
        EventBus.getDefault().post(new CastStateChangedEvent(newState));
    }

    /**
     * Raise LAST_WATCHED event locally
     */
    public static void notifyLastPlayedChangedDefault() {
        // The default reason is the fully qualified class name, while
        // notifyRecentRecordingsChangedDefault passes only the simple name.
        notifyLastPlayedChanged(EventNotifier.class.getName());
    }

    public static void notifyLastPlayedChanged(String reason) {
        HomeSection type = HomeSection.LAST_WATCHED;
        FileLogger.log("[NOTIFY] lastPlayedChanged: notifyEvent.type=" + type);
        EventBus.getDefault().postSticky(new RelayRecord(type.toString(), reason));
    }

    /**
     * Raise RECENT_RECORDINGS event locally
     */
    public static void notifyPvrRecordingChanged(Context context, PvrRecording pvrRec) {
        HomeSection type = HomeSection.RECENT_RECORDINGS;
        FileLogger.log("[NOTIFY] pvrRecordingChanged: notifyEvent.type=" + type);

        // Send local broadcast
        Intent intent = new Intent("update_pvr");
        intent.putExtra("PvrRecording", pvrRec);
        // LocalBroadcastManager delivers this only to receivers inside this app that registered
        // with it for the "update_pvr" action.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // Post event
        EventBus.getDefault().postSticky(new RelayRecord(type.toString(), EventNotifier.class.getName()));
    }

    /**
     * Raise RECENT_RECORDINGS event locally
     */
    public static void notifyRecentRecordingsChangedDefault() {
        notifyRecentRecordingsChanged(EventNotifier.class.getSimpleName());
    }

    public static void notifyRecentRecordingsChanged(String reason) {
        HomeSection type = HomeSection.RECENT_RECORDINGS;
        FileLogger.log("[NOTIFY] pvrRecordingChanged: notifyEvent.type=" + type);

        // Send local broadcast
        Intent intent = new Intent("update_pvr");
        // No context parameter exists here, so the application context is used, and this intent
        // carries no recording extra.
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(intent);

        // Post event
        EventBus.getDefault().postSticky(new RelayRecord(type.toString(), reason));
    }

    /**
     * Re-posts the given event marked as relayed.
     */
    public static void relayEvent(RelayRecord notifyEvent) {
        FileLogger.log("[NOTIFY] relay: notifyEvent.type=" + notifyEvent.getType());
        // The caller's own record is flagged and reposted, so the caller's object changes and
        // becomes the current sticky RelayRecord.
        notifyEvent.setRelayed(true);

        EventBus.getDefault().postSticky(notifyEvent);
    }

    public static void notifyRentedContentChanged(String reason) {
        HomeSection type = HomeSection.RENTED_CONTENT;
        FileLogger.log("[NOTIFY] rentedContentChanged: notifyEvent.type=" + type);
        EventBus.getDefault().postSticky(new RelayRecord(type.toString(), reason));
    }

    public static void notifySmsReceived(String message) {
        FileLogger.log("[NOTIFY] smsReceived");
        EventBus.getDefault().post(new SmsReceivedEvent(message));
    }
}
