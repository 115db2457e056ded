package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The platform's default quality level for each network kind. A missing entry stays null.
 */
public class ApiDefaultQualityLevels implements Serializable
{
	private static final long serialVersionUID = 1L;

	@JsonProperty("wifiDefault")
	private ApiDefaultQualityLevel wifiDefault;

	@JsonProperty("mobileDefault")
	private ApiDefaultQualityLevel mobileDefault;

	@JsonProperty("mobileRoamingDefault")
	private ApiDefaultQualityLevel mobileRoamingDefault;

	public ApiDefaultQualityLevel getWifiDefault()
	{
		return wifiDefault;
	}

	public ApiDefaultQualityLevel getMobileDefault()
	{
		return mobileDefault;
	}

	public ApiDefaultQualityLevel getMobileRoamingDefault()
	{
		return mobileRoamingDefault;
	}
}
