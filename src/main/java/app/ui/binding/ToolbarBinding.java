/*
 * Binds a layout whose root is itself the toolbar. bind rejects null, then casts the root, so a
 * root of any other type throws a ClassCastException; both fields end up holding that one object.
 */
package app.ui.binding;

import android.view.View;

import tv.perception.android.views.hierarchicaltoolbar.HierarchicalToolbar;

public final class ToolbarBinding {
  private final HierarchicalToolbar rootView;

  public final HierarchicalToolbar toolbar;

  private ToolbarBinding(HierarchicalToolbar rootView,
      HierarchicalToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  public static ToolbarBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    HierarchicalToolbar toolbar = (HierarchicalToolbar) rootView;
    return new ToolbarBinding((HierarchicalToolbar) rootView, toolbar);
  }
}
