package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A default quality level sent by the platform: the quality group it refers to, or one of the
 * "no limit" and "do not allow playback" choices.
 */
public class ApiDefaultQualityLevel implements Serializable
{
	private static final long serialVersionUID = 1L;

	@JsonProperty("groupId")
	private int groupId;

	@JsonProperty("noLimit")
	private boolean noLimit;

	@JsonProperty("doNotAllowPlayback")
	private boolean doNotAllowPlayback;

	public int getGroupId()
	{
		return groupId;
	}

	public boolean isNoLimit()
	{
		return noLimit;
	}

	public boolean isDoNotAllowPlayback()
	{
		return doNotAllowPlayback;
	}
}
