package tv.perception.android.views.hierarchicaltoolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar used as the root of the toolbar layouts. Screens use it as a plain toolbar: navigation
 * icon, menu and menu item clicks.
 */
public class HierarchicalToolbar extends Toolbar {

    public HierarchicalToolbar(Context context) {
        super(context);
    }

    public HierarchicalToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HierarchicalToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
