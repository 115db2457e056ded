package app.adapter2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.t_2;

import app.adapter.DataSource;
import diff.DiffItem;

public class SortedListAdapter extends RecyclerView.h_2 {
    private DataSource<t_2<DiffItem>> sourceProvider;
    private t_2<DiffItem> items;

    public SortedListAdapter(DataSource<t_2<DiffItem>> sourceProvider) {
        this.sourceProvider = sourceProvider;
        // The sorted list reports changes through these callbacks, and each one passes its two
        // ints unchanged to this adapter's q, r or o.
        this.items = new t_2<>(DiffItem.class, new t_2.a_2<DiffItem>() {
            @Override
            public void a(int i, int i2) {
                SortedListAdapter.this.q(i, i2);
            }

            @Override
            public void b(int i, int i2) {
                SortedListAdapter.this.r(i, i2);
            }

            // The same-item and same-content checks are separate, so an entry can match by
            // identity while its shown data still differs.
            @Override
            public boolean c(DiffItem diffItem, DiffItem diffItem2) {
                return diffItem.isSameItem(diffItem2);
            }

            // compareItem alone fixes the order, so positions passed to getItem and binding follow
            // it rather than insertion order.
            @Override
            public int compare(DiffItem diffItem, DiffItem diffItem2) {
                return diffItem.compareItem(diffItem2);
            }

            @Override
            public void f(int i, int i2) {
                SortedListAdapter.this.o(i, i2);
            }

            @Override
            public boolean d(DiffItem diffItem, DiffItem diffItem2) {
                return diffItem.hasSameContent(diffItem2);
            }
        });
    }

    @Override
    public int g() {
        return this.items.h();
    }

    public DiffItem getItem(int i) {
        return this.items.f(i);
    }

    public t_2<DiffItem> getSortedList() {
        return this.items;
    }

    @Override
    public int i(int position) {
        // The whole sorted list goes to the provider, so view type, binding and creation can read
        // items by position.
        return sourceProvider.getItemViewType(items, position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.h_2
    public void u(RecyclerView.f0_2 viewHolder, int position) {
        sourceProvider.bindViewHolder(items, position, viewHolder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.h_2
    public RecyclerView.f0_2 w(ViewGroup viewGroup, int i) {
        return sourceProvider.createViewHolder(viewGroup, i);
    }

    public void addItem(DiffItem diffItem) {
        this.items.a(diffItem);
    }

    public void clear() {
        this.items.d();
    }
}
