package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * T is the whole dataset, not one item. canHandle must be true for an index before bindViewHolder
 * is called with it, because implementations cast the item without checking its type.
 */
public interface ItemDelegate<T> {
	/**
	 * Factory method that builds a suitable {@link RecyclerView.ViewHolder} instance
	 *
	 * @param parent View container used to inflate new View required to build the desired {@link RecyclerView.ViewHolder}.
	 * @return The {@link RecyclerView.ViewHolder} instance matching this delegate.
	 */
	RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

	/**
	 * Tests whether this delegate is able to handle whatever data item is currently staying at the {@code index}
	 * position.
	 *
	 * @param items Whole dataset.
	 * @param index Position of the data item to test against this delegate.
	 * @return {@code true} when this delegate should be called for this very data item, {@code false} otherwise.
	 */
	boolean canHandle(T items, int index);

	/**
	 * Injects data into {@code holder} therefore binding it to a data item.
	 *
	 * @param items  Whole dataset.
	 * @param index  Position of the data item to bind.
	 * @param holder ViewHolder to be injected with the data.
	 */
	void bindViewHolder(T items, int index, RecyclerView.ViewHolder holder);
}
