package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to adding content to the profile: the id of the new profile content entry.
 */
public class ApiAddProfileContent extends ApiResponse
{
	@JsonProperty("id")
	private int id;

	public int getId()
	{
		return id;
	}
}
