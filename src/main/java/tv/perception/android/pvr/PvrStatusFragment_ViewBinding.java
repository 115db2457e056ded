/*
 * Finds the list and the swipe-to-refresh layout of a PvrStatusFragment in its inflated view,
 * throwing if either id is missing or of the wrong type, and nulls both fields on unbind.
 */
package tv.perception.android.pvr;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import tv.perception.android.views.AnimatedExpandableListView;
import tv.perception.clients.mobile.android.R;

public class PvrStatusFragment_ViewBinding implements Unbinder {
    private PvrStatusFragment target;

    public PvrStatusFragment_ViewBinding(PvrStatusFragment target, View source) {
        this.target = target;
        target.listView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.contentList, "field 'listView'", AnimatedExpandableListView.class);
        target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.SwipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PvrStatusFragment target = this.target;
        // Only one unbind is allowed; target is cleared first so a repeat call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.swipeRefreshLayout = null;
    }
}
