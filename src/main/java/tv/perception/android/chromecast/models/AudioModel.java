package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One audio track of the stream the receiver plays, from the "audio" list of a "streams" message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AudioModel {
    @JsonProperty("id")
    private int mId;

    @JsonProperty("languageIso")
    private String mLanguageIso;

    @JsonProperty("visuallyImpaired")
    private boolean mVisuallyImpaired;

    @JsonProperty("surround")
    private boolean mSurround;

    @JsonProperty("selected")
    private boolean mSelected;

    public int getId() {
        return mId;
    }

    public String getLanguageIso() {
        return mLanguageIso;
    }

    public boolean isVisuallyImpaired() {
        return mVisuallyImpaired;
    }

    public boolean isSurround() {
        return mSurround;
    }

    public boolean isSelected() {
        return mSelected;
    }
}
