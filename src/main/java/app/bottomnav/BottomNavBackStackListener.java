/*
 * Passes every fragment back stack change to the static
 * BottomNavigationManager.notifyBackStackChanged, handing over the manager given at construction;
 * it acts only once registered on a FragmentManager.
 */
package app.bottomnav;

import androidx.fragment.app.FragmentManager;

import tv.perception.android.views.bottomNavigation.BottomNavigationManager;

public final class BottomNavBackStackListener implements FragmentManager.OnBackStackChangedListener {

    public final BottomNavigationManager navigationView;

    public BottomNavBackStackListener(BottomNavigationManager navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onBackStackChanged() {
        BottomNavigationManager.notifyBackStackChanged(navigationView);
    }

}
