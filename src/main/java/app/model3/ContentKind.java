/*
 * Seven constants tagging what kind of content an item represents.
 */
package app.model3;

public enum ContentKind {
    GENERIC,
    SUBSCRIPTION_PACKAGE,
    VOD_CATEGORY,
    VOD_CONTENT,
    TV_CHANNEL,
    RADIO_CHANNEL,
    EPG_ENTRY
}
