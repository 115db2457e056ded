/*
 * Wraps a horizontal row of three text buttons and two divider views so callers reach each one
 * through a typed field rather than repeated lookups. The only entry point, bind, looks up each
 * required child by id in a fixed order. It stops at the first id it cannot find and throws with
 * that id's name; otherwise it builds the holder through the private constructor, so a returned
 * holder has all five views set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import tv.perception.clients.mobile.android.R;

public final class ActionButtonsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonRate;

  @NonNull
  public final TextView buttonShare;

  @NonNull
  public final TextView buttonWatchLater;

  @NonNull
  public final View dividerRate;

  @NonNull
  public final View dividerWatchLater;

  private ActionButtonsBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonRate,
      @NonNull TextView buttonShare, @NonNull TextView buttonWatchLater,
      @NonNull View dividerRate, @NonNull View dividerWatchLater) {
    this.rootView = rootView;
    this.buttonRate = buttonRate;
    this.buttonShare = buttonShare;
    this.buttonWatchLater = buttonWatchLater;
    this.dividerRate = dividerRate;
    this.dividerWatchLater = dividerWatchLater;
  }

  @NonNull
  public static ActionButtonsBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when the labeled block is left early it still holds the id
    // of the view that was not found.
    int id;
    missingId: {
      id = R.id.buttonRate;
      // Each cast assumes the layout declares this id with a matching view type; a mismatch throws
      // ClassCastException instead of reaching the missing-view path.
      TextView buttonRate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonRate == null) {
        break missingId;
      }

      id = R.id.buttonShare;
      TextView buttonShare = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonShare == null) {
        break missingId;
      }

      id = R.id.buttonWatchLater;
      TextView buttonWatchLater = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (buttonWatchLater == null) {
        break missingId;
      }

      id = R.id.dividerRate;
      View dividerRate = ViewBindings.findChildViewById(rootView, id);
      if (dividerRate == null) {
        break missingId;
      }

      id = R.id.dividerWatchLater;
      View dividerWatchLater = ViewBindings.findChildViewById(rootView, id);
      if (dividerWatchLater == null) {
        break missingId;
      }

      // The cast requires the passed root to be a LinearLayout; any other root type throws
      // ClassCastException here, even after all five children were found.
      return new ActionButtonsBinding((LinearLayout) rootView, buttonRate, buttonShare,
          buttonWatchLater, dividerRate, dividerWatchLater);
    }
    // Reached only through a break. For example, if buttonRate and buttonShare are found but
    // buttonWatchLater is not, id still equals R.id.buttonWatchLater, so that resource's name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
