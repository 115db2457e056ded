package app.rows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.list.GridItemDecoration;
import app.list.SimpleItemDecoration;
import app.list.SpaceItemDecoration;
import app.util2.AlignedLayoutManager;
import app.util2.GridLayouts;
import tv.perception.clients.mobile.android.R;

/**
 * Builds a titled, horizontally scrolling row of cards, e.g. the recommendations under a VOD.
 */
public class RowBuilder {

    /**
     * A row with the title above a horizontal list of the adapter's items. Cards are sized for
     * the given width in pixels, and the row is inset by padding pixels at both ends. With snap
     * the row lines up its items with the leading edge after scrolling; the snap helper is the
     * row's tag. The list view is tagged with rowId.
     */
    public static ViewGroup createRow(Context context, RecyclerView.Adapter<?> adapter, String title, int width,
                                      int padding, boolean snap, String rowId) {
        ViewGroup row = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_recycler_category, null, false);

        TextView titleView = row.findViewById(R.id.textSectionTitle);
        titleView.setText(title);
        View titleLayout = row.findViewById(R.id.layoutTitle);
        titleLayout.setPaddingRelative(padding, titleLayout.getPaddingTop(), padding, titleLayout.getPaddingBottom());
        row.findViewById(R.id.buttonSectionAction).setVisibility(View.GONE);

        RecyclerView recyclerView = row.findViewById(R.id.recyclerView);
        recyclerView.setTag(rowId);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SimpleItemDecoration(padding));
        recyclerView.addItemDecoration(new SpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.grid_item_spacing)));
        recyclerView.addItemDecoration(new GridItemDecoration(context, width, GridLayouts.ImageRatio.RECOMMENDATION,
                0, 0, R.dimen.grid_item_spacing, 0));
        recyclerView.setAdapter(adapter);

        if (snap) {
            AlignedLayoutManager snapHelper = GridLayouts.createLayoutWithOffset(recyclerView, padding);
            row.setTag(snapHelper);
        }
        return row;
    }
}
