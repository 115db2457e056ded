package app.menu;

import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

/**
 * Connects a toolbar menu to a fragment's standard options-menu callbacks, so the fragment builds
 * and handles its toolbar items the same way as options-menu items.
 */
public class MenuListener implements MenuItemHandler {
    private final Fragment fragment;

    public MenuListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuCreated(Menu menu) {
        // The toolbar can be rebuilt while the fragment is not attached; its items then stay out.
        if (fragment.getActivity() != null) {
            fragment.onCreateOptionsMenu(menu, fragment.getActivity().getMenuInflater());
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return fragment.onOptionsItemSelected(item);
    }
}
