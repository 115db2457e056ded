package base;

import androidx.fragment.app.FragmentManager;

import app.home.BaseActivity;

import tv.perception.clients.mobile.android.R;

/**
 * Base for the package screens (details and confirmation): they draw their own toolbar over a
 * scrolling header image and restyle it whenever its menu is rebuilt.
 */
public abstract class PackageDetailsBase extends BaseActivity {

    /**
     * The package screens use the app theme without an action bar, whatever theme they were
     * started with. Call before the content view is set.
     */
    protected void applyTheme() {
        setTheme(R.style.ThemeFora);
    }

    /**
     * Runs after every toolbar refresh, once the toolbar exists. Subclasses set the toolbar
     * background here; by default nothing changes.
     */
    protected void refreshToolbar() {
    }

    @Override
    public void refreshToolbar(boolean resetMenu) {
        super.refreshToolbar(resetMenu);
        if (toolbar != null) {
            refreshToolbar();
        }
    }

    /**
     * Called once the header image has loaded or failed to load. Starts the enter transition if it
     * was postponed until then, so the screen appears either way.
     */
    protected void onHeaderImageLoaded() {
        supportStartPostponedEnterTransition();
    }

    /**
     * The fragment manager that the screen's dialogs are shown in.
     */
    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }
}
