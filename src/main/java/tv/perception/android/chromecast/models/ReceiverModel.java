/*
 * Holds one status message parsed from the cast receiver's JSON, read back through getters.
 * Unknown JSON keys are ignored. Every field is boxed, so a key the message leaves out stays null
 * instead of taking a default. getPositionValue and getVolume turn those nulls into fixed
 * defaults, and getPauseInfo combines status and position into one value.
 */
package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import tv.perception.android.chromecast.enums.ChromecastChannelType;
import tv.perception.android.chromecast.enums.ChromecastContentType;
import tv.perception.android.chromecast.enums.ChromecastStatus;

/**
 * Without ignoreUnknown, a receiver message with an extra key would make Jackson's parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiverModel {
    @JsonProperty("castMessage")
    private String mCastMessage;

    @JsonProperty("contentId")
    private Integer mContentId;

    @JsonProperty("contentType")
    private ChromecastContentType mContentType;

    /**
     * Jackson fills this public field through its annotation just like the private ones; its
     * access level does not change the JSON mapping.
     */
    @JsonProperty("channelType")
    public ChromecastChannelType mChannelType;

    @JsonProperty("subtitles")
    private List<SubtitlesModel> mSubtitles;

    @JsonProperty("audio")
    private List<AudioModel> mAudio;

    @JsonProperty("telmeViaDuration")
    private Long telmeViaDuration;

    @JsonProperty("seekable")
    private Boolean mSeekable;

    /**
     * Position and duration are kept as the numbers the receiver sends; this class does no unit
     * conversion.
     */
    @JsonProperty("position")
    private Long mPosition;

    @JsonProperty("duration")
    private Long mDuration;

    @JsonProperty("errorMessage")
    private String mErrorMessage;

    @JsonProperty("errorCode")
    private Integer mErrorCode;

    @JsonProperty("status")
    private ChromecastStatus mChromecastStatus;

    @JsonProperty("volume")
    private Integer mVolume;

    public String getCastMessage() {
        return mCastMessage;
    }

    public Integer getContentId() {
        return mContentId;
    }

    public ChromecastContentType getContentType() {
        return mContentType;
    }

    public ChromecastChannelType getChannelType() {
        return mChannelType;
    }

    public List<SubtitlesModel> getSubtitles() {
        return mSubtitles;
    }

    public List<AudioModel> getAudio() {
        return mAudio;
    }

    public Boolean getSeekable() {
        return mSeekable;
    }

    public Long getPosition() {
        return mPosition;
    }

    public Long getDuration() {
        return mDuration;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public Integer getErrorCode() {
        return mErrorCode;
    }

    public long getPositionValue() {
        // A missing position reads as 0: no "position" key gives 0, while 12000 gives 12000.
        if (mPosition != null) {
            return mPosition;
        }
        else return 0;
    }

    public ChromecastStatus getChromecastStatus() {
        return mChromecastStatus;
    }

    /**
     * The receiver's volume, 0 to 100, or -1 when the message carries none.
     */
    public int getVolume() {
        return mVolume != null ? mVolume : -1;
    }

    /**
     * Where the receiver stands paused: null unless the status is PAUSED and a position came with
     * it.
     */
    public Long getPauseInfo() {
        return mChromecastStatus == ChromecastStatus.PAUSED ? mPosition : null;
    }
}
