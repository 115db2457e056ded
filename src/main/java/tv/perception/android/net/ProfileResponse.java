package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import tv.perception.android.model.Profile;

/**
 * One profile with its settings.
 */
public class ProfileResponse extends ApiResponse
{
	@JsonProperty("profile")
	private Profile profile;

	public Profile getProfile()
	{
		return profile;
	}
}
