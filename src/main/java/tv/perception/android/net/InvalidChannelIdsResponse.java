package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Answer to a channel list update: the channel ids the server rejected.
 */
public class InvalidChannelIdsResponse extends ApiResponse
{
	@JsonProperty("invalidChannelIds")
	private ArrayList<Integer> invalidChannelIds;

	public ArrayList<Integer> getInvalidChannelIds()
	{
		return invalidChannelIds;
	}
}
