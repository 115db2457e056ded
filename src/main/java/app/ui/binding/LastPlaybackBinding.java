/*
 * Wraps a layout whose root is a LinearLayout and exposes its resume button as a field. bind looks
 * the button up once, so callers read it directly instead of searching the view tree again.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.clients.mobile.android.R;

/** Binding class for the last playback layout. */
public final class LastPlaybackBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonResume;

  private LastPlaybackBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonResume) {
    this.rootView = rootView;
    this.buttonResume = buttonResume;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LastPlaybackBinding bind(@NonNull View rootView) {
    // id holds the required view looked up, so a missing one can be reported.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the error path,
    // with id still naming the button.
    missingId: {
      id = R.id.button_resume;
      MaterialButton buttonResume = ViewBindings.findChildViewById(rootView, id);
      if (buttonResume == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new LastPlaybackBinding((LinearLayout) rootView, buttonResume);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
