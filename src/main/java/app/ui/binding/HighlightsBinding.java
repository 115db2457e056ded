/*
 * Binds a LinearLayout root that contains a single highlights button. bind checks for the button
 * by id and returns a binding whose rootLayout and getRoot both lead to the view that was passed
 * in.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.clients.mobile.android.R;

public final class HighlightsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonHighlights;

  /**
   * Not a child: bind fills it by casting the root, so it is the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private HighlightsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonHighlights, @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.buttonHighlights = buttonHighlights;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HighlightsBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    // Only the button is required. If it is absent, the NullPointerException names
    // button_highlights and the root cast is never reached.
    missingId: {
      id = R.id.button_highlights;
      MaterialButton buttonHighlights = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonHighlights == null) {
        break missingId;
      }

      LinearLayout rootLayout = (LinearLayout) rootView;

      return new HighlightsBinding((LinearLayout) rootView, buttonHighlights, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
