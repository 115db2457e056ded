package app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util2.FileLogger;

import tv.perception.android.restrictions.RestrictedService;

/**
 * The {@code UserPresenceReceiver} class extends {@link BroadcastReceiver} to receive
 * {@link Intent#ACTION_USER_PRESENT}, {@link Intent#ACTION_SCREEN_ON},
 * and {@link Intent#ACTION_SCREEN_OFF} broadcast intents.
 * <p>
 * When the user is present the {@link RestrictedService} is asked to check its restriction,
 * when the screen turns off it records the start time.
 *
 * @see BroadcastReceiver
 */
public class UserPresenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early because the action is compared with equals below.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            FileLogger.log("[APP] onReceive() ACTION_USER_PRESENT");

            RestrictedService.checkRestrictionExpired(UserPresenceReceiver.class.getName());
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            FileLogger.log("[APP] onReceive() ACTION_SCREEN_OFF");

            // Screen-on only logs. The restriction check waits for ACTION_USER_PRESENT, which is
            // sent once the keyguard is gone.
            RestrictedService.recordStartTime();
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
            FileLogger.log("[APP] onReceive() ACTION_SCREEN_ON");
        }
    }

}
