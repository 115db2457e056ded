package diff;

/**
 * <p>
 * This interface must be implemented by any object that you wish to add to the {@link androidx.recyclerview.widget.SortedList}
 * and control its behavior in relation to other items in the list.
 *
 */
public interface DiffItem {
    /**
     * Return true if this item represents the same object represented by the given item.
     * <p>
     * For example, if your items have unique ids, this method should check their equality.
     *
     * @param other The other item representing the object that might correspond to this item.
     * @return True if this item and the other item refers to the same object, false otherwise.
     */
    boolean isSameItem(DiffItem other);

    /**
     *
     * Return true if this item has the same content payload as the other given item.
     *
     * @param other The other item that should be compared to this item.
     * @return True if the contents of the items are the same, false otherwise.
     */
    boolean hasSameContent(DiffItem other);

    /**
     * <p>
     * This method is to compare this item with the other items already in the data set, so that
     * a new item can be placed correctly in the sorted list.
     *
     * @param other Other DiffItem object to compare with.
     * @return negative (below 0) value if this item should be placed before 'other'.<br>
     * positive (above 0) value if this item should be placed after 'other'<br>
     * 0 if there is no specific order between these items.
     */
    int compareItem(DiffItem other);
}
