/*
 * Wraps a layout whose root is itself a TextView, so one view serves as both the root and the text
 * field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class TextBinding {
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private TextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  public static TextBinding bind(@NonNull View rootView) {
    // The explicit check gives a named error, because @NonNull is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root view is not a TextView.
    TextView text = (TextView) rootView;

    return new TextBinding((TextView) rootView, text);
  }
}
