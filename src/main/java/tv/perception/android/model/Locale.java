/*
 * Locale settings from the server: id, name, number separators, default flag and right-to-left
 * flag. The JSON "currencies" key is ignored on read, and only the id has a getter; toString
 * prints every field for logging.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(value = {"currencies"})
public class Locale extends ApiImage
{

	private static final long serialVersionUID = -5342468135820644419L;
	@JsonProperty("localeId")
	private String localeId;
	@JsonProperty("name")
	private String name;
	@JsonProperty("decimalSeparator")
	private String decimalSeparator;
	@JsonProperty("groupSeparator")
	private String groupSeparator;
	// The JSON key "default" is a Java keyword, so it maps to defaultLocale.
	@JsonProperty("default")
	private boolean defaultLocale;
	@JsonProperty("rtl")
	private boolean rtl;

	public Locale()
	{
	}

	public String getLocaleId()
	{
		return localeId;
	}

	@Override
	public String toString()
	{
		return "LocaleId:" + localeId + " name:" + name + " decimalSeparator:" + decimalSeparator + " groupSeparator:" + groupSeparator + " default:" + defaultLocale + " rtl:" + rtl;
	}

}
