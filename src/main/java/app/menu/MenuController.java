package app.menu;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the handlers of a screen's toolbar menu. Each bound toolbar menu is offered to every
 * handler in the order they were added, and a selected item goes to them in the same order until
 * one consumes it.
 */
public class MenuController<H extends MenuItemHandler> {
    private final List<H> handlers = new ArrayList<>();

    public void addHandler(H handler) {
        handlers.add(handler);
    }

    /**
     * Called each time the toolbar's menu has been cleared for this screen.
     */
    public void bindToolbar(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        Menu menu = toolbar.getMenu();
        for (H handler : handlers) {
            handler.onMenuCreated(menu);
        }
    }

    public boolean handleMenuItem(MenuItem item) {
        for (H handler : handlers) {
            if (handler.onMenuItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * After this, bound menus get no items and selections are not consumed.
     */
    public void destroy() {
        handlers.clear();
    }
}
