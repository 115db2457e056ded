package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import tv.perception.android.model.Profile;

/**
 * All profiles of the account.
 */
public class ProfilesResponse extends ApiResponse
{
	@JsonProperty("profiles")
	private ArrayList<Profile> profiles;

	public ArrayList<Profile> getProfiles()
	{
		return profiles;
	}
}
