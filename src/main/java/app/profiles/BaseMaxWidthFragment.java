/*
 * Base for settings screens that cap their content width by centering it with padding from the
 * max_width_settings dimension. Padding goes through applyMaxWidth, either once before the next
 * draw via applyMaxWidthOnPreDraw or once after the first relayout that follows a configuration
 * change, and both paths pass it whatever getContentView returns. After padding, onMaxWidthApplied
 * gives subclasses a hook. The toolbar menu is cleared when the toolbar is created and, on TV,
 * again on stop, while onCreateMenu adds the cast menu entries.
 */
package app.profiles;

import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.Toolbar;

import app.channeledit.ChannelEditFragment;
import app.cast.events.CastManager;
import app.home.BaseFragment;
import app.util2.DeviceUtils;
import app.util2.ViewPaddingHelper;

import tv.perception.clients.mobile.android.R;

public abstract class BaseMaxWidthFragment extends BaseFragment {

    abstract public String getScreenTitle();

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        super.onToolbarCreated(toolbar);
        toolbar.getMenu().clear();
    }

    @Override
    public void onCreateMenu(Menu menu) {
        super.onCreateMenu(menu);
        CastManager.setupMenu(menu);
    }

    protected abstract View getContentView();

    /**
     * Applies the max width padding once, right before the view is next drawn.
     */
    protected void applyMaxWidthOnPreDraw(final View view) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver obs = view.getViewTreeObserver();
                // The observer is fetched again because the one captured at registration may no
                // longer be alive, and removing a listener from a dead observer throws.
                if (obs.isAlive()) {
                    obs.removeOnPreDrawListener(this);
                }
                applyMaxWidth(getContentView());
                // Returning false cancels this drawing pass, so the frame is drawn again with the
                // new padding in place.
                return false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Defer padding application until after relayout completes
        if (getView() != null) {
            getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Remove listener after first call to prevent repeated invocations
                    if (getView() != null) {
                        getView().removeOnLayoutChangeListener(this);
                    }
                    applyMaxWidth(getContentView());
                }
            });
        }
    }

    /**
     * Override in subclasses to execute logic after max width padding is applied.
     */
    protected void onMaxWidthApplied() {
    }

    protected void applyMaxWidth(View view) {
        // For a ChannelEditFragment the content view must be a ViewGroup, and each direct child is
        // padded instead of the container itself.
        if (this instanceof ChannelEditFragment) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                ViewPaddingHelper.applyCenteredPadding(child, R.dimen.max_width_settings, 0);
            }
        } else {
            ViewPaddingHelper.applyCenteredPadding(view, R.dimen.max_width_settings, 0);
        }
        onMaxWidthApplied();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (DeviceUtils.isTv(requireContext()) && getToolbar() != null) {
            getToolbar().getMenu().clear();
        }
    }
}
