package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Selects an audio or subtitle track on the receiver by the id it reported in a "streams"
 * message. The language goes along so the receiver can also remember it as the preference; it is
 * null when the id is unknown here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackRequestModel extends SenderModelBase {
    @JsonProperty("id")
    private int mId;

    @JsonProperty("languageIso")
    private String mLanguageIso;

    /**
     * castAction is "audio" or "subtitles".
     */
    public TrackRequestModel(String castAction, String locale, int id, String languageIso) {
        super(castAction, locale);
        mId = id;
        mLanguageIso = languageIso;
    }
}
