package app.items;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.DataSource;
import app.model.items.ContentItem;
import app.rows.AdapterList;

/**
 * A row of one category that loads further pages while its last item is bound, until it holds
 * totalContents items.
 */
public class BaseItemsAdapter extends AdapterList<ContentItem> {

    private final Object categoryId;
    private int totalContents;
    private final int position;
    private String title;
    private final CategoryListener listener;
    /**
     * Item count at the last page request, so each count asks for the next page only once.
     */
    private int requestedAt = -1;

    public BaseItemsAdapter(List<ContentItem> items, Object categoryId, int totalContents, int position, String title,
                            DataSource<?> source, CategoryListener listener) {
        super(items, source);
        this.categoryId = categoryId;
        this.totalContents = totalContents;
        this.position = position;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        super.onBindViewHolder(viewHolder, index);
        int count = getItems().size();
        if (listener != null && index >= count - 1 && count < totalContents && count != requestedAt) {
            requestedAt = count;
            listener.onLoadMoreContent(categoryId, count, position);
        }
    }

    public void clear() {
        requestedAt = -1;
        clearItems();
    }

    public int getTotalContents() {
        return totalContents;
    }

    public void setTotalContents(int totalContents) {
        this.totalContents = totalContents;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
