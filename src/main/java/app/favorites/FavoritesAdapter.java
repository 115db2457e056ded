/*
 * Backs a favorites grid that holds a mixed list of Epg and Channel objects, turning each into a
 * grid cell through GridItemViews according to its runtime type. The owner sizes the grid with
 * applyGridLayout and then hands over a fresh list with setItems, which triggers a redraw.
 * getItemId returns the position, so ids change whenever the list changes.
 */
package app.favorites;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.core.util.Pair;

import java.util.ArrayList;

import app.util2.GridLayouts;

import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.views.GridItemViews;
import tv.perception.clients.mobile.android.R;

/**
 * Adapter to show the user's favorites being either channels or epg
 */
public class FavoritesAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so getCount and isEmpty work before the first setItems call.
     */
    private ArrayList<Object> items = new ArrayList<>();

    private Pair<Integer, Integer> getGridSize(Context context) {
        return GridLayouts.calculateColumnsForFixedWidth(
                context,
                GridLayouts.ImageRatio.SQUARE,
                R.dimen.space_list,
                R.dimen.space_list,
                R.dimen.grid_item_spacing);
    }

    /**
     * A null argument keeps the current list instead of replacing it. A non-null list is stored by
     * reference, so later changes the caller makes to it show up here.
     */
    public void setItems(ArrayList<Object> items) {
        if(items != null) {
            this.items = items;
        }
        if(this.items == null) {
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * The pair from GridLayouts carries the column count first and the column width second, and
     * both are applied to the GridView.
     */
    public void applyGridLayout(Context context, GridView gridView) {
        Pair<Integer, Integer> columns = getGridSize(context);
        int numColumns = columns.first;
        int columnWidth = columns.second;

        gridView.setColumnWidth(columnWidth);
        gridView.setNumColumns(numColumns);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Object item = getItem(position);
        // Epg is checked before Channel, and an item of any other type yields a null view.
        if (item instanceof Epg) {
            return GridItemViews.bindEpgItem(convertView, parent, (Epg) item, true);
        } else if (item instanceof Channel) {
            return GridItemViews.bindChannelItem(convertView, parent, (Channel) item, true);
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
