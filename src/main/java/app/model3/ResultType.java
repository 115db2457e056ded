/*
 * Five constants naming result kinds: mixed, VOD, EPG, promotion, radio.
 */
package app.model3;

public enum ResultType {
    MIXED,
    VOD,
    EPG,
    PROMOTION,
    RADIO
}
