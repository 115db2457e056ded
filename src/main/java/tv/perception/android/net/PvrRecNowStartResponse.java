package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import tv.perception.android.model.PvrCurrentRecording;

/**
 * Answer to "record now": the recording that runs on the channel.
 */
public class PvrRecNowStartResponse extends ApiResponse
{
	@JsonProperty("recording")
	private PvrCurrentRecording recording;

	public PvrCurrentRecording getRecording()
	{
		return recording;
	}
}
