package app.ui.packages;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Inserts space between consecutive items, except before the first and after the last items.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    /**
     * Creates a new instance.
     * @param spacing space between items.
     */
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int adapterPosFromParent = parent.getChildAdapterPosition(view);
        // This is -1 when there are no items.
        int lastItemPos = state.getItemCount() - 1;

        if (adapterPosFromParent == 0) {
            outRect.set(0, 0, 0, spacing);
        }

        // Only the last item gets no bottom offset. Every other item, the first included, gets
        // spacing below it. For example, with 3 items and spacing 8, the bottoms are 8, 8, 0.
        if ((lastItemPos >= 0) && (adapterPosFromParent == lastItemPos)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, spacing);
        }
    }
}
