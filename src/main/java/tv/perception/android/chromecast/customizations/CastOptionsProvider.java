/*
 * Builds the Cast framework settings the app starts with: the receiver application id and media
 * options. These options name CustomMediaIntentReceiver to handle media button intents and set a
 * notification whose tap opens the Harrow activity and whose actions come from
 * CastNotificationActions. The framework calls getCastOptions, and the two private helpers only
 * assemble its parts.
 */
package tv.perception.android.chromecast.customizations;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

import app.cast.CastNotificationActions;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.Harrow;

public class CastOptionsProvider implements OptionsProvider {
    /**
     * The Cast framework creates the provider by reflection, so this public no-argument
     * constructor must stay.
     */
    public CastOptionsProvider() {}

    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
            .setReceiverApplicationId("YOUR_CAST_APP_ID")
            .setCastMediaOptions(buildMediaOptions())
            .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null here means no session providers beyond the Cast one.
        return null;
    }

    private CastMediaOptions buildMediaOptions() {
        return new CastMediaOptions.Builder()
            .setNotificationOptions(buildNotificationOptions())
            .setMediaIntentReceiverClassName(CustomMediaIntentReceiver.class.getName())
            .build();
    }

    private NotificationOptions buildNotificationOptions() {
        // The actions are built on the application context from App, not on the context passed to
        // getCastOptions.
        CastNotificationActions actions = new CastNotificationActions(App.getAppContext());

        return new NotificationOptions.Builder()
            .setTargetActivityClassName(Harrow.class.getName())
            .setNotificationActionsProvider(actions)
            .build();
    }
}
