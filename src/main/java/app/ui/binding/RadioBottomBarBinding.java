/*
 * Binds the radio bottom bar, whose root is a RelativeLayout, to its next and previous icons and
 * its station text, and also exposes the root itself as radioBottomBar. RadioBinding creates it by
 * calling bind on the view included at radio_bottom_bar. bind throws on the first missing child
 * and names its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class RadioBottomBarBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconNext;

  @NonNull
  public final ImageView iconPrevious;

  @NonNull
  public final RelativeLayout radioBottomBar;

  @NonNull
  public final TextView textStation;

  private RadioBottomBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconNext,
      @NonNull ImageView iconPrevious, @NonNull RelativeLayout radioBottomBar,
      @NonNull TextView textStation) {
    this.rootView = rootView;
    this.iconNext = iconNext;
    this.iconPrevious = iconPrevious;
    this.radioBottomBar = radioBottomBar;
    this.textStation = textStation;
  }

  @NonNull
  public static RadioBottomBarBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.iconNext;
      ImageView iconNext = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconNext == null) {
        break missingId;
      }

      id = R.id.iconPrevious;
      ImageView iconPrevious = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconPrevious == null) {
        break missingId;
      }

      // This field is the root itself, taken by a cast rather than a lookup, so it and rootView
      // are the same object. A root that is not a RelativeLayout fails here, before textStation is
      // looked up.
      RelativeLayout radioBottomBar = (RelativeLayout) rootView;

      id = R.id.textStation;
      TextView textStation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textStation == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as the public radioBottomBar
      // field.
      return new RadioBottomBarBinding((RelativeLayout) rootView, iconNext, iconPrevious,
          radioBottomBar, textStation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
