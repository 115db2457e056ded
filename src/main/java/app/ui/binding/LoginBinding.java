/*
 * Gives typed access to the user_login layout, whose root is a RelativeLayout. Besides plain
 * views, it holds three nested bindings for included sections, each created by passing the found
 * include root to that binding's own bind. inflate builds the tree unattached, optionally adds it
 * to the parent, and calls bind. bind resolves nine ids in order and throws a NullPointerException
 * naming the first one missing, so a returned instance never has null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOTextView;
import tv.perception.clients.mobile.android.R;
import androidx.viewbinding.ViewBindings;

public final class LoginBinding {
  private final RelativeLayout rootView;

  public final ConstraintLayout content;

  public final ImageView logo;

  public final RelativeLayout loginForm;

  /**
   * A nested binding of type LoginBinding2, bound from the view with id layout_login_standard.
   */
  public final LoginBinding2 loginStandard;

  public final PhoneNumberLoginBinding loginOtp;

  public final LoginOptionsBinding loginSso;

  public final ProgressBar progress;

  public final ScrollViewEvent scrollView;

  public final FOTextView textInfo;

  /**
   * The parameters come in a different order from the field declarations (logo first, then
   * content), so callers of this constructor must follow this signature.
   */
  private LoginBinding(RelativeLayout rootView, ImageView logo,
      ConstraintLayout content, PhoneNumberLoginBinding loginOtp,
      LoginOptionsBinding loginSso, LoginBinding2 loginStandard,
      RelativeLayout loginForm, ProgressBar progress,
      ScrollViewEvent scrollView, FOTextView textInfo) {
    this.rootView = rootView;
    this.logo = logo;
    this.content = content;
    this.loginOtp = loginOtp;
    this.loginSso = loginSso;
    this.loginStandard = loginStandard;
    this.loginForm = loginForm;
    this.progress = progress;
    this.scrollView = scrollView;
    this.textInfo = textInfo;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the new root is what bind receives; the parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.user_login, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LoginBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.image_logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.layout_content;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Only the include's root is checked here; the nested PhoneNumberLoginBinding.bind then runs
      // its own lookups and may throw for views inside that section.
      id = R.id.layout_login_otp;
      View loginOtp = ViewBindings.findChildViewById(rootView, id);
      if (loginOtp == null) {
        break missingId;
      }
      PhoneNumberLoginBinding binding_loginOtp = PhoneNumberLoginBinding.bind(loginOtp);

      id = R.id.layout_login_sso;
      View loginSso = ViewBindings.findChildViewById(rootView, id);
      if (loginSso == null) {
        break missingId;
      }
      LoginOptionsBinding binding_loginSso = LoginOptionsBinding.bind(loginSso);

      // The nested bind for this include is LoginBinding2, not a class named after the id.
      id = R.id.layout_login_standard;
      View loginStandard = ViewBindings.findChildViewById(rootView, id);
      if (loginStandard == null) {
        break missingId;
      }
      LoginBinding2 binding_loginStandard = LoginBinding2.bind(loginStandard);

      id = R.id.login_form;
      RelativeLayout loginForm = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Uses the resource id scroll_view, which is the same id name that CopySettingsBinding looks
      // up in its own layout.
      id = R.id.scroll_view;
      ScrollViewEvent scrollView = (ScrollViewEvent) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_info;
      FOTextView textInfo = (FOTextView) ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; a root of any other type throws a ClassCastException.
      return new LoginBinding((RelativeLayout) rootView, logo, content, binding_loginOtp,
          binding_loginSso, binding_loginStandard, loginForm, progress, scrollView, textInfo);
    }
    // id holds the last id assigned before the break, so the message names the view that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
