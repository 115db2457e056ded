/*
 * A clickable span that reports its stored text to its listener on click, with press colors from
 * PressableClickSpan.
 */
package app.ui.spans;

import android.view.View;

public class StringClickSpan extends PressableClickSpan {

    private StringClickListener stringClickListener;
    private String text;

    public StringClickSpan(StringClickListener listener, String text, boolean underlined, int normalColor, int pressedColor, int pressedBgColor, int normalBgColor) {
        // The base listener stays null; clicks report this span's text to stringClickListener.
        super(null, underlined, normalColor, pressedColor, pressedBgColor, normalBgColor);
        this.stringClickListener = listener;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        // With no listener, the click is ignored.
        if (stringClickListener != null) {
            stringClickListener.onTextClicked(text);
        }
    }

    public interface StringClickListener {
        void onTextClicked(String text);
    }
}
