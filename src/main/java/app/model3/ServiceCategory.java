/*
 * Four constants grouping services as TV, radio, PVR or VOD.
 */
package app.model3;

public enum ServiceCategory {
    TV,
    RADIO,
    PVR,
    VOD
}
