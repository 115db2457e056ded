/*
 * Parses each JSON message from the cast receiver into a ReceiverModel with Jackson and dispatches
 * on its message kind. Track lists go to the active ChromecastPlayer, and status messages update
 * the shared PlayerController before handleCastStatus decides whether to restart, reopen or show
 * an error. Error messages show an error, position messages go through applyPosition, and playback
 * end calls onEnded. The static waitingForPlayback flag is shared state: a non-IDLE status message
 * clears it, and while it is set handleCastStatus drops non-IDLE statuses and limits IDLE handling
 * to reopening a fullscreen receiver.
 */
package app.chromecast;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.cast.CastDevice;

import java.io.IOException;

import app.cast.events.CastController;
import app.cast.events.CastManager;
import app.cast.player.ChromecastPlayer;
import com.google.android.gms.cast.Cast;
import app.util2.FileLogger;

import tv.perception.android.chromecast.enums.ChromecastStatus;
import tv.perception.android.chromecast.models.ReceiverModel;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerCallbacks;
import tv.perception.android.player.PlayerController;
import tv.perception.android.radio.RadioPlayer;

public class CastMessageListener implements Cast.MessageReceivedCallback {

    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Public and static, so any code can set it; every listener instance reads the same value.
     */
    public static boolean waitingForPlayback = false;

    private void handleCastStatus(Context context, ReceiverModel model) {
        PlayerController player = PlayerController.getInstance();
        PlayerCallbacks callbacks = player.getPlayerListenerOrNull();
        ChromecastStatus status = model.getChromecastStatus();

        FileLogger.logInfo("[CAST] [MessageReceivedCallback] handleCastStatus ReceiverModel id=" + model.getContentId() + " type=" + model.getContentType() + " status=" + status);

        // IDLE always passes this guard. Any other status is dropped while waiting, or when the
        // receiver reports no content (id -1 or a null type); for example PLAYING with id -1
        // returns before the switch.
        if (status != ChromecastStatus.IDLE && (waitingForPlayback ||
                model.getContentId() == -1 || model.getContentType() == null)) {
            return;
        }

        switch (status) {
            case BUFFERING:
                FileLogger.logInfo("[CAST] [MessageReceivedCallback] handleCastStatus status=BUFFERING");
                // The receiver's model is handed over only when needsCastReconnect returns true
                // for its channel type, content type, id and position.
                if (player.needsCastReconnect(model.getChannelType(), model.getContentType(), model.getContentId(), model.getPositionValue())) {
                    player.handleCastModel(model);
                }
                break;

            case PLAYING:
                // No break here, so PLAYING also runs the PAUSED handling below after notifying
                // CastController.
                CastController.onPlaybackStarted();
            case PAUSED:
                FileLogger.logInfo("[CAST] [MessageReceivedCallback] handleCastStatus status=" + status + " listener=" + callbacks + " player=" + player.getPlayer() + " isPlaying=" + player.isCastingOrPlaying() + " castIsPlaying=" + (status == ChromecastStatus.PLAYING) + " isCasting=" + player.isMinimized());
                // With no local player, a PlayerActivity or RadioPlayer listener only has playback
                // updated; any other listener gets a minimized receiver, provided a context
                // exists.
                if (player.getPlayer() == null) {
                    if (callbacks instanceof PlayerActivity || callbacks instanceof RadioPlayer) {
                        updatePlayback(player, model);
                    } else if (context != null) {
                        player.openCastReceiver(context, model, model.getContentId(), model.getPosition(), PlayerController.OpenMode.MINIMIZED);
                    }
                } else if (callbacks == null && player.getPlayer() != null) {
                    if (context != null) {
                        player.openCastReceiver(context, model, model.getContentId(), model.getPosition(), PlayerController.OpenMode.MINIMIZED);
                    }
                } else if (callbacks != null && player.getPlayer() != null) {
                    // A listener of the wrong kind for the controller's radio mode (RadioPlayer
                    // outside radio mode, or PlayerActivity in radio mode) gets a new minimized
                    // receiver; a matching listener only has playback updated.
                    if (context != null && ((callbacks instanceof RadioPlayer && !player.isRadioMode()) || (callbacks instanceof PlayerActivity && player.isRadioMode()))) {
                        player.openCastReceiver(context, model, model.getContentId(), model.getPosition(), PlayerController.OpenMode.MINIMIZED);
                    } else {
                        updatePlayback(player, model);
                    }
                }
                break;

            case IDLE:
                boolean hasContent = CastManager.hasContent(model);
                FileLogger.logInfo("[CAST] [MessageReceivedCallback] handleCastStatus status=" + status + " activity=" + callbacks + " player=" + player.getPlayer() + " isPlaying=" + player.isCastingOrPlaying() + " isCasting=" + player.isMinimized() + " hasContent=" + hasContent + " isWaitingForPlayback=" + waitingForPlayback);
                // With no listener, or while waiting, the only action is reopening the current
                // content fullscreen at the playable position, and only for a non-minimized player
                // that is casting or playing and when a context exists.
                if (callbacks == null || waitingForPlayback) {
                    if (player.getPlayer() != null && player.isCastingOrPlaying() && !player.isMinimized() && context != null) {
                        player.openCastReceiver(context, model, player.getCurrentContentId(), player.getPlayablePosition(), PlayerController.OpenMode.FULLSCREEN);
                    }
                } else if (!hasContent) {
                    if (player.isMinimized()) {
                        updatePlayback(player, model);
                        player.showError(-406, null, null);
                    } else {
                        // A non-minimized player restarts with autoplay at the playable position,
                        // using the receiver's duration.
                        player.restartPlayback(true, player.getPlayablePosition(), model.getDuration(), true, false);
                    }
                }
                break;

            case ERROR:
                FileLogger.logInfo("[CAST] [MessageReceivedCallback] handleCastStatus status=ERROR");
                // The error is shown only while no other error is shown. Control then falls into
                // the empty default.
                if (player.getNotificationHelper().isHidden()) {
                    player.showError(model.getErrorCode(), model.getErrorMessage(), null);
                }

            default:

        }
    }

    /**
     * Restarts at the controller's playable position with the receiver's duration, auto-playing
     * only when the receiver status is PLAYING; while the player is minimized it does nothing.
     */
    private void updatePlayback(PlayerController player, ReceiverModel model) {
        ChromecastStatus status = model.getChromecastStatus();
        if (!player.isMinimized()) {
            player.restartPlayback(status == ChromecastStatus.PLAYING, player.getPlayablePosition(), model.getDuration(), true, false);
        }
    }

    private void applyPosition(PlayerController player, ReceiverModel model) {
        // The receiver's position value is converted for the controller's content type, stored on
        // the controller, and then pushed into the player only when the active player is a
        // ChromecastPlayer.
        long adjusted = PlayerController.adjustPositionForType(player.getContentType2(), model.getPositionValue());
        player.setCastPosition(adjusted);
        if (player.getPlayer() != null && player.getPlayer() instanceof ChromecastPlayer) {
            ((ChromecastPlayer) player.getPlayer()).updateCastPosition(adjusted);
        }
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        ReceiverModel model = null;
        try {
            // A message that fails to parse leaves model null and is ignored after its stack trace
            // is printed.
            model = mapper.readValue(message, ReceiverModel.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (model != null) {
            PlayerController player = PlayerController.getInstance();
            // Unlisted message kinds fall through the switch with no effect.
            switch (model.getCastMessage()) {
                case "streams":
                    FileLogger.logInfo("[CAST] [MessageReceivedCallback] onMessageReceived: CAST_MESSAGE_STREAMS");
                    if (player.getPlayer() != null && player.getPlayer() instanceof ChromecastPlayer) {
                        ((ChromecastPlayer) player.getPlayer()).setAudioTracks(model.getAudio());
                        ((ChromecastPlayer) player.getPlayer()).setSubtitleTracks(model.getSubtitles());
                        // The listener is told to restart, and a PlayerActivity also refreshes its
                        // track lists so the newly set audio and subtitle tracks appear.
                        if (player.getPlayerListenerOrNull() != null) {
                            player.getPlayerListenerOrNull().onPlayerRestart();
                            if (player.getPlayerListenerOrNull() instanceof PlayerActivity) {
                                ((PlayerActivity) player.getPlayerListenerOrNull()).refreshTracks(false);
                            }
                        }
                    }
                    break;
                case "status":
                    FileLogger.logInfo("[CAST] [MessageReceivedCallback] onMessageReceived: CAST_MESSAGE_STATUS");
                    // The model is stored first and the flag is cleared for any non-IDLE status,
                    // so the waiting guard in handleCastStatus can only drop such a status here
                    // for missing content id or type.
                    player.setCastReceiver(model);
                    if (model.getChromecastStatus() != ChromecastStatus.IDLE) {
                        waitingForPlayback = false;
                    }
                    handleCastStatus(CastManager.getContext(), model);
                    if (player.getPlayer() != null && player.getPlayer() instanceof ChromecastPlayer) {
                        ((ChromecastPlayer) player.getPlayer()).onReceiverStatusChanged(model);
                    }
                    // A null or non-positive duration never overwrites the controller's value; for
                    // example a receiver duration of 0 keeps the current one.
                    if (model.getDuration() != null && model.getDuration() > 0 && player.getDuration() != model.getDuration()) {
                        player.updateDuration(model.getDuration());
                    }
                    if (model.getSeekable() != null) {
                        FileLogger.logInfo("[CAST] [MessageReceivedCallback] seekable = " + model.getSeekable());
                        player.setSeekable(model.getSeekable());
                    }
                    // Status messages apply a position only when one is present, whereas position
                    // messages at the next case apply it without this check.
                    if (model.getPosition() != null) {
                        applyPosition(player, model);
                    }
                    break;
                case "error":
                    FileLogger.logInfo("[CAST] [MessageReceivedCallback] onMessageReceived: CAST_MESSAGE_ERROR");
                    player.showError(model.getErrorCode(), model.getErrorMessage(), null);
                    break;
                case "position":
                    applyPosition(player, model);
                    break;
                case "playbackEnded":
                    FileLogger.logInfo("[CAST] [MessageReceivedCallback] onMessageReceived: CAST_MESSAGE_PLAYBACK_ENDED");
                    player.onEnded();
                    break;
            }
        }
    }
}
