/*
 * Six constants selecting how items in a list are sorted.
 */
package app.model3;

public enum SortOption {
    BY_ADDED_TO_FAVORITES,
    BY_RELEVANCE,
    BY_TITLE_ASCENDING,
    BY_TITLE_DESCENDING,
    BY_DATE_ADDED,
    BY_YEAR
}
