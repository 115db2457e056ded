package app.items;

/**
 * Asked by a paged row to load the next page of its category.
 */
public interface CategoryListener {

    /**
     * @param categoryId The id of the category the row shows.
     * @param fromIndex  The number of items the row holds, where the next page starts.
     * @param position   The position of the row among the categories.
     */
    void onLoadMoreContent(Object categoryId, int fromIndex, int position);
}
