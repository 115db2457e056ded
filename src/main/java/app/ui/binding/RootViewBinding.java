/*
 * Wraps a view without any child lookups; bind rejects null and stores the same object as both the
 * root and the view field.
 */
package app.ui.binding;

import android.view.View;

public final class RootViewBinding {
  private final View rootView;

  public final View view;

  private RootViewBinding(View rootView, View view) {
    this.rootView = rootView;
    this.view = view;
  }

  public static RootViewBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RootViewBinding(rootView, rootView);
  }
}
