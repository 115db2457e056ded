/*
 * Five constants for the type of stream being played.
 */
package app.model3;

public enum StreamType {
    VOD,
    PVR,
    LIVE,
    PLTV,
    RADIO
}
