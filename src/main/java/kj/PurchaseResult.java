package kj;

/**
 * How the platform charges a VOD purchase; WALLET takes the price from the user's wallet. Values
 * the app does not know are read as null.
 */
public enum PurchaseResult {
    WALLET
}
