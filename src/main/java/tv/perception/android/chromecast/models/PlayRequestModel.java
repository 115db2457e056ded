package tv.perception.android.chromecast.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import tv.perception.android.chromecast.enums.ChromecastChannelType;
import tv.perception.android.chromecast.enums.ChromecastContentType;

/**
 * Asks the receiver to play a channel, recording or VOD title. The receiver fetches the stream
 * with the user token and the profile itself, as the app's own requests carry them. channelType is left out for recordings and VOD.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PlayRequestModel extends SenderModelBase {
    @JsonProperty("contentId")
    private int mContentId;

    @JsonProperty("contentType")
    private ChromecastContentType mContentType;

    @JsonProperty("channelType")
    private ChromecastChannelType mChannelType;

    /**
     * Channels: delay behind live in milliseconds, 0 is live. Recordings and VOD: milliseconds
     * into the content.
     */
    @JsonProperty("position")
    private long mPosition;

    @JsonProperty("autoStart")
    private boolean mAutoStart;

    @JsonProperty("userToken")
    private String mUserToken;

    @JsonProperty("profileGuid")
    private long mProfileGuid;

    public PlayRequestModel(String locale, int contentId, ChromecastContentType contentType,
                            ChromecastChannelType channelType, long position, boolean autoStart,
                            String userToken, long profileGuid) {
        super("play", locale);
        mContentId = contentId;
        mContentType = contentType;
        mChannelType = channelType;
        mPosition = position;
        mAutoStart = autoStart;
        mUserToken = userToken;
        mProfileGuid = profileGuid;
    }
}
