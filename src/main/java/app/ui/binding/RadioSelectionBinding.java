/*
 * Binds settings_radio_selection: a FrameLayout root holding a container, a RadioGroup and a
 * progress indicator. inflate builds the layout and delegates to bind. bind requires all three
 * children, checks them in the order container, group, throbber, and throws with the id of the
 * first one absent. getRoot returns the root that was passed to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class RadioSelectionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ProgressBar throbber;

  private RadioSelectionBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layoutContainer, @NonNull RadioGroup radioGroup,
      @NonNull ProgressBar throbber) {
    this.rootView = rootView;
    this.layoutContainer = layoutContainer;
    this.radioGroup = radioGroup;
    this.throbber = throbber;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the layout's own FrameLayout rather than the
    // parent. Attaching, when asked for, happens afterwards.
    View root = inflater.inflate(R.layout.settings_radio_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.layout_container;
      LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.throbber;
      ProgressBar throbber = ViewBindings.findChildViewById(rootView, id);
      if (throbber == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout, or this cast throws ClassCastException after all
      // three checks have passed.
      return new RadioSelectionBinding((FrameLayout) rootView, layoutContainer, radioGroup,
          throbber);
    }
    // A missing throbber yields a message ending in ':id/throbber'.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
