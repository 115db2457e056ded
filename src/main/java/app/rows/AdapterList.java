package app.rows;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.DataSource;

/**
 * RecyclerView adapter over a list of items whose view types, holders and binding come from the
 * delegates of a {@link DataSource}. The delegates get the whole list and a position.
 */
public class AdapterList<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final DataSource<Object> dataSource;
    private List<T> items;

    @SuppressWarnings("unchecked")
    public AdapterList(List<T> items, DataSource<?> dataSource) {
        this.items = items != null ? items : new ArrayList<>();
        this.dataSource = (DataSource<Object>) dataSource;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Shows the given list instead of the current one.
     */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the current list with the given items.
     */
    public void updateItems(List<T> newItems) {
        if (newItems != items) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<? extends T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void removeItem(T item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Rebinds every item, e.g. after their state changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    /**
     * Drops the items when the list is torn down, so the adapter holds no content any more.
     */
    public void release() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataSource.getItemViewType(items, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return dataSource.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        dataSource.bindViewHolder(items, position, holder);
    }
}
