/*
 * Gives typed access to the login layout's views: the login button, both input fields with their
 * TextInputLayout wrappers, the more-actions layout and the manage-account text. bind looks up
 * each child by id in a fixed order and stops at the first one missing. It then throws
 * NullPointerException with that id's resource name. The root passed in must be a LinearLayout.
 * There is no inflate helper, so callers inflate the layout themselves and pass its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import tv.perception.android.views.FormattedTextInputEditText;
import tv.perception.android.widgets.FOTextView;
import tv.perception.clients.mobile.android.R;

public final class LoginBinding2 {
  /**
   * The root is kept only to be returned from getRoot.
   */
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonLogin;

  @NonNull
  public final FormattedTextInputEditText inputPassword;

  @NonNull
  public final FormattedTextInputEditText inputUsername;

  @NonNull
  public final LinearLayout layoutMoreActions;

  @NonNull
  public final TextInputLayout textInputPassword;

  @NonNull
  public final TextInputLayout textInputUsername;

  @NonNull
  public final FOTextView textManageAccount;

  private LoginBinding2(@NonNull LinearLayout rootView, @NonNull MaterialButton buttonLogin,
      @NonNull FormattedTextInputEditText inputPassword,
      @NonNull FormattedTextInputEditText inputUsername, @NonNull LinearLayout layoutMoreActions,
      @NonNull TextInputLayout textInputPassword, @NonNull TextInputLayout textInputUsername,
      @NonNull FOTextView textManageAccount) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.inputPassword = inputPassword;
    this.inputUsername = inputUsername;
    this.layoutMoreActions = layoutMoreActions;
    this.textInputPassword = textInputPassword;
    this.textInputUsername = textInputUsername;
    this.textManageAccount = textManageAccount;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding2 bind(@NonNull View rootView) {
    int id;
    // When a lookup fails, the code breaks out of this labelled block while id still holds the id
    // that failed. The code after the block turns that id into the error message; for example, a
    // missing input_username ends the message with that entry's resource name.
    missingId: {
      id = R.id.button_login;
      MaterialButton buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.input_password;
      FormattedTextInputEditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.input_username;
      FormattedTextInputEditText inputUsername = ViewBindings.findChildViewById(rootView, id);
      if (inputUsername == null) {
        break missingId;
      }

      id = R.id.layout_more_actions;
      LinearLayout layoutMoreActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoreActions == null) {
        break missingId;
      }

      id = R.id.text_input_password;
      TextInputLayout textInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputPassword == null) {
        break missingId;
      }

      id = R.id.text_input_username;
      TextInputLayout textInputUsername = ViewBindings.findChildViewById(rootView, id);
      if (textInputUsername == null) {
        break missingId;
      }

      id = R.id.text_manage_account;
      FOTextView textManageAccount = ViewBindings.findChildViewById(rootView, id);
      if (textManageAccount == null) {
        break missingId;
      }

      // This is reached only when all seven views were found. The cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new LoginBinding2((LinearLayout) rootView, buttonLogin, inputPassword, inputUsername,
          layoutMoreActions, textInputPassword, textInputUsername, textManageAccount);
    }
    // getResourceName returns the full package:type/entry form of the name, so the message says
    // exactly which id is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
