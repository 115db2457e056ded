/*
 * Handles the media button intents from the Cast notification, as registered by
 * CastOptionsProvider. Each handler first lets the framework act on the session, then logs the
 * action and applies the same step to the app's shared PlayerController.
 */
package tv.perception.android.chromecast.customizations;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;

import app.util2.FileLogger;
import tv.perception.android.player.PlayerController;

public class CustomMediaIntentReceiver extends MediaIntentReceiver {
    public CustomMediaIntentReceiver() { super(); }

    @Override
    protected void onReceiveActionRewind(Session session, long rewindIntervalMs) {
        super.onReceiveActionRewind(session, rewindIntervalMs);

        FileLogger.log("[CAST] CustomMediaIntentReceiver.onReceiveActionRewind");

        PlayerController controller = PlayerController.getInstance();
        // The interval arrives positive and is negated, so 30000 ms becomes seekByDelta(-30000).
        // Nothing moves when the controller reports that skipping back is not allowed.
        if (controller.canSkipBackward()) {
            controller.seekByDelta(-rewindIntervalMs);
        }
    }

    @Override
    protected void onReceiveActionForward(Session session, long forwardIntervalMs) {
        super.onReceiveActionForward(session, forwardIntervalMs);

        FileLogger.log("[CAST] CustomMediaIntentReceiver.onReceiveActionForward");
        
        PlayerController controller = PlayerController.getInstance();
        // Forward uses the interval unchanged and has the same guard.
        if (controller.canSkipForward()) {
            controller.seekByDelta(forwardIntervalMs);
        }
    }

    @Override
    protected void onReceiveActionTogglePlayback(Session session) {
        super.onReceiveActionTogglePlayback(session);

        FileLogger.log("[CAST] CustomMediaIntentReceiver.onReceiveActionTogglePlayback");
        
        PlayerController controller = PlayerController.getInstance();
        // The toggle follows the controller's own state: if it is casting or playing, playback
        // stops; otherwise the current item starts.
        if (controller.isCastingOrPlaying()) {
            controller.stopCurrentPlayback(false);
        } else {
            controller.playCurrent();
        }
    }
}
