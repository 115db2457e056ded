package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to starting an OTP login: whether the phone number belongs to an existing subscriber.
 * Null when the server does not say.
 */
public class StartOtpLoginResponse extends ApiResponse
{
	@JsonProperty("existingSubscriber")
	private Boolean existingSubscriber;

	public Boolean getExistingSubscriber()
	{
		return existingSubscriber;
	}
}
