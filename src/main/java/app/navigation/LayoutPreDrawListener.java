/*
 * One-shot pre-draw hook that fills the category shortcuts once the container has been laid out,
 * so its height is known when cells are counted.
 */
package app.navigation;

import android.view.ViewTreeObserver;

import java.util.Collection;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final PlayerEndScreenFragment fragment;
    final ViewTreeObserver observer;
    final Collection collection;

    LayoutPreDrawListener(PlayerEndScreenFragment fragment, ViewTreeObserver observer, Collection collection) {
        this.fragment = fragment;
        this.observer = observer;
        this.collection = collection;
    }

    public boolean onPreDraw() {
        if (this.observer.isAlive()) {
            // Removed before doing the work, so it acts on a single frame only.
            this.observer.removeOnPreDrawListener(this);
        }
        // The fragment's container field is checked before use; returning true lets this frame
        // draw.
        if (PlayerEndScreenFragment.getCategoriesContainer(this.fragment) != null) {
            PlayerEndScreenFragment.fillCategoriesOnDraw(this.fragment, PlayerEndScreenFragment.getCategoriesContainer(this.fragment), this.collection);
        }
        return true;
    }
}
