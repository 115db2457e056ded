package app.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.GridLayouts;

/**
 * Gives every item the width of one column, so that as many columns fit across the width as the
 * image ratio calls for (see {@link GridLayouts#getColumnCount}). The width is measured between
 * the start and end padding, less the spacing between columns; all three are dimen resources (0
 * for none). maxColumns limits the number of columns (0: no limit).
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int columnWidth;

    /**
     * Columns across the whole screen width.
     */
    public GridItemDecoration(Context context, GridLayouts.ImageRatio ratio, @DimenRes int paddingStart,
                              @DimenRes int paddingEnd, @DimenRes int spacing, int maxColumns) {
        columnWidth = limitColumns(context, GridLayouts.calculateColumnsForFixedWidth(context, ratio, paddingStart, paddingEnd, spacing),
                screenWidth(context), paddingStart, paddingEnd, spacing, maxColumns);
    }

    /**
     * Columns across the given width in pixels.
     */
    public GridItemDecoration(Context context, int width, GridLayouts.ImageRatio ratio, @DimenRes int paddingStart,
                              @DimenRes int paddingEnd, @DimenRes int spacing, int maxColumns) {
        columnWidth = limitColumns(context, GridLayouts.calculateColumnsAndWidth(context, width, ratio, paddingStart, paddingEnd, spacing),
                width, paddingStart, paddingEnd, spacing, maxColumns);
    }

    /**
     * The column width, recomputed for maxColumns columns when more would fit.
     */
    private static int limitColumns(Context context, Pair<Integer, Integer> columns, int width, @DimenRes int paddingStart,
                                    @DimenRes int paddingEnd, @DimenRes int spacing, int maxColumns) {
        if (maxColumns > 0 && columns.first > maxColumns) {
            int free = width - pixels(context, paddingStart) - pixels(context, paddingEnd)
                    - pixels(context, spacing) * (maxColumns - 1);
            return free / maxColumns;
        }
        return columns.second;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.width != columnWidth) {
            params.width = columnWidth;
            view.setLayoutParams(params);
        }
        outRect.setEmpty();
    }

    private static int pixels(Context context, @DimenRes int dimen) {
        return dimen != 0 ? context.getResources().getDimensionPixelSize(dimen) : 0;
    }

    private static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
