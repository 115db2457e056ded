package tv.perception.android.model.apiShow;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A link to a page about the show at one data provider.
 */
public class ApiUrl implements Serializable
{
    private static final long serialVersionUID = 1L;

    @JsonProperty("providerId")
    private int providerId;
    @JsonProperty("url")
    private String url;

    public int getProviderId()
    {
        return providerId;
    }

    public String getUrl()
    {
        return url;
    }
}
