package tv.perception.android.views.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-delete for the rows of one view holder class. While a row is swiped sideways, the
 * uncovered area is filled with the background color and shows the delete icon, inset by the
 * margin from its edge. Subclasses remove the item in onSwiped.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private final Class<? extends RecyclerView.ViewHolder> swipeableHolder;
    private final ColorDrawable background;
    private final Drawable icon;
    private final int iconMargin;

    /**
     * @param backgroundColor a color value, not a resource id
     * @param iconRes         drawable shown on the uncovered area
     * @param marginRes       dimension between the icon and the row's edge
     */
    public SwipeToDeleteCallback(Context context, Class<? extends RecyclerView.ViewHolder> swipeableHolder,
                                 int backgroundColor, int iconRes, int marginRes) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.swipeableHolder = swipeableHolder;
        this.background = new ColorDrawable(backgroundColor);
        this.icon = ContextCompat.getDrawable(context, iconRes);
        this.iconMargin = context.getResources().getDimensionPixelSize(marginRes);
    }

    /**
     * While this returns true no row can be swiped. By default the adapter is never empty.
     */
    public boolean isAdapterEmpty() {
        return false;
    }

    /**
     * Only rows of the given holder class can be swiped.
     */
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isAdapterEmpty() || !swipeableHolder.isInstance(viewHolder)) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0) {
            int top = itemView.getTop();
            int bottom = itemView.getBottom();
            // dX > 0 uncovers the start (left) side, dX < 0 the end (right) side.
            if (dX > 0) {
                background.setBounds(itemView.getLeft(), top, itemView.getLeft() + (int) dX, bottom);
            } else {
                background.setBounds(itemView.getRight() + (int) dX, top, itemView.getRight(), bottom);
            }
            background.draw(c);

            if (icon != null) {
                int iconHeight = icon.getIntrinsicHeight();
                int iconWidth = icon.getIntrinsicWidth();
                int iconTop = top + (bottom - top - iconHeight) / 2;
                int iconLeft = dX > 0 ? itemView.getLeft() + iconMargin : itemView.getRight() - iconMargin - iconWidth;
                icon.setBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
                // The icon is drawn only once the uncovered area is wide enough to hold it.
                if (Math.abs(dX) > iconMargin + iconWidth) {
                    icon.draw(c);
                }
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
