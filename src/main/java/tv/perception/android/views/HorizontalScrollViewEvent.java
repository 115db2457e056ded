package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports each change of scroll position to one optional listener, and
 * only then runs the standard scroll handling.
 */
public class HorizontalScrollViewEvent extends HorizontalScrollView {

    /**
     * Holds a single listener; each set replaces the previous one, and null turns reporting off.
     */
    private OnScrollViewListener listener;

    public HorizontalScrollViewEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        if (listener != null) {
            // Called before super, so the listener sees the new and old offsets before the base
            // class reacts.
            listener.onScrollChanged(this, x, y, oldX, oldY);
        }
        super.onScrollChanged(x, y, oldX, oldY);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.listener = listener;
    }

    /**
     * Notified when the scroll position of a HorizontalScrollViewEvent changes.
     */
    public interface OnScrollViewListener {

        /**
         * Gets the view that scrolled, its new x and y offsets, then the previous ones.
         */
        void onScrollChanged(HorizontalScrollViewEvent scrollView, int x, int y, int oldX, int oldY);

    }

}
