package caststub;

/*
 * Stand-in for a Cast device on the network, which can't be had here: a media route provider
 * (the real androidx.mediarouter library) that publishes the device as one remote route for the
 * receiver app it holds, with the CastDevice in the route's extras as Play services' own provider
 * does, so the app's route chooser lists it. Launching the receiver app starts ReceiverStandIn.
 */

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

final class CastDeviceProvider extends MediaRouteProvider {

    static final String ROUTE_ID = "stand-in-cast-device";
    static final String FRIENDLY_NAME = "Living Room TV";

    private final CastDevice device;
    private final String receiverAppId;
    private ReceiverStandIn receiver;

    CastDeviceProvider(Context context, String receiverAppId) {
        super(context);
        this.receiverAppId = receiverAppId;
        device = newDevice();
        Bundle extras = new Bundle();
        device.putInBundle(extras);
        IntentFilter filter = new IntentFilter();
        filter.addCategory(CastStandIn.category(receiverAppId));
        setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder(ROUTE_ID, FRIENDLY_NAME)
                        .setDescription(device.getModelName())
                        .addControlFilter(filter)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                        .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                        .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_FIXED)
                        .setVolumeMax(100)
                        .setVolume(100)
                        .setCanDisconnect(true)
                        .setEnabled(true)
                        .setExtras(extras)
                        .build())
                .build());
    }

    /** The device as Play services describes it: id, address, name, model, version, port, capabilities (video and audio out). */
    private static CastDevice newDevice() {
        try {
            for (Constructor<?> c : CastDevice.class.getDeclaredConstructors()) {
                if (c.getParameterCount() == 17) {
                    c.setAccessible(true);
                    return (CastDevice) c.newInstance("stand-in-0001", "192.168.1.20", FRIENDLY_NAME, "Chromecast",
                            "1.56", 8009, new ArrayList<>(), CastDevice.CAPABILITY_VIDEO_OUT | CastDevice.CAPABILITY_AUDIO_OUT,
                            0, null, null, 0, null, null, null, false, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no CastDevice constructor");
    }

    @Override
    public RouteController onCreateRouteController(String routeId) {
        return ROUTE_ID.equals(routeId) ? new RouteController() {
        } : null;
    }

    /** Starts the receiver app on the device, or joins the one that runs. */
    ReceiverStandIn launch(String appId) {
        if (!receiverAppId.equals(appId)) {
            throw new IllegalArgumentException("no receiver app " + appId + " on the device");
        }
        if (receiver == null || !receiver.isRunning()) {
            receiver = new ReceiverStandIn(System.getProperty("platform.url"));
        }
        return receiver;
    }

    ReceiverStandIn receiver() {
        return receiver;
    }
}
