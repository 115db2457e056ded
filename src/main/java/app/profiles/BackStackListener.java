/*
 * Listens for fragment back stack changes and, on each one, passes the held SettingsFragment to
 * its static reportScreenViewFor method.
 */
package app.profiles;

import androidx.fragment.app.FragmentManager;

/**
 * Forwards back stack changes to the settings fragment.
 */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    public final SettingsFragment host;

    public BackStackListener(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public final void onBackStackChanged() {
        SettingsFragment.reportScreenViewFor(host);
    }
}
