package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Names of the title languages used for EPG on foreign channels, EPG on local channels and VOD.
 */
public class ApiTitleLanguages implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("epgForeign")
    private String epgForeign;
    @JsonProperty("epgLocal")
    private String epgLocal;
    @JsonProperty("vod")
    private String vod;

    public String getEpgForeign() {
        return epgForeign;
    }

    public String getEpgLocal() {
        return epgLocal;
    }

    public String getVod() {
        return vod;
    }
}
