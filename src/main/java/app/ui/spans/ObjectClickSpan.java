/*
 * A clickable span that passes a stored object to its listener on click, with press colors from
 * PressableClickSpan.
 */
package app.ui.spans;

import android.view.View;

public class ObjectClickSpan extends PressableClickSpan {

    private ObjectClickListener objectClickListener;
    private Object value;

    public ObjectClickSpan(ObjectClickListener listener, Object value, boolean underlined, int normalColor, int pressedColor, int pressedBgColor, int normalBgColor) {
        // The base listener stays null; clicks hand the stored value to objectClickListener.
        super(null, underlined, normalColor, pressedColor, pressedBgColor, normalBgColor);
        this.objectClickListener = listener;
        this.value = value;
    }

    @Override
    public void onClick(View widget) {
        // With no listener, the click is ignored.
        if (objectClickListener != null) {
            objectClickListener.onObjectClicked(value);
        }
    }

    public interface ObjectClickListener {
        void onObjectClicked(Object value);
    }
}
