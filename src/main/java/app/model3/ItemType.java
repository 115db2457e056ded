/*
 * Three constants classifying items as bookmark event, provider or category.
 */
package app.model3;

public enum ItemType {
    BOOKMARK_EVENT_TYPE,
    VOD_CONTENT_PROVIDER,
    VOD_CATEGORY
}
