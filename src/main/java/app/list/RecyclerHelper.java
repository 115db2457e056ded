package app.list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for RecyclerViews that are set up again, e.g. after a configuration change.
 */
public class RecyclerHelper {

    /**
     * Removes every item decoration, so decorations added again do not stack up.
     */
    public static void clearItemDecorations(RecyclerView recyclerView) {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }
}
