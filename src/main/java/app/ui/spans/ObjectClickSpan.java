package app.ui.spans;

import android.view.View;

public class ObjectClickSpan extends PressableClickSpan {

    private ObjectClickListener listener4;
    private Object value;

    public ObjectClickSpan(ObjectClickListener listener, Object value, boolean underlined, int normalColor, int pressedColor, int pressedBgColor, int normalBgColor) {
        // The base listener stays null; clicks hand the stored value to listener4.
        super(null, underlined, normalColor, pressedColor, pressedBgColor, normalBgColor);
        this.listener4 = listener;
        this.value = value;
    }

    @Override
    public void onClick(View widget) {
        if (listener4 != null) {
            listener4.onObjectClicked(value);
        }
    }

    public interface ObjectClickListener {
        void onObjectClicked(Object value);
    }
}
