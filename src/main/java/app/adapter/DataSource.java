package app.adapter;

import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The delegates of one list: each added {@link ItemDelegate} gets its own view type, in the order
 * added, and the first delegate that can handle a position binds it. T is the whole dataset the
 * delegates read from (usually a List). The fallback delegate takes positions no other delegate
 * handles.
 */
public class DataSource<T> {

    private final SparseArrayCompat<ItemDelegate<Object>> delegates = new SparseArrayCompat<>();
    private ItemDelegate<Object> fallbackDelegate;

    /** View type of the fallback delegate; added delegates count up from 0. */
    private static final int FALLBACK_VIEW_TYPE = Integer.MAX_VALUE - 1;

    @SuppressWarnings("unchecked")
    public DataSource<T> addDelegate(ItemDelegate<?> delegate) {
        delegates.put(delegates.size(), (ItemDelegate<Object>) delegate);
        return this;
    }

    @SuppressWarnings("unchecked")
    public DataSource<T> setFallbackDelegate(ItemDelegate<?> delegate) {
        fallbackDelegate = (ItemDelegate<Object>) delegate;
        return this;
    }

    public int getItemViewType(T items, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).canHandle(items, position)) {
                return delegates.keyAt(i);
            }
        }
        if (fallbackDelegate != null) {
            return FALLBACK_VIEW_TYPE;
        }
        throw new IllegalStateException("No delegate for the item at position " + position);
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return getDelegate(viewType).createViewHolder(parent);
    }

    public void bindViewHolder(T items, int position, RecyclerView.ViewHolder holder) {
        getDelegate(holder.getItemViewType()).bindViewHolder(items, position, holder);
    }

    private ItemDelegate<Object> getDelegate(int viewType) {
        ItemDelegate<Object> delegate = viewType == FALLBACK_VIEW_TYPE ? fallbackDelegate : delegates.get(viewType);
        if (delegate == null) {
            throw new IllegalStateException("No delegate for view type " + viewType);
        }
        return delegate;
    }
}
