/*
 * Gives typed access to a mini radio player's close button, favorites button, play/pause button,
 * controls layout and station text. inflate adds the layout's views straight into the given parent
 * and then binds that parent. The binding's root is therefore the parent view itself, not a
 * separate root. bind throws NullPointerException with the resource name of the first view it
 * cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.clients.mobile.android.R;

public final class RadioMiniBinding {
  private final View rootView;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final MaterialButton buttonFavorites;

  @NonNull
  public final MaterialButton buttonPlayPause;

  @NonNull
  public final LinearLayout layoutControls;

  @NonNull
  public final TextView textStation;

  private RadioMiniBinding(@NonNull View rootView, @NonNull ImageView buttonClose,
      @NonNull MaterialButton buttonFavorites, @NonNull MaterialButton buttonPlayPause,
      @NonNull LinearLayout layoutControls, @NonNull TextView textStation) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonFavorites = buttonFavorites;
    this.buttonPlayPause = buttonPlayPause;
    this.layoutControls = layoutControls;
    this.textStation = textStation;
  }

  @NonNull
  public static RadioMiniBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check gives a clear "parent" message, because the @NonNull annotation is not
    // enforced at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, so its views become children of
    // parent and bind(parent) can find them.
    inflater.inflate(R.layout.radio_mini, parent);
    return bind(parent);
  }

  @NonNull
  public static RadioMiniBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block works like the other bindings: a failed lookup breaks out with the
    // failing id kept for the message.
    missingId: {
      id = R.id.buttonClose;
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonFavorites;
      MaterialButton buttonFavorites = ViewBindings.findChildViewById(rootView, id);
      if (buttonFavorites == null) {
        break missingId;
      }

      id = R.id.buttonPlayPause;
      MaterialButton buttonPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPause == null) {
        break missingId;
      }

      id = R.id.layoutControls;
      LinearLayout layoutControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutControls == null) {
        break missingId;
      }

      id = R.id.textStation;
      TextView textStation = ViewBindings.findChildViewById(rootView, id);
      if (textStation == null) {
        break missingId;
      }

      // The root stays a plain View with no cast, since the parent it comes from can be any
      // ViewGroup.
      return new RadioMiniBinding(rootView, buttonClose, buttonFavorites, buttonPlayPause,
          layoutControls, textStation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
