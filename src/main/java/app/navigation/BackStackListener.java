package app.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Keeps the end-screen fragment so every back stack change re-runs its navigation update.
 */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final PlayerEndScreenFragment fragment;

    public BackStackListener(PlayerEndScreenFragment playerEndScreenFragment) {
        this.fragment = playerEndScreenFragment;
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public final void onBackStackChanged() {
        // Runs after each change to the back stack, including pops.
        PlayerEndScreenFragment.refreshNavigationIcon(this.fragment);
    }
}
