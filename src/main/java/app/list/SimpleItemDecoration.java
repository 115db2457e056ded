package app.list;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space before the first and after the last item of a horizontal row, so the row starts and ends
 * inset while its items scroll to the edges.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SimpleItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean rtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL;
        if (position == 0) {
            if (rtl) {
                outRect.right = space;
            } else {
                outRect.left = space;
            }
        }
        if (position == state.getItemCount() - 1) {
            if (rtl) {
                outRect.left = space;
            } else {
                outRect.right = space;
            }
        }
    }
}
