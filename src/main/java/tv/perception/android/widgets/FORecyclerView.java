/*
 * A RecyclerView that draws children outside its padding and bounds, and decides per gesture
 * whether to take touches away from its children. A scroll listener keeps a flag of whether the
 * list is moving. The down event records the start point, and while the list is moving it is
 * passed to the base class as an up event. Move events are only intercepted when the layout
 * manager can scroll along the larger of the two offsets.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class FORecyclerView extends RecyclerView {
    private float startX = 0;
    private float startY = 0;
    private boolean scrolling = false;

    // Track whether the list is currently scrolling
    {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any state other than idle counts as scrolling, including dragging and settling.
                scrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
            }
        });
    }

    public FORecyclerView(Context context) {
        this(context, null);
    }

    public FORecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FORecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        disableClipping();
    }

    private void disableClipping() {
        // Lets items and their effects draw into the padding area and beyond their bounds instead
        // of being cut off.
        setClipToPadding(false);
        setClipChildren(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LayoutManager lm = getLayoutManager();

        if (lm == null) {
            // Without a layout manager there is no scroll direction to test, so the base behaviour
            // is used.
            return super.onInterceptTouchEvent(ev);
        }

        boolean intercept = true;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();

                // A touch during scrolling is passed on as an up event
                if (scrolling) {
                    // A copy is changed rather than ev, which still goes on to its target. recycle
                    // returns the copy to the event pool.
                    MotionEvent duplicate = MotionEvent.obtain(ev);
                    duplicate.setAction(MotionEvent.ACTION_UP);

                    boolean result = super.onInterceptTouchEvent(duplicate);
                    duplicate.recycle();

                    return result;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float touchMoveX = ev.getX();
                float touchMoveY = ev.getY();

                // For example, a move 30 px sideways and 10 px down gives deltaX 30 and deltaY 10,
                // so only a horizontally scrolling list intercepts. Equal deltas also count as
                // horizontal.
                float deltaX = Math.abs(touchMoveX - startX);
                float deltaY = Math.abs(touchMoveY - startY);

                // Intercept only if the layout manager scrolls in the dominant direction
                if (deltaY > deltaX) {
                    intercept = lm.canScrollVertically();
                } else {
                    intercept = lm.canScrollHorizontally();
                }

                break;
        }

        // Other actions, such as up, keep intercept true and defer to the base class.
        return (intercept && super.onInterceptTouchEvent(ev));
    }
}
