/*
 * Connects CategoriesFragment's swipeRefreshLayout field to the view with id SwipeRefresh, and
 * clears it again on unbind. The binding keeps the target until unbind runs, and unbind may run
 * only once.
 */
package tv.perception.android.channels;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.clients.mobile.android.R;

public class CategoriesFragment_ViewBinding implements Unbinder {
    private CategoriesFragment target;

    public CategoriesFragment_ViewBinding(CategoriesFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the view is missing or of another type,
        // so the layout must contain a SwipeRefreshLayout with this id.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        CategoriesFragment target = this.target;
        // A second unbind throws, because the target was set to null by the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.swipeRefreshLayout = null;

        this.target = null;
    }
}
