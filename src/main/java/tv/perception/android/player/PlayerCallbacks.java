/*
 * Lists the events a playback consumer receives: play state changes, seeking, loading, errors,
 * mask changes, thumbnails and view swaps. Only hideControls and onBlackoutHide have default empty
 * bodies, so an implementer must provide every other method.
 */
package tv.perception.android.player;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import app.model3.StreamType;
import app.thumbnail.ThumbnailView;
import player.PlaybackType;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Mask;

public interface PlayerCallbacks {

    ThumbnailView getPlayerViewData();

    void onThumbnailLoaded(ApiThumbnail data, ArrayList<Mask> masks, final Long position, final StreamType streamType);

    void onPlayPaused();

    void onSeekStarted();

    void onPlaying(final boolean fromBuffer);

    void onPlayStarted();

    void onPlayerRestart();

    void onPlayStopped();

    void onSeekEnded();

    void hideLoading();

    void showControls();

    void onPlayerReady();

    void onLoading(final boolean isLoading);

    void onPlaybackClosed();

    void onPlayEnded();

    /**
     * The player and its view are gone.
     */
    void onPlayerReleased();

    void onPlaybackTypeChanged(final PlaybackType type);

    void onPlayCompleted();

    void showErrorAt(int type, String message, long when);

    /**
     * shown tells whether the mask of maskType appears or goes away; message is the text that goes
     * with it.
     */
    void onMaskChanged(MaskManager.MaskType maskType, String message, boolean shown);

    void onPlayerError(final int error, String message, final Bundle options);

    void onPlayViewChanged(final View viewToShow);

    /**
     * Default does nothing, so implementers without controls can skip it.
     */
    default void hideControls() {
    }

    /**
     * A blackout over the picture has ended.
     */
    default void onBlackoutHide() {
    }
}
