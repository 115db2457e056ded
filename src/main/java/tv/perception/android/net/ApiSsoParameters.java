/*
 * Holds the single sign-on settings sent by the server; Jackson fills the three fields, and they
 * are read through the getters.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

public class ApiSsoParameters
{
	@JsonProperty("authorisationUrl")
	private String authorisationUrl;

	@JsonProperty("clientId")
	private String clientId;

	@JsonProperty("redirectUrl")
	private String redirectUrl;

	/**
	 * Built from the app's own sharingScheme string resource plus ://oauth_callback, independent
	 * of the redirectUrl the server sends.
	 */
	public String getAppRedirectUrl()
	{
		return App.getAppContext().getString(R.string.sharingScheme) + "://oauth_callback";
	}

	public String getAuthorisationUrl()
	{
		return authorisationUrl;
	}

	public String getClientId()
	{
		return clientId;
	}

	public String getRedirectUrl()
	{
		return redirectUrl;
	}
}
