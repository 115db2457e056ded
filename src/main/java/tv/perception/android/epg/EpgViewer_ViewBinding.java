/*
 * Binds the EpgViewer's progress view, lists and toolbar shadow from its layout, and nulls them on
 * unbind, which may run only once. The date list is optional, so listViewDates is null for layouts
 * without list_dates, and EpgViewer code must check it before use.
 */
package tv.perception.android.epg;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.perception.clients.mobile.android.R;

public class EpgViewer_ViewBinding implements Unbinder {
  private EpgViewer target;

  public EpgViewer_ViewBinding(EpgViewer target, View view) {
    this.target = target;

    target.throbber = Utils.findRequiredView(view, R.id.throbber, "field 'throbber'");
    // Optional lookup: returns null instead of throwing when this layout has no list_dates view.
    target.listViewDates = Utils.findOptionalViewAsType(view, R.id.list_dates, "field 'listViewDates'", ListView.class);
    target.listView = Utils.findRequiredViewAsType(view, R.id.listView, "field 'listView'", ListView.class);
    target.toolbarShadow = Utils.findRequiredView(view, R.id.toolbar_shadow, "field 'toolbarShadow'");
  }

  @Override
  public void unbind() {
    EpgViewer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind() throws instead of nulling the fields twice.
    this.target = null;

    target.throbber = null;
    target.listViewDates = null;
    target.listView = null;
    target.toolbarShadow = null;
  }
}
