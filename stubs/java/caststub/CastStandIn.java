package caststub;

/*
 * Stand-in for Google Play services' Cast runtime, which can't be had here: what CastContext,
 * SessionManager and CastSession do for the app (see CastShadows, which route the framework's
 * entry points here). It reads the app's OptionsProvider from the manifest as the real runtime
 * does, puts the Cast device (CastDeviceProvider) on the media router, starts a session when the
 * user selects the device's route, connects it to the receiver app on the device (ReceiverStandIn)
 * and tells the app's listeners each step.
 */

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.internal.zzn;
import com.google.android.gms.internal.cast.zzbd;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadow.api.Shadow;

public final class CastStandIn {

    private static CastStandIn instance;

    final Context context;
    final CastOptions options;
    final MediaRouteSelector selector;
    final CastContext castContext;
    final SessionManager sessionManager;
    final CastDeviceProvider device;
    final List<CastStateListener> stateListeners = new ArrayList<>();
    final List<SessionManagerListener<CastSession>> sessionListeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MediaRouter router;
    private StandInCastSession session;
    private int castState = CastState.NO_DEVICES_AVAILABLE;
    private boolean ending;

    /** The runtime of this app process, made on the first CastContext.getSharedInstance (on the main thread). */
    static CastStandIn get(Context context) {
        if (instance == null) {
            instance = new CastStandIn(context.getApplicationContext());
        }
        return instance;
    }

    /** The runtime made by getSharedInstance. */
    static CastStandIn current() {
        return instance;
    }

    /** The receiver app running on the device for the current or last session; null before any. */
    public static ReceiverStandIn receiver() {
        return instance == null ? null : instance.device.receiver();
    }

    private CastStandIn(Context context) {
        this.context = context;
        options = readOptions(context);
        selector = new MediaRouteSelector.Builder()
                .addControlCategory(category(options.getReceiverApplicationId()))
                .build();
        castContext = Shadow.newInstance(CastContext.class,
                new Class<?>[]{Context.class, CastOptions.class, List.class, zzbd.class, zzn.class},
                new Object[]{context, options, null, null, null});
        sessionManager = Shadow.newInstance(SessionManager.class,
                new Class<?>[]{com.google.android.gms.cast.framework.zzam.class, Context.class},
                new Object[]{null, context});
        router = MediaRouter.getInstance(context);
        router.addCallback(selector, new MediaRouter.Callback() {
            @Override
            public void onRouteAdded(MediaRouter r, MediaRouter.RouteInfo route) {
                updateCastState();
            }

            @Override
            public void onRouteRemoved(MediaRouter r, MediaRouter.RouteInfo route) {
                updateCastState();
            }

            @Override
            public void onRouteSelected(MediaRouter r, MediaRouter.RouteInfo route, int reason) {
                if (session == null && route.matchesSelector(selector)) {
                    startSession(route);
                }
            }

            @Override
            public void onRouteUnselected(MediaRouter r, MediaRouter.RouteInfo route, int reason) {
                if (session != null && !ending) {
                    endSession(true);
                }
            }
        }, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
        device = new CastDeviceProvider(context, options.getReceiverApplicationId());
        router.addProvider(device);
    }

    /**
     * The route category of the receiver app, as CastMediaControlIntent.categoryForCast makes it. That
     * one accepts only real (hexadecimal) app ids; the app's is a placeholder for the operator's.
     */
    static String category(String receiverAppId) {
        return "com.google.android.gms.cast.CATEGORY_CAST/" + receiverAppId;
    }

    /** The app's CastOptions, from the OptionsProvider its manifest names, as the real runtime finds them. */
    private static CastOptions readOptions(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String name = info.metaData == null ? null : info.metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
            if (name == null) {
                throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be provided as a metadata in the AndroidManifest.xml with key " + CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY + ".");
            }
            OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
            return provider.getCastOptions(context);
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }

    int getCastState() {
        return castState;
    }

    CastSession currentSession() {
        return session;
    }

    private void updateCastState() {
        int state;
        if (session != null) {
            state = session.isConnected() ? CastState.CONNECTED : CastState.CONNECTING;
        } else {
            state = router.isRouteAvailable(selector, MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE)
                    ? CastState.NOT_CONNECTED : CastState.NO_DEVICES_AVAILABLE;
        }
        if (state != castState) {
            castState = state;
            for (CastStateListener listener : new ArrayList<>(stateListeners)) {
                listener.onCastStateChanged(state);
            }
        }
    }

    /** The user picked the device: the session starts, the receiver app is launched on it and the session connects. */
    private void startSession(MediaRouter.RouteInfo route) {
        CastDevice castDevice = CastDevice.getFromBundle(route.getExtras());
        String sessionId = UUID.randomUUID().toString();
        StandInCastSession starting = StandInCastSession.create(castDevice);
        session = starting;
        updateCastState();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionStarting(starting);
        }
        main.post(() -> {
            if (session != starting) {
                return;
            }
            starting.connect(device.launch(options.getReceiverApplicationId()));
            updateCastState();
            for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
                listener.onSessionStarted(starting, sessionId);
            }
        });
    }

    /** Ends the session; with stopCasting the receiver app on the device stops too. The route is given up. */
    void endSession(boolean stopCasting) {
        StandInCastSession ended = session;
        if (ended == null || ending) {
            return;
        }
        ending = true;
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionEnding(ended);
        }
        ReceiverStandIn receiver = ended.disconnect();
        if (stopCasting && receiver != null) {
            receiver.stopApp();
        }
        session = null;
        if (!router.getSelectedRoute().isDefault()) {
            router.unselect(MediaRouter.UNSELECT_REASON_STOPPED);
        }
        updateCastState();
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionEnded(ended, 0);
        }
        ending = false;
    }

    Handler mainHandler() {
        return main;
    }
}
