package tv.perception.android.library.model;

/**
 * Playback info with the figures of the whole viewing session: bitrates in bits per second,
 * durations in seconds, quality switches and rebuffering counts.
 */
public class PlaybackStatistics extends PlaybackInfo {

	private static final long serialVersionUID = 1L;

	protected int sessionDuration;

	protected long currentBitrate;

	protected long averageBitrateInSession;

	protected long lastDownloadBitrate;

	protected long averageDownloadBitrate;

	protected int switchedToLowerQuality;

	protected int switchedToHigherQuality;

	protected int timesInRebuffering;

	protected int averageTimeInRebuffering;

	protected String networkType;

	protected String additionalInfo;


	public PlaybackStatistics() {
	}


	public int getSessionDuration() {
		return sessionDuration;
	}

	public long getCurrentBitrate() {
		return currentBitrate;
	}

	public long getAverageBitrateInSession() {
		return averageBitrateInSession;
	}

	public long getLastDownloadBitrate() {
		return lastDownloadBitrate;
	}

	public long getAverageDownloadBitrate() {
		return averageDownloadBitrate;
	}

	public int getSwitchedToLowerQuality() {
		return switchedToLowerQuality;
	}

	public int getSwitchedToHigherQuality() {
		return switchedToHigherQuality;
	}

	public int getTimesInRebuffering() {
		return timesInRebuffering;
	}

	public int getAverageTimeInRebuffering() {
		return averageTimeInRebuffering;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}


	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

}
