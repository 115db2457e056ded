package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to adding a profile: the guid of the new profile.
 */
public class ProfileAddResponse extends ApiResponse
{
	@JsonProperty("profileGuid")
	private long profileGuid;

	public long getProfileGuid()
	{
		return profileGuid;
	}
}
