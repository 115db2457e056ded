/*
 * Switches one list adapter between recent items (mode 0) and popular items (mode 1), and after
 * each switch reports the shown count and mode to a TabChangeListener. The setters only store
 * lists, so setMode must run afterwards for them to appear. A non-empty recent list gets a
 * trailing placeholder that the footer delegate renders.
 */
package search.recent;

import app.adapter.DataSource;
import app.model.items.ContentItem;
import app.rows.AdapterList;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchTabAdapter extends AdapterList {
    private int mode;
    private List recentList;
    private List popularList;
    private TabChangeListener listener;

    public RecentSearchTabAdapter(List<ContentItem> list, DataSource<List<ContentItem>> dataSource, TabChangeListener listener) {
        super(list, dataSource);
        this.listener = listener;
    }

    public int getMode() {
        return this.mode;
    }

    public void removeItem(Object item) {
        super.removeItem(item);
        // Changes the caller's list in place, since setRecentItems keeps the reference it is
        // given.
        this.recentList.remove(item);
        // only the trailing footer item is left
        if (this.recentList.size() == 1) {
            this.recentList.clear();
            notifyDataSetChanged();
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        int count = 0;

        // Any other mode still sets this.mode, but it leaves the items as they were and reports a
        // count of 0.
        if (mode == 0) {
            setItems(this.recentList);
            if (this.recentList != null) {
                // The count includes the trailing placeholder, so two terms report 3.
                count = this.recentList.size();
            }
        } else if (mode == 1) {
            setItems(this.popularList);
            if (this.popularList != null) {
                count = this.popularList.size();
            }
        }

        notifyDataSetChanged();
        listener.onModeChanged(count, mode);
    }

    public void setRecentItems(List recentList) {
        this.recentList = recentList;
        if (recentList == null) {
            this.recentList = new ArrayList<>();
        }

        // trailing item rendered as the clear-history footer
        if (this.recentList.size() > 0) {
            this.recentList.add(new PlaceholderItem());
        }
    }

    public void setPopularItems(List popularList) {
        if (recentList == null)
            recentList = new ArrayList<>();

        this.popularList = popularList;
    }

    public interface TabChangeListener {
        void onModeChanged(int count, int mode);
    }

    private static class PlaceholderItem implements ContentItem {
    }
}
