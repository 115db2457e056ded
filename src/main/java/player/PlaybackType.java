package player;

/**
 Defines the type of playback that may occur during a playback session
 */
public enum PlaybackType {
    /**
     * Reported to listeners through PlayerListener.onPlaybackTypeChanged when the type switches.
     */
    VIDEO,
    AUDIO,
    CASTING
}
