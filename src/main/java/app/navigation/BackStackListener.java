package app.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.g0_2;

/**
 * Keeps the end-screen fragment so every back stack change re-runs its navigation update. The
 * other two overrides only pass their arguments on to g0_2.
 */
public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final PlayerEndScreenFragment fragment;

    public BackStackListener(PlayerEndScreenFragment playerEndScreenFragment) {
        this.fragment = playerEndScreenFragment;
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public void A(Fragment fragment, boolean z) {
        g0_2.a(this, fragment, z);
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public void g0(Fragment fragment, boolean z) {
        g0_2.b(this, fragment, z);
    }

    @Override // androidx.fragment.app.FragmentManager.OnBackStackChangedListener
    public final void onBackStackChanged() {
        // Runs after each change to the back stack, including pops.
        PlayerEndScreenFragment.updateNavigation(this.fragment);
    }
}
