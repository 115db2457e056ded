/*
 * A NestedScrollView that forwards every scroll offset change to one optional listener before the
 * standard handling runs.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * Scroll view that reports scroll changes to a listener
 */

public class ScrollViewEvent extends NestedScrollView {

    private OnScrollViewListener listener;

    public ScrollViewEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener gets the new and previous scroll offsets in pixels; with no listener set,
        // scrolling behaves as in the base class.
        if (listener != null)
            listener.onScrolled(this, l, t, oldl, oldt);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    public interface OnScrollViewListener {
        void onScrolled(ScrollViewEvent scrollView, int x, int y, int oldx, int oldy);
    }
}
