/*
 * Forwards each back stack change reported by a FragmentManager to
 * RecordingDetailFragment.handleBackStack, passing the host fragment stored at construction.
 */
package app.navigation2;

import androidx.fragment.app.FragmentManager;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final RecordingDetailFragment host;

    public BackStackListener(RecordingDetailFragment host) {
        this.host = host;
    }

    @Override
    public final void onBackStackChanged() {
        RecordingDetailFragment.handleBackStack(host);
    }
}
