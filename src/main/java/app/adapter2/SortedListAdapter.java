/*
 * Shows DiffItem objects in a RecyclerView in the order set by DiffItem.compareItem. It keeps them
 * in a SortedList whose callbacks turn each insert, removal, move and change into the adapter's
 * matching notify call. View types, view-holder creation and binding are all handed to the
 * DataSource, which receives the list itself plus a position. Items come in through addItem or
 * through the list returned by getSortedList, and either way the RecyclerView is told of the
 * change.
 */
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
            public void onInserted(int position, int count) {
                SortedListAdapter.this.notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                SortedListAdapter.this.notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                SortedListAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            // SortedList uses this, along with compare, to tell when an added item stands for one
            // already in the list, so the old entry is updated in place instead of a second row
            // being inserted.
            @Override
            public boolean areItemsTheSame(DiffItem item1, DiffItem item2) {
                return item1.isSameItem(item2);
            }

            // Decides each item's position in the list; items this ranks equal are then checked
            // with areItemsTheSame.
            @Override
            public int compare(DiffItem item1, DiffItem item2) {
                return item1.compareItem(item2);
            }

            @Override
            public void onChanged(int position, int count) {
                SortedListAdapter.this.notifyItemRangeChanged(position, count);
            }

            // Checked only for items judged the same; false makes the list report onChanged so the
            // row is rebound.
            @Override
            public boolean areContentsTheSame(DiffItem item1, DiffItem item2) {
                return item1.hasSameContent(item2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public DiffItem getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The live list is returned, so edits made through it also reach the RecyclerView via the
     * callbacks.
     */
    public SortedList<DiffItem> getSortedList() {
        return this.items;
    }

    @Override
    public int getItemViewType(int position) {
        return sourceProvider.getItemViewType(items, position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        sourceProvider.bindViewHolder(items, position, viewHolder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return sourceProvider.createViewHolder(viewGroup, viewType);
    }

    public void addItem(DiffItem diffItem) {
        this.items.add(diffItem);
    }

    public void clear() {
        this.items.clear();
    }
}
