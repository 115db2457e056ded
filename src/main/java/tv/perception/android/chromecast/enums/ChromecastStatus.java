package tv.perception.android.chromecast.enums;

/**
 * Playback state the receiver reports in the "status" field of its messages.
 */
public enum ChromecastStatus {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED,
    ERROR
}
