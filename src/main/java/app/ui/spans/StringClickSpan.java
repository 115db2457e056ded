package app.ui.spans;

import android.view.View;

public class StringClickSpan extends PressableClickSpan {

    private StringClickListener listener3;
    private String text;

    public StringClickSpan(StringClickListener listener, String text, boolean underlined, int normalColor, int pressedColor, int pressedBgColor, int normalBgColor) {
        // The base listener stays null; clicks report this span's text to listener3.
        super(null, underlined, normalColor, pressedColor, pressedBgColor, normalBgColor);
        this.listener3 = listener;
        this.text = text;
    }

    @Override
    public void onClick(View widget) {
        if (listener3 != null) {
            listener3.onTextClicked(text);
        }
    }

    public interface StringClickListener {
        void onTextClicked(String text);
    }
}
