package tv.perception.android.chromecast.enums;

/**
 * The kind of channel the receiver plays, in "channelType"; absent for recordings and VOD.
 */
public enum ChromecastChannelType {
    TV,
    RADIO
}
