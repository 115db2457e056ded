/*
 * The base clickable span, which draws different text and background colors while pressed.
 * SpanMovementMethod sets the pressed flag and invalidates the TextView, and updateDrawState then
 * picks the pressed or normal colors on the next draw. Subclasses keep the base listener null and
 * override onClick instead.
 */
package app.ui.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class PressableClickSpan extends ClickableSpan {

    private SpanClickListener listener;
    protected boolean pressed, underlined;

    protected int normalColor, pressedColor, pressedBgColor, normalBgColor;

    public PressableClickSpan(SpanClickListener listener, boolean underlined, int normalColor, int pressedColor, int pressedBgColor, int normalBgColor) {
        this.listener = listener;
        this.underlined = underlined;
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.pressedBgColor = pressedBgColor;
        this.normalBgColor = normalBgColor;
    }

    /**
     * Only changes the flag; the new colors appear once the widget redraws.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onClick(View widget) {
        // Clicks are ignored when no listener was given.
        if (listener != null) {
            listener.onSpanClicked();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call runs first, so the colors and underline set below override its link
        // styling.
        super.updateDrawState(ds);
        ds.setColor(pressed ? pressedColor : normalColor);
        ds.bgColor = pressed ? pressedBgColor : normalBgColor;
        ds.setUnderlineText(underlined);
    }

    public interface SpanClickListener {
        void onSpanClicked();
    }
}
