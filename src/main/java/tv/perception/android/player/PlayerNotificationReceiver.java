/*
 * Maps media-notification button broadcasts onto the shared PlayerController: play, pause, fixed
 * skips back and forward, stop keeping state, and previous or next channel. Each action is logged
 * first; a null or unknown action does nothing.
 */
package tv.perception.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.session.ChannelRegistry;
import app.util2.FileLogger;

public class PlayerNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        FileLogger.log("[PLAY] Received notification action " + action);

        if (action != null) {
            PlayerController controller = PlayerController.getInstance();

            switch (action) {
                case "tv.perception.android.PLAY":
                    controller.playCurrent();
                    return;
                // Pause is carried out as stopCurrentPlayback(false).
                case "tv.perception.android.PAUSE":
                    controller.stopCurrentPlayback(false);
                    return;
                case "tv.perception.android.SKIP_BACK":
                    // Skips use a fixed delta of 10000, negative for back.
                    controller.seekByDelta(-10000);
                    return;
                case "tv.perception.android.SKIP_FORWARD":
                    controller.seekByDelta(10000);
                    return;
                case "tv.perception.android.STOP":
                    controller.stopAndReleaseKeepState();
                    return;
                case "tv.perception.android.PREVIOUS":
                    // Channel stepping applies only in radio mode; otherwise the button is
                    // ignored.
                    if (controller.isRadioMode()) {
                        controller.switchChannel(ChannelRegistry.getPreviousPlayableChannel(controller.getCurrentContentId()));
                    }
                    return;
                case "tv.perception.android.NEXT":
                    if (controller.isRadioMode()) {
                        controller.switchChannel(ChannelRegistry.getNextPlayableChannel(controller.getCurrentContentId()));
                    }
                    return;
            }
        }
    }
}
