package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Moves the receiver's playback to a position, given like in {@link PlayRequestModel}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeekRequestModel extends SenderModelBase {
    @JsonProperty("position")
    private long mPosition;

    public SeekRequestModel(String locale, long position) {
        super("seek", locale);
        mPosition = position;
    }
}
