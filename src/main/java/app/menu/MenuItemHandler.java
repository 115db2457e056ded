package app.menu;

import android.view.Menu;
import android.view.MenuItem;

/**
 * One source of toolbar menu items, registered with a MenuController.
 */
public interface MenuItemHandler {

    /**
     * The toolbar's menu was rebuilt; the handler adds its items.
     */
    void onMenuCreated(Menu menu);

    /**
     * @return true when the handler consumed the item.
     */
    boolean onMenuItemSelected(MenuItem item);
}
