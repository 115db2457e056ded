package tv.perception.android.chromecast.enums;

/**
 * What the receiver plays, sent with every play request and reported back in "contentType". A
 * channel is told apart further by {@link ChromecastChannelType}.
 */
public enum ChromecastContentType {
    CHANNEL,
    PVR,
    VOD
}
