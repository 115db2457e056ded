package app.adapter2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import app.adapter.DataSource;
import diff.DiffItem;

public class SortedListAdapter extends RecyclerView.Adapter {
    private DataSource<SortedList<DiffItem>> sourceProvider;
    private SortedList<DiffItem> items;

    public SortedListAdapter(DataSource<SortedList<DiffItem>> sourceProvider) {
        this.sourceProvider = sourceProvider;
        // The sorted list reports changes through these callbacks, and each one passes its two
        // ints unchanged to this adapter's matching notifyItemRange or notifyItemMoved call.
        this.items = new SortedList<>(DiffItem.class, new SortedList.Callback<DiffItem>() {
            @Override
            public void onInserted(int i, int i2) {
                SortedListAdapter.this.notifyItemRangeInserted(i, i2);
            }

            @Override
            public void onRemoved(int i, int i2) {
                SortedListAdapter.this.notifyItemRangeRemoved(i, i2);
            }

            @Override
            public void onMoved(int i, int i2) {
                SortedListAdapter.this.notifyItemMoved(i, i2);
            }

            // The same-item and same-content checks are separate, so an entry can match by
            // identity while its shown data still differs.
            @Override
            public boolean areItemsTheSame(DiffItem diffItem, DiffItem diffItem2) {
                return diffItem.isSameItem(diffItem2);
            }

            // compareItem alone fixes the order, so positions passed to getItem and binding follow
            // it rather than insertion order.
            @Override
            public int compare(DiffItem diffItem, DiffItem diffItem2) {
                return diffItem.compareItem(diffItem2);
            }

            @Override
            public void onChanged(int i, int i2) {
                SortedListAdapter.this.notifyItemRangeChanged(i, i2);
            }

            @Override
            public boolean areContentsTheSame(DiffItem diffItem, DiffItem diffItem2) {
                return diffItem.hasSameContent(diffItem2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public DiffItem getItem(int i) {
        return this.items.get(i);
    }

    public SortedList<DiffItem> getSortedList() {
        return this.items;
    }

    @Override
    public int getItemViewType(int position) {
        // The whole sorted list goes to the provider, so view type, binding and creation can read
        // items by position.
        return sourceProvider.getItemViewType(items, position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        sourceProvider.bindViewHolder(items, position, viewHolder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return sourceProvider.createViewHolder(viewGroup, i);
    }

    public void addItem(DiffItem diffItem) {
        this.items.add(diffItem);
    }

    public void clear() {
        this.items.clear();
    }
}
