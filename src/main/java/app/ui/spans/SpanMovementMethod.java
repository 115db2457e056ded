/*
 * A movement method for TextViews that tracks one PressableClickSpan under the finger, so it can
 * show a pressed state. A touch down marks the span pressed. Moving off it clears the state. The
 * touch ending hands the event to LinkMovementMethod, which runs the span's click on ACTION_UP.
 * One shared instance serves every TextView, so activeSpan is shared state.
 */
package app.ui.spans;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanMovementMethod extends LinkMovementMethod {

	private static SpanMovementMethod instance;
	private PressableClickSpan activeSpan;

	private PressableClickSpan findSpanAt(TextView widget, Spannable spannable, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Converts the view coordinates into text coordinates by removing the padding and adding
		// the scroll offset, before the line and offset lookup.
		x -= widget.getTotalPaddingLeft();
		y -= widget.getTotalPaddingTop();
		x += widget.getScrollX();
		y += widget.getScrollY();

		Layout layout = widget.getLayout();
		int line = layout.getLineForVertical(y);
		int off = layout.getOffsetForHorizontal(line, x);

		// A touch past the last character maps to an offset at or beyond the text length, and
		// counts as no span.
		if (off >= widget.getText().length()) {
			return null;
		}

		// When spans overlap, the first one returned at that offset is used.
		PressableClickSpan[] spans = spannable.getSpans(off, off, PressableClickSpan.class);
		if (spans.length > 0) {
			return spans[0];
		}

		return null;
	}

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanMovementMethod();
        }

        return instance;
    }

    @Override
	public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activeSpan = findSpanAt(widget, text, event);
			if (activeSpan != null) {
				activeSpan.setPressed(true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			PressableClickSpan newSpan = findSpanAt(widget, text, event);
			// Leaving the span releases it for good. Moving back onto it does not press it again,
			// since activeSpan is now null.
			if (activeSpan != null && newSpan != activeSpan) {
				activeSpan.setPressed(false);
				activeSpan = null;
			}
		} else {
			// Up, cancel and other actions reach LinkMovementMethod only while a span is still
			// active. A touch that left the span therefore never clicks.
			if (activeSpan != null) {
				activeSpan.setPressed(false);
				super.onTouchEvent(widget, text, event);
			}
			activeSpan = null;
		}
		// The widget is redrawn on every event so that color changes show, and returning true
		// consumes all touches.
		widget.invalidate();
		return true;
	}
}
