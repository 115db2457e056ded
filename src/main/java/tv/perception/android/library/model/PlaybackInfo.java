package tv.perception.android.library.model;

/**
 * The current stream's video size, content duration, buffer fill and the device's bitrate limit.
 */
public class PlaybackInfo extends ChannelInfo {

	private static final long serialVersionUID = 1L;

	protected int videoWidth;

	protected int videoHeight;

	/**
	 * In seconds.
	 */
	protected int contentDuration;

	protected long maxDeviceBitrate;

	/**
	 * Buffered part of the content in percent.
	 */
	protected int bufferFull;


	public PlaybackInfo() {
	}


	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public int getContentDuration() {
		return contentDuration;
	}

	public long getMaxDeviceBitrate() {
		return maxDeviceBitrate;
	}

	public int getBufferFull() {
		return bufferFull;
	}


	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public void setContentDuration(int contentDuration) {
		this.contentDuration = contentDuration;
	}

	public void setMaxDeviceBitrate(long maxDeviceBitrate) {
		this.maxDeviceBitrate = maxDeviceBitrate;
	}

	public void setBufferFull(int bufferFull) {
		this.bufferFull = bufferFull;
	}

}
