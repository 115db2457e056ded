/*
 * Six constants for product types, from OTT to quota.
 */
package app.model3;

public enum ProductType {
    OTT,
    TV_CHANNELS,
    RADIO_CHANNELS,
    SVOD,
    PLTV,
    QUOTA
}
