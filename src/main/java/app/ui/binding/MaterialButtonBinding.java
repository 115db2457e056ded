/*
 * Wraps a layout whose root view is itself a MaterialButton, exposing it both as the root and as
 * button.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton button;

  private MaterialButtonBinding(@NonNull MaterialButton rootView, @NonNull MaterialButton button) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public static MaterialButtonBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens: both fields hold the same view, and a root of another class throws
    // ClassCastException.
    MaterialButton button = (MaterialButton) rootView;
    return new MaterialButtonBinding((MaterialButton) rootView, button);
  }
}
