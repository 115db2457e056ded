/*
 * Binds a LinearLayout root containing one sharing button. bind checks for the button by id and
 * returns a binding whose getRoot gives the root back as a LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.clients.mobile.android.R;

public final class SharingButtonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonSharing;

  private SharingButtonBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonSharing) {
    this.rootView = rootView;
    this.buttonSharing = buttonSharing;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharingButtonBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    missingId: {
      id = R.id.button_sharing;
      MaterialButton buttonSharing = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonSharing == null) {
        break missingId;
      }

      // Reached only when button_sharing was found. A root that is not a LinearLayout fails here
      // with a ClassCastException instead of the NullPointerException used for missing views.
      return new SharingButtonBinding((LinearLayout) rootView, buttonSharing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
