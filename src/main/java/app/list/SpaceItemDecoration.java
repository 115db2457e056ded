package app.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between items: in a grid after every item to its end and below it, in a list between
 * neighbouring items only.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount() - 1;
        boolean rtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL;
        if (layoutManager instanceof GridLayoutManager) {
            setEnd(outRect, space, rtl);
            outRect.bottom = space;
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            if (!last) {
                setEnd(outRect, space, rtl);
            }
        } else if (!last) {
            outRect.bottom = space;
        }
    }

    private static void setEnd(Rect outRect, int value, boolean rtl) {
        if (rtl) {
            outRect.left = value;
        } else {
            outRect.right = value;
        }
    }
}
