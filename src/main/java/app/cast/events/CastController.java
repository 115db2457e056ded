package app.cast.events;

import com.google.android.gms.cast.framework.CastSession;

import app.chromecast.CastMessageListener;
import app.util2.CountryProvider;
import app.util2.FileLogger;
import app.session.Session;
import app.session.UserSession;
import tv.perception.android.chromecast.enums.ChromecastChannelType;
import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.chromecast.models.PlayRequestModel;
import tv.perception.android.chromecast.models.SeekRequestModel;
import tv.perception.android.chromecast.models.SenderModelBase;
import tv.perception.android.chromecast.models.TrackRequestModel;
import tv.perception.android.model.Content;

/**
 * Sends the commands for the receiver over the app's channel of the current cast session; the
 * receiver answers with the messages CastMessageListener handles. Without a connected session a
 * command is dropped, except a play request, which is kept until the session's channel is ready.
 */
public class CastController {

    private static final String NAMESPACE = "urn:x-cast:com.example.cast.channel";

    /**
     * The last play request, kept until the receiver reports PLAYING and sent again when a session
     * (re)attaches its channel before that. Stops drop it.
     */
    private static String pendingPlayRequest;

    public static void castLive(int channelId, long position, boolean autoStart) {
        play(channelId, ChromecastContentType.CHANNEL, ChromecastChannelType.TV, position, autoStart);
    }

    public static void castRadio(int channelId, long position, boolean autoStart) {
        play(channelId, ChromecastContentType.CHANNEL, ChromecastChannelType.RADIO, position, autoStart);
    }

    /**
     * A null recording sends nothing.
     */
    public static void castPvr(Content content, long position, boolean autoStart) {
        if (content != null) {
            play(content.getId(), ChromecastContentType.PVR, null, position, autoStart);
        }
    }

    /**
     * A null title sends nothing.
     */
    public static void castVod(Content content, long position, boolean autoStart) {
        if (content != null) {
            play(content.getId(), ChromecastContentType.VOD, null, position, autoStart);
        }
    }

    private static void play(int contentId, ChromecastContentType contentType, ChromecastChannelType channelType, long position, boolean autoStart) {
        FileLogger.log("[CAST] [CastController] play id:" + contentId + " type:" + contentType + " channelType:" + channelType + " position:" + position);
        pendingPlayRequest = new PlayRequestModel(getLocale(), contentId, contentType, channelType,
                position, autoStart, Session.getSession(), UserSession.getProfileGuid()).toJson();
        // An IDLE status that still describes the previous content must not end the new request.
        CastMessageListener.waitingForPlayback = true;
        send(pendingPlayRequest);
    }

    /**
     * The receiver stops and keeps its player.
     */
    public static void stopPlayback() {
        pendingPlayRequest = null;
        sendAction("stop");
    }

    /**
     * The receiver stops and releases its player.
     */
    public static void releasePlayback() {
        pendingPlayRequest = null;
        sendAction("release");
    }

    public static void seek(long position) {
        send(new SeekRequestModel(getLocale(), position).toJson());
    }

    public static void selectAudioTrack(int id, String languageIso) {
        send(new TrackRequestModel("audio", getLocale(), id, languageIso).toJson());
    }

    public static void selectSubtitleTrack(int id, String languageIso) {
        send(new TrackRequestModel("subtitles", getLocale(), id, languageIso).toJson());
    }

    /**
     * Ends the session, so the receiver app stops as well.
     */
    public static void stopCasting() {
        pendingPlayRequest = null;
        CastManager.disconnect();
    }

    /**
     * The receiver answers with a "status" message.
     */
    public static void requestStatus() {
        sendAction("status");
    }

    /**
     * The receiver reported PLAYING, so the pending play request has been served.
     */
    public static void onPlaybackStarted() {
        pendingPlayRequest = null;
    }

    /**
     * A session started or resumed and its channel listens: a play request made before goes out
     * now, otherwise the receiver is asked what it plays.
     */
    public static void onCallbacksRegistered() {
        if (pendingPlayRequest != null) {
            send(pendingPlayRequest);
        } else {
            requestStatus();
        }
    }

    private static void sendAction(String castAction) {
        send(new SenderModelBase(castAction, getLocale()).toJson());
    }

    private static void send(final String message) {
        CastSession session = CastManager.getSession();
        if (message == null || session == null || !session.isConnected()) {
            FileLogger.log("[CAST] [CastController] not connected, not sent: " + message);
            return;
        }
        FileLogger.logInfo("[CAST] [CastController] send: " + message);
        try {
            session.sendMessage(NAMESPACE, message).setResultCallback(status -> {
                if (!status.isSuccess()) {
                    FileLogger.log("[CAST] [CastController] send failed: " + status.getStatusCode() + " " + status.getStatusMessage());
                }
            });
        } catch (RuntimeException e) {
            // The session can drop between the check and the send.
            FileLogger.handleError(e);
        }
    }

    private static String getLocale() {
        return CountryProvider.getLocale(false);
    }
}
