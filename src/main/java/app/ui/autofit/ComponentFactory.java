package app.ui.autofit;

import android.content.Context;

import app.util2.GridLayouts;

import app.list.GridItemDecoration;
import app.list.SimpleItemDecoration;
import app.list.SpaceItemDecoration;

public class ComponentFactory {

    public static SpaceItemDecoration createSized(int space) {
        return new SpaceItemDecoration(space);
    }

    public static GridItemDecoration createWithWidthAndSize(Context context, int width, GridLayouts.ImageRatio ratio, int spacing, int maxColumns) {
        // Passes zeros for the start and end padding, with spacing and maxColumns last.
        return new GridItemDecoration(context, width, ratio, 0, 0, spacing, maxColumns);
    }

    /**
     * The default decoration uses zero for spacing and maxColumns.
     */
    public static GridItemDecoration createDefault(Context context, GridLayouts.ImageRatio ratio, int padding) {
        return createWithSize(context, ratio, padding, 0, 0);
    }

    public static GridItemDecoration createWithSize(Context context, GridLayouts.ImageRatio ratio, int padding, int spacing, int maxColumns) {
        // padding is passed twice, so the start and end padding always match.
        return new GridItemDecoration(context, ratio, padding, padding, spacing, maxColumns);
    }

    public static SimpleItemDecoration createSimple(int space) {
        return new SimpleItemDecoration(space);
    }

}
