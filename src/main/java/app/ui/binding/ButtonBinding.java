/*
 * Binds a layout whose root view is itself the MaterialButton, so no child lookup is needed and
 * the root and the button field are the same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;

public final class ButtonBinding {
  private final MaterialButton rootButton;

  @NonNull
  public final MaterialButton button;

  private ButtonBinding(@NonNull MaterialButton rootButton, @NonNull MaterialButton button) {
    this.rootButton = rootButton;
    this.button = button;
  }

  @NonNull
  public MaterialButton getRoot() {
    return rootButton;
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly with a NullPointerException whose message is rootView, before
    // the cast below can run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MaterialButton button = (MaterialButton) rootView;

    return new ButtonBinding((MaterialButton) rootView, button);
  }
}
