/*
 * Assigns and clears the three view fields of RecordingListFragment. The constructor looks each
 * field up by id in the inflated layout and checks its type. unbind() sets all three back to null
 * and can succeed only once per binding.
 */
package tv.perception.android.pvr.list;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.clients.mobile.android.R;

public class RecordingListFragment_ViewBinding implements Unbinder {
    private RecordingListFragment target;

    public RecordingListFragment_ViewBinding(RecordingListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an error quoting the field description if the view is
        // missing or has another type.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.absListView, "field 'listView'", ListView.class);
        target.noResultText = Utils.findRequiredViewAsType(source, R.id.NoResultText, "field 'noResultText'", TextView.class);
    }

    @Override
    public void unbind() {
        RecordingListFragment target = this.target;
        // Clearing target means a second unbind() reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.listView = null;
        target.noResultText = null;
    }
}
