package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to a login: the session key of the new session.
 */
public class LoginResponse extends ApiResponse
{
	@JsonProperty("key")
	@JsonAlias("sessionId")
	private String session;

	public String getSession()
	{
		return session;
	}
}
