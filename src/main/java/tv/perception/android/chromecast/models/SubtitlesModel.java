package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One subtitle track of the stream the receiver plays, from the "subtitles" list of a "streams"
 * message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubtitlesModel {
    @JsonProperty("id")
    private int mId;

    @JsonProperty("languageIso")
    private String mLanguageIso;

    @JsonProperty("hearingImpaired")
    private boolean mHearingImpaired;

    @JsonProperty("selected")
    private boolean mSelected;

    public int getId() {
        return mId;
    }

    public String getLanguageIso() {
        return mLanguageIso;
    }

    public boolean isHearingImpaired() {
        return mHearingImpaired;
    }

    public boolean isSelected() {
        return mSelected;
    }
}
