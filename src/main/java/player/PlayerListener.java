package player;

import android.os.Bundle;

import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.library.model.ChannelData;

/**
 Callbacks through which a player reports its state
 */
public interface PlayerListener {

    void onEvent(int code, String message, Bundle extras);
    void onPlaybackTypeChanged(PlaybackType playbackType);
    void onPositionChanged(long position);
    void onSeek(long seekTo);
    void onFormatChanged(ChannelData data);
    void onDurationChanged(Long duration);
    void onFrameRateChanged(float frameRate);
    void onTrackEvent(int type, Object tracks);
    /**
     * BasePlayer calls this on completion, after the player has already been released.
     */
    void onEnded();
    /**
     * The stream played to its end; the player is still there, unlike with onEnded.
     */
    void onPlaybackEnded();
    void onBufferingStarted(boolean firstStart);
    void onBufferingEnded(boolean ready);
    void onReady();
    void onFailure(Exception e);
    /**
     * Players that do not render here (a cast receiver) report their state with these.
     */
    void setPlaying(boolean playing);
    void setPlaybackType(PlaybackType playbackType);
    void setReady(boolean ready);
    /**
     * The receiver paused; pausedAt is where, as its status messages give positions, or null when
     * it is not known.
     */
    void onPaused(Long pausedAt);
    /**
     * The receiver's volume (0 to 100, -1 unknown) and what it plays.
     */
    void onCastInfoChanged(int volume, ChromecastContentType contentType);
    void onError(int code, String message, Bundle extras);
}
