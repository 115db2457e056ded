/*
 * Binds the radio icon layout, rooted in a RelativeLayout, to its station image and loading
 * throbber. RadioBinding builds it from the view included at radio_icon. bind throws on the first
 * missing child and names its id, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class RadioIconBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageRadio;

  @NonNull
  public final ProgressBar throbber;

  private RadioIconBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageRadio,
      @NonNull ProgressBar throbber) {
    this.rootView = rootView;
    this.imageRadio = imageRadio;
    this.throbber = throbber;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioIconBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.imageRadio;
      ImageView imageRadio = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageRadio == null) {
        break missingId;
      }

      id = R.id.throbber;
      ProgressBar throbber = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a root of another type throws
      // ClassCastException only when both children exist.
      return new RadioIconBinding((RelativeLayout) rootView, imageRadio, throbber);
    }
    // For a missing throbber, the message ends with id/throbber.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
