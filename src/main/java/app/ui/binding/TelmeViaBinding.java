/*
 * Binds a block with a title, a subtitle, a subscribe button, a Barrier and a ConstraintLayout
 * child, all found by id under a root kept as a plain View. Unlike the other inflate methods,
 * inflate adds the layout_free_preview content straight into parent and then binds parent itself.
 * So the binding's root is the caller's container rather than a new top view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.clients.mobile.android.R;

public final class TelmeViaBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final MaterialButton buttonSubscribe;

  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  private TelmeViaBinding(@NonNull View rootView, @NonNull Barrier barrier,
      @NonNull MaterialButton buttonSubscribe, @NonNull ConstraintLayout layoutMain,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.buttonSubscribe = buttonSubscribe;
    this.layoutMain = layoutMain;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @NonNull
  public static TelmeViaBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // An explicit check, so a null parent fails with a NullPointerException named parent before
    // inflation starts. The method has no attach flag because parent is always used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the lookups in bind
    // search parent's subtree and find them there.
    inflater.inflate(R.layout.layout_free_preview, parent);
    return bind(parent);
  }

  @NonNull
  public static TelmeViaBinding bind(@NonNull View rootView) {
    // On a missing view, id names it in the exception below.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.buttonSubscribe;
      MaterialButton buttonSubscribe = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscribe == null) {
        break missingId;
      }

      id = R.id.layout_main;
      ConstraintLayout layoutMain = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // rootView is kept uncast, so it may be any View, including the parent passed in from
      // inflate.
      return new TelmeViaBinding(rootView, barrier, buttonSubscribe, layoutMain, textSubtitle,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
