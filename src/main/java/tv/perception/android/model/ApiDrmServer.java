package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import tv.perception.android.library.player.DrmType;

/**
 * A DRM licence server of the platform and the DRM system it serves.
 */
public class ApiDrmServer implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("type")
    private DrmType type;
    @JsonProperty("serverUrl")
    private String serverUrl;

    public DrmType getType() {
        return type;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
