/*
 * Fills the throbber, list and toolbar-shadow fields of a RecordingEpgViewer from its inflated
 * view and nulls them on unbind. The three required lookups throw if their views are missing.
 * list_dates is looked up directly and left null when absent, which is why the activity checks it
 * for null before centering the list.
 */
package tv.perception.android.pvr.details;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import tv.perception.clients.mobile.android.R;

public class RecordingEpgViewer_ViewBinding implements Unbinder {
    private RecordingEpgViewer target;

    public RecordingEpgViewer_ViewBinding(RecordingEpgViewer target, View source) {
        this.target = target;
        target.throbber = butterknife.internal.Utils.findRequiredView(source, R.id.throbber, "field 'throbber'");
        target.listView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.toolbarShadow = butterknife.internal.Utils.findRequiredView(source, R.id.toolbar_shadow, "field 'toolbarShadow'");
        target.listViewDates = source.findViewById(R.id.list_dates);
    }

    @Override
    public void unbind() {
        RecordingEpgViewer target = this.target;
        // A repeat unbind throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.throbber = null;
        target.listView = null;
        target.toolbarShadow = null;
        target.listViewDates = null;
    }
}
