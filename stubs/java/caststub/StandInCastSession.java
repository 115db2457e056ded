package caststub;

/*
 * Stand-in for Google Play services' Cast runtime: the CastSession that CastStandIn starts. The
 * framework's own CastSession binds to Play services when constructed, and Robolectric can't
 * rewrite its constructor, so this subclass is made without running one and does the members the
 * app calls itself: its state, the device, and the app's messages on its namespace to the receiver
 * app on the device (ReceiverStandIn), whose answers reach the app's callbacks on the main thread,
 * as the framework delivers them.
 */

import android.content.Context;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class StandInCastSession extends CastSession {

    private CastDevice device;
    private ReceiverStandIn receiver;
    private Map<String, Cast.MessageReceivedCallback> callbacks;
    private boolean connected;
    private boolean disconnected;

    private StandInCastSession(Context context, String category, String sessionId, CastOptions options) {
        super(context, category, sessionId, options, null, null);
    }

    /** A session with the device, connecting until {@link #connect}. */
    static StandInCastSession create(CastDevice device) {
        try {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            StandInCastSession session = (StandInCastSession) unsafe.getClass()
                    .getMethod("allocateInstance", Class.class).invoke(unsafe, StandInCastSession.class);
            session.device = device;
            session.callbacks = new HashMap<>();
            return session;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void connect(ReceiverStandIn receiver) {
        this.receiver = receiver;
        receiver.connect((namespace, message) -> CastStandIn.current().mainHandler().post(() -> {
            Cast.MessageReceivedCallback callback = callbacks.get(namespace);
            if (connected && callback != null) {
                callback.onMessageReceived(device, namespace, message);
            }
        }));
        connected = true;
    }

    ReceiverStandIn disconnect() {
        connected = false;
        disconnected = true;
        ReceiverStandIn was = receiver;
        receiver = null;
        if (was != null) {
            was.disconnect();
        }
        return was;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return !connected && !disconnected;
    }

    @Override
    public boolean isDisconnected() {
        return disconnected;
    }

    @Override
    public boolean isResuming() {
        return false;
    }

    @Override
    public boolean isSuspended() {
        return false;
    }

    @Override
    public CastDevice getCastDevice() {
        return device;
    }

    /** The receiver app speaks only the app's own namespace, not the media one, so there is no RemoteMediaClient. */
    @Override
    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }

    @Override
    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
        if (!connected) {
            throw new IllegalStateException("Not connected to a device");
        }
        callbacks.put(namespace, callback);
    }

    @Override
    public void removeMessageReceivedCallbacks(String namespace) {
        callbacks.remove(namespace);
    }

    @Override
    public PendingResult<Status> sendMessage(String namespace, String message) {
        if (!connected || receiver == null) {
            return new Sent(new Status(CastStatusCodes.NOT_ALLOWED, "Not connected to a device"));
        }
        receiver.onMessage(namespace, message);
        return new Sent(Status.RESULT_SUCCESS);
    }

    /** The result of a sent message, handed to the callback on the main thread. */
    private static final class Sent extends PendingResult<Status> {
        private final Status status;
        private boolean canceled;

        Sent(Status status) {
            this.status = status;
        }

        @Override
        public Status await() {
            return status;
        }

        @Override
        public Status await(long time, TimeUnit unit) {
            return status;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super Status> callback) {
            CastStandIn.current().mainHandler().post(() -> {
                if (!canceled) {
                    callback.onResult(status);
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super Status> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
