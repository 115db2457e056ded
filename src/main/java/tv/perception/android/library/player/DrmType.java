package tv.perception.android.library.player;

/**
 * DRM systems a stream can be protected with.
 */
public enum DrmType {
	WIDEVINE,
	PLAY_READY,
	CLEAR_KEY
}
