/*
 * Logs each Cast connection state change by name and forwards every state, including unlisted
 * values, to EventNotifier.
 */
package app.chromecast;

import app.receivers.EventNotifier;
import app.util2.FileLogger;

import com.google.android.gms.cast.framework.CastState;

public class CastStateListener implements com.google.android.gms.cast.framework.CastStateListener {
    @Override
    public void onCastStateChanged(int newState) {
        switch (newState) {
            case CastState.NO_DEVICES_AVAILABLE:
                FileLogger.log("[CAST] onCastStateChanged: NO_DEVICES_AVAILABLE");
                break;
            case CastState.NOT_CONNECTED:
                FileLogger.log("[CAST] onCastStateChanged: NOT_CONNECTED");
                break;
            case CastState.CONNECTING:
                FileLogger.log("[CAST] onCastStateChanged: CONNECTING");
                break;
            case CastState.CONNECTED:
                FileLogger.log("[CAST] onCastStateChanged: CONNECTED");
                break;
        }
        // Runs after the switch, so unmatched states are forwarded too.
        EventNotifier.notifyCastStateChanged(newState);
    }
}
