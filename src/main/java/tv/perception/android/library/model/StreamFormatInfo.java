package tv.perception.android.library.model;

/**
 * Format of the media being loaded: video size, bitrates in bits per second, frame rate and
 * codecs.
 */
public class StreamFormatInfo extends ChannelData {

	private static final long serialVersionUID = 1L;

	protected int width;

	protected int height;

	protected int averageBitrate;

	protected int bitrate;

	protected int peakBitrate;

	protected float frameRate;

	protected String codecs;


	public StreamFormatInfo() {
	}


	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getAverageBitrate() {
		return averageBitrate;
	}

	public int getBitrate() {
		return bitrate;
	}

	public int getPeakBitrate() {
		return peakBitrate;
	}

	public float getFrameRate() {
		return frameRate;
	}

	public String getCodecs() {
		return codecs;
	}


	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setAverageBitrate(int averageBitrate) {
		this.averageBitrate = averageBitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public void setPeakBitrate(int peakBitrate) {
		this.peakBitrate = peakBitrate;
	}

	public void setFrameRate(float frameRate) {
		this.frameRate = frameRate;
	}

	public void setCodecs(String codecs) {
		this.codecs = codecs;
	}

}
