package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The subscribe button a package offers: its label, the link it opens and a promotional
 * description.
 */
public class SubscribeButton implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("buttonText")
    private String buttonText;
    @JsonProperty("url")
    private String url;
    @JsonProperty("description")
    private String description;

    public String getButtonText() {
        return buttonText;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
