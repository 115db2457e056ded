package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import tv.perception.android.player.PlayerController;

/**
 * This is called when a media button is pressed.
 * The resulting action depends on state of the PlayerController.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // First check for media button clicks
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // Returns before abortBroadcast, so other broadcasts still reach later receivers.
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null) {
            // A missing key event also returns without aborting the broadcast.
            return;
        }

        // Consider just UP actions to avoid handling action twice
        boolean isUpAction = (keyEvent.getAction() == KeyEvent.ACTION_UP);
        // Both DOWN and UP reach this point. Only UP toggles playback, but both are aborted below.
        if (isUpAction) {
            // If something is playing stop it, otherwise start last played
            PlayerController playerController = PlayerController.getInstance();
            // Toggle: stop whatever is playing or casting, otherwise resume the current item.
            if (playerController.isCastingOrPlaying()) {
                playerController.stopCurrentPlayback(false);
            } else {
                playerController.playCurrent();
            }
        }

        // Don't let others handle button actions
        abortBroadcast();
    }

}
