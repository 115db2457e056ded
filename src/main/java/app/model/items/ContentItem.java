package app.model.items;

/**
 * An item that can be shown in a content list; the list delegates pick a view type from the
 * concrete class.
 */
public interface ContentItem {
}
