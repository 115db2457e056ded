package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows all use one layout; subclasses turn an inflated row into a holder that binds
 * items of type T.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    @LayoutRes
    private final int layoutRes;
    private final List<T> items;

    public BaseAdapter(@LayoutRes int layoutRes, List<T> items) {
        this.layoutRes = layoutRes;
        this.items = items != null ? items : new ArrayList<>();
    }

    /**
     * The holder for a freshly inflated row.
     */
    public abstract BaseViewHolder<T> createViewHolder(View itemView);

    /**
     * The layout every row is inflated from.
     */
    @LayoutRes
    public int getLayoutId() {
        return layoutRes;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Appends the item; the caller notifies the change.
     */
    public void addItem(T item) {
        items.add(item);
    }

    /**
     * Removes every item; the caller notifies the change.
     */
    public void clearAll() {
        items.clear();
    }

    /**
     * Drops the items when the list is torn down.
     */
    public void release() {
        items.clear();
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
