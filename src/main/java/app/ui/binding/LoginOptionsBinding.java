/*
 * Binds the login-options layout, whose root is a LinearLayout, to its SSO button, options
 * container and option text. bind finds the three children under the root, stops at the first
 * missing one with an exception naming its id, and otherwise builds the binding. getRoot returns
 * the root the binding was built from.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import tv.perception.clients.mobile.android.R;

public final class LoginOptionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonLoginSso;

  @NonNull
  public final LinearLayout layoutLoginOptions;

  @NonNull
  public final TextView textLoginOption;

  private LoginOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonLoginSso, @NonNull LinearLayout layoutLoginOptions,
      @NonNull TextView textLoginOption) {
    this.rootView = rootView;
    this.buttonLoginSso = buttonLoginSso;
    this.layoutLoginOptions = layoutLoginOptions;
    this.textLoginOption = textLoginOption;
  }

  /**
   * Returns the same LinearLayout that bind received.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginOptionsBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.button_login_sso;
      MaterialButton buttonLoginSso = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginSso == null) {
        break missingId;
      }

      // layoutLoginOptions is a child with its own id and is looked up separately, because
      // findChildViewById never matches the root view.
      id = R.id.layout_login_options;
      LinearLayout layoutLoginOptions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginOptions == null) {
        break missingId;
      }

      id = R.id.text_login_option;
      TextView textLoginOption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textLoginOption == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found; a root of
      // another type throws ClassCastException here.
      return new LoginOptionsBinding((LinearLayout) rootView, buttonLoginSso, layoutLoginOptions,
          textLoginOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
