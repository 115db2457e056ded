/*
 * Bridges Cast session lifecycle callbacks to the shared PlayerController. Starting or resuming a
 * session registers a fresh CastMessageListener on the custom channel; disconnecting stops
 * playback or moves it back to the device and removes that channel. A suspension posts the
 * disconnect handling one second later on the main thread, a resume within that second cancels it,
 * and an end arriving directly after a suspension leaves that pending task to do the work instead
 * of disconnecting twice.
 */
package app.chromecast;

import android.os.Handler;
import android.os.Looper;

import app.cast.events.CastController;
import app.cast.events.CastManager;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import app.util2.FileLogger;

import java.io.IOException;

import tv.perception.android.App;
import tv.perception.android.player.PlayerController;
import tv.perception.android.radio.RadioPlayer;

/**
 * Records each session event in sessionState. It attaches the channel callback on start and resume,
 * and tears down or recovers playback on disconnect.
 */
public class CastSessionManager implements SessionManagerListener<CastSession> {
    // Last session event: 1x starting/started, 2x resuming/resumed, 3x ending/ended, 40 suspended.
    private int sessionState;
    /**
     * Main-looper handler; removeCallbacksAndMessages(null) on it clears the pending delayed
     * disconnect along with anything else queued here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Cast.MessageReceivedCallback messageCallback;
    /**
     * One Runnable instance, so every suspension posts the same object.
     */
    private final Runnable delayedDisconnect = this::handleDelayedDisconnect;

    private void handleDelayedDisconnect() {
        FileLogger.log("[CAST] [CastSession] onSessionSuspended: handling delayed onApplicationDisconnected");
        onApplicationDisconnected();
    }

    /**
     * A new listener is created each time, and it is registered only when a current session
     * exists; CastController is notified in every case, including failed or skipped registration.
     */
    private void registerMessageCallbacks() {
        try {
            FileLogger.logInfo("[CAST] [CastSession] setMessageReceivedCallbacks");
            messageCallback = new CastMessageListener();
            CastSession castSession = CastManager.getSession();
            if (castSession != null) {
                castSession.setMessageReceivedCallbacks("urn:x-cast:com.example.cast.channel", messageCallback);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        CastController.onCallbacksRegistered();
    }

    private void onApplicationDisconnected() {
        PlayerController player = PlayerController.getInstance();

        // Minimized is reset and backgrounded set before the mode checks below read the
        // controller.
        player.setMinimized(false);
        player.setBackgrounded(true);

        FileLogger.log("[CAST] [CastSession] onApplicationDisconnected" + " currentSessionState = " + sessionState + " playerMode = " + player.getOpenMode());

        // Three outcomes: a non-radio listener whose open mode is neither FULLSCREEN nor MINIMIZED
        // releases everything; with no listener, an existing player that is not playing is
        // stopped; otherwise playback is retried and re-checked after one second.
        if (!(player.getPlayerListenerOrNull() instanceof RadioPlayer)
                && player.getOpenMode() != PlayerController.OpenMode.FULLSCREEN
                && player.getOpenMode() != PlayerController.OpenMode.MINIMIZED) {
            player.stopAndRelease(true, true, true, true);
        } else if (player.getPlayerListenerOrNull() == null && player.getPlayer() != null && !player.isCastingOrPlaying()) {
            player.stopPlayback(true, true, true);
        } else {
            player.retryPlayback();
            // The delayed check reads the controller again one second later. A listener gets a
            // restart, auto-playing when playback is not ready, when it is playing, or when it is
            // minimized and idle; with no listener but active playback, the content is reopened
            // fullscreen on the app context.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player.getPlayerListenerOrNull() != null) {
                        player.restartPlayback(!player.isPlaybackReady() || (!player.isCastingOrPlaying() && player.getOpenMode() == PlayerController.OpenMode.MINIMIZED) || player.isCastingOrPlaying(), player.getPlayablePosition(), null, false, false);
                    } else if (player.isCastingOrPlaying()) {
                        player.stopPlayback(true, true, true);
                        player.openCastReceiver(App.getAppContext(), null, player.getCurrentContentId(), player.getPlayablePosition(), PlayerController.OpenMode.FULLSCREEN);
                    }
                }
            }, 1000L);
        }

        try {
            FileLogger.logInfo("[CAST] [CastSession] removeMessageReceivedCallbacks");
            // The field is cleared before removal, so it is null even when
            // removeMessageReceivedCallbacks throws.
            messageCallback = null;
            CastSession castSession = CastManager.getSession();
            if (castSession != null) {
                castSession.removeMessageReceivedCallbacks("urn:x-cast:com.example.cast.channel");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSessionStarted(CastSession session, String sessionId) {
        FileLogger.log("[CAST] [CastSession] onSessionStarted, sessionId:" + sessionId);
        sessionState = 11;
        registerMessageCallbacks();
    }

    @Override
    public void onSessionStartFailed(CastSession session, int error) {
        FileLogger.log("[CAST] [CastSession] onSessionStartFailed, error: " + error + ": " + CastStatusCodes.getStatusCodeString(error));
        sessionState = 12;
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionId) {
        FileLogger.log("[CAST] [CastSession] onSessionResuming, sessionId:" + sessionId);
        sessionState = 20;
    }

    @Override
    public void onSessionSuspended(CastSession session, int reason) {
        FileLogger.log("[CAST] [CastSession] onSessionSuspended, reason: " + reason + ": " + CastStatusCodes.getStatusCodeString(reason));
        sessionState = 40;
        // Handle the disconnect later unless the session resumes first.
        handler.postDelayed(delayedDisconnect, 1000L);
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        FileLogger.log("[CAST] [CastSession] onSessionResumed, wasSuspended:" + wasSuspended);
        sessionState = 21;
        // Resuming cancels the pending delayed disconnect from a suspension, then registers a new
        // listener.
        handler.removeCallbacksAndMessages(null);
        registerMessageCallbacks();
    }

    @Override
    public void onSessionEnded(CastSession session, int error) {
        FileLogger.log("[CAST] [CastSession] onSessionEnded, error: " + error + ": " + CastStatusCodes.getStatusCodeString(error));
        // State 40 means a suspension directly preceded this end, and its delayed task will
        // disconnect; any other state disconnects now after clearing pending tasks.
        if (sessionState != 40) {
            handler.removeCallbacksAndMessages(null);
            onApplicationDisconnected();
        }
        sessionState = 31;
    }

    @Override
    public void onSessionResumeFailed(CastSession session, int error) {
        FileLogger.log("[CAST] [CastSession] onSessionResumeFailed, error: " + error + ": " + CastStatusCodes.getStatusCodeString(error));
        sessionState = 22;
    }

    @Override
    public void onSessionStarting(CastSession session) {
        FileLogger.log("[CAST] [CastSession] onSessionStarting");
        sessionState = 10;
    }

    @Override
    public void onSessionEnding(CastSession session) {
        FileLogger.log("[CAST] [CastSession] onSessionEnding");
        sessionState = 30;
    }
}
