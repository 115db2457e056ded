package app.ui.autofit;

import android.content.Context;

import app.util2.GridLayouts;

import app.list.GridItemDecoration;
import app.list.SimpleItemDecoration;
import app.list.SpaceItemDecoration;

public class ComponentFactory {

    public static SpaceItemDecoration createSized(int val) {
        return new SpaceItemDecoration(val);
    }

    public static GridItemDecoration createWithListenerAndSize(Context context, int val, GridLayouts.ImageRatio ratio, int dp, int dp2) {
        // Passes zeros for the two middle constructor values, with the sizes last.
        return new GridItemDecoration(context, val, ratio, 0, 0, dp, dp2);
    }

    /**
     * The default decoration uses zero for the last two sizes.
     */
    public static GridItemDecoration createDefault(Context context, GridLayouts.ImageRatio ratio, int dp) {
        return createWithSize(context, ratio, dp, 0, 0);
    }

    public static GridItemDecoration createWithSize(Context context, GridLayouts.ImageRatio ratio, int dp, int dp2, int dp3) {
        // dp is passed twice, so the first two spacing values always match.
        return new GridItemDecoration(context, ratio, dp, dp, dp2, dp3);
    }

    public static SimpleItemDecoration createSimple(int dp) {
        return new SimpleItemDecoration(dp);
    }

}
