package tv.perception.android.model;

/**
 * Kinds of VOD pricing options; BYPASS_PURCHASE titles come free with their package.
 */
public enum PricingType {
    BYPASS_PURCHASE
}
