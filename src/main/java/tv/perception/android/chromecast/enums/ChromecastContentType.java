package tv.perception.android.chromecast.enums;

import app.model3.StreamType;

/**
 * What the receiver plays, sent with every play request and reported back in "contentType". A
 * channel is told apart further by {@link ChromecastChannelType}.
 */
public enum ChromecastContentType {
    CHANNEL,
    PVR,
    VOD;

    /**
     * LIVE, PLTV and RADIO are channels.
     */
    public static ChromecastContentType from(StreamType type) {
        switch (type) {
            case VOD:
                return VOD;
            case PVR:
                return PVR;
            default:
                return CHANNEL;
        }
    }
}
