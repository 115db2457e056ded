package tv.perception.android.library.player;

/**
 * Common encryption schemes a DRM-protected stream can use.
 */
public enum DrmEncryptionMethod {
	CENC_AES_CTR,
	CBCS_AES_CBC
}
