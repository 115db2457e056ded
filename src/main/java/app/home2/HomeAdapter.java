/*
 * Adapter for a plain list of content items that applies one fixed image ratio to every card
 * holder before the base adapter binds the row. The ratio is set once at construction. The shorter
 * constructor fills the category fields with defaults so an uncategorised list can reuse the base
 * adapter.
 */
package app.home2;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DataSource;
import app.items.BaseItemsAdapter;
import app.items.CategoryListener;
import app.model.items.ContentItem;
import app.rows.RowBinder;
import app.util2.GridLayouts;

import java.util.List;

public class HomeAdapter extends BaseItemsAdapter {

    /**
     * Given to every RowBinder.CardHolder on each bind; never changed after construction.
     */
    private final GridLayouts.ImageRatio imageRatio;

    public HomeAdapter(List<ContentItem> items, int categoryId, int totalContents, int position, String title, DataSource<List<ContentItem>> source,
                       CategoryListener categoryListener, GridLayouts.ImageRatio imageRatio) {
        super(items, categoryId, totalContents, position, title, source, categoryListener);
        this.imageRatio = imageRatio;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        if (viewHolder instanceof RowBinder.CardHolder) {
            RowBinder.CardHolder h = (RowBinder.CardHolder) viewHolder;
            // Set before super.onBindViewHolder binds the item. Holders of other types are bound
            // by the base class unchanged.
            h.setImageStyle(imageRatio);
        }
        super.onBindViewHolder(viewHolder, index);
    }

    public HomeAdapter(List<ContentItem> items, DataSource<List<ContentItem>> source, GridLayouts.ImageRatio imageRatio) {
        // Covers every given item: category id 0, total items.size() (12 items gives 12),
        // position 0, no title and no category listener.
        this(items, 0, items.size(), 0, null, source, null, imageRatio);
    }

}
