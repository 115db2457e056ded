/*
 * A frame layout that by default takes every touch event before its children see it. Calling
 * setInterceptTouches(false) lets touches reach the children again.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ErrorLayout extends FrameLayout {
    private boolean interceptTouches = true;

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouches(boolean intercept) {
        interceptTouches = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouches;
    }
}
