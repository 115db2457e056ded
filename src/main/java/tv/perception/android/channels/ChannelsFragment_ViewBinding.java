/*
 * Connects ChannelsFragment's three view fields to views in the inflated layout by id, and clears
 * them again. The constructor looks up the swipe layout, the list and the no-result view in
 * source; unbind nulls them. Because target is cleared first, a second unbind call returns early.
 */
package tv.perception.android.channels;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.clients.mobile.android.R;

public class ChannelsFragment_ViewBinding implements Unbinder {
    private ChannelsFragment target;

    public ChannelsFragment_ViewBinding(ChannelsFragment target, View source) {
        this.target = target;

        // Each lookup is required: a view that is missing or of the wrong type makes the lookup
        // throw, with the quoted field description in its message.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.absListView, "field 'listView'", ListView.class);
        target.noResultView = Utils.findRequiredView(source, R.id.NoResultText, "field 'noResultView'");
    }

    @Override
    public void unbind() {
        ChannelsFragment target = this.target;
        if (target == null) return;
        // Clearing target before the fields makes any repeated unbind a no-op.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.listView = null;
        target.noResultView = null;
    }
}
