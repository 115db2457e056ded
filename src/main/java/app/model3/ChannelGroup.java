/*
 * Two constants separating TV channels from radio channels.
 */
package app.model3;

public enum ChannelGroup {
    TV,
    RADIO
}
