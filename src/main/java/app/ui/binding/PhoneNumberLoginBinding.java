/*
 * Binds the phone-number login layout, rooted in a RelativeLayout, to its number input and its
 * layout, the login, register and resend buttons, the one-time-code input view and the two
 * containers layoutPhoneNumber and layoutOtpValidation. bind looks up all eight children in a
 * fixed order, throws on the first one missing, and otherwise passes them to the private
 * constructor. getRoot returns the root view that bind received. Every field except the root is
 * public and final, so callers read the views directly but cannot swap them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import tv.perception.android.views.FormattedTextInputEditText;
import tv.perception.android.views.OtpInputView;
import tv.perception.clients.mobile.android.R;

public final class PhoneNumberLoginBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonLoginPhoneNumber;

  @NonNull
  public final MaterialButton buttonOtpRegister;

  @NonNull
  public final MaterialButton buttonResendSms;

  /**
   * bind casts the view at input_phone_number to FormattedTextInputEditText, so a plain edit text
   * at that id fails with ClassCastException.
   */
  @NonNull
  public final FormattedTextInputEditText inputPhoneNumber;

  @NonNull
  public final LinearLayout layoutOtpValidation;

  @NonNull
  public final LinearLayout layoutPhoneNumber;

  @NonNull
  public final OtpInputView otpInputView;

  /**
   * This is kept separately from inputPhoneNumber, and both are required; bind fails if either id
   * is absent.
   */
  @NonNull
  public final TextInputLayout textInputPhoneNumber;

  private PhoneNumberLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonLoginPhoneNumber, @NonNull MaterialButton buttonOtpRegister,
      @NonNull MaterialButton buttonResendSms, @NonNull FormattedTextInputEditText inputPhoneNumber,
      @NonNull LinearLayout layoutOtpValidation, @NonNull LinearLayout layoutPhoneNumber,
      @NonNull OtpInputView otpInputView, @NonNull TextInputLayout textInputPhoneNumber) {
    this.rootView = rootView;
    this.buttonLoginPhoneNumber = buttonLoginPhoneNumber;
    this.buttonOtpRegister = buttonOtpRegister;
    this.buttonResendSms = buttonResendSms;
    this.inputPhoneNumber = inputPhoneNumber;
    this.layoutOtpValidation = layoutOtpValidation;
    this.layoutPhoneNumber = layoutPhoneNumber;
    this.otpInputView = otpInputView;
    this.textInputPhoneNumber = textInputPhoneNumber;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * id is set before each lookup, so a null result breaks out with id naming the first missing
   * view. With every view present, the block returns and the throw is skipped.
   */
  @NonNull
  public static PhoneNumberLoginBinding bind(@NonNull View rootView) {
    // Each missing required view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.button_login_phone_number;
      MaterialButton buttonLoginPhoneNumber = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonLoginPhoneNumber == null) {
        break missingId;
      }

      id = R.id.button_otp_register;
      MaterialButton buttonOtpRegister = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonOtpRegister == null) {
        break missingId;
      }

      id = R.id.button_resend_sms;
      MaterialButton buttonResendSms = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (buttonResendSms == null) {
        break missingId;
      }

      id = R.id.input_phone_number;
      FormattedTextInputEditText inputPhoneNumber = (FormattedTextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputPhoneNumber == null) {
        break missingId;
      }

      id = R.id.layout_otp_validation;
      LinearLayout layoutOtpValidation = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutOtpValidation == null) {
        break missingId;
      }

      id = R.id.layout_phone_number;
      LinearLayout layoutPhoneNumber = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPhoneNumber == null) {
        break missingId;
      }

      // The view at otp_input_view must be an OtpInputView or a subclass of it, or the cast
      // throws.
      id = R.id.otp_input_view;
      OtpInputView otpInputView = (OtpInputView) ViewBindings.findChildViewById(rootView, id);
      if (otpInputView == null) {
        break missingId;
      }

      id = R.id.text_input_phone_number;
      TextInputLayout textInputPhoneNumber = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (textInputPhoneNumber == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout last, so a wrong root type surfaces only after every
      // child lookup has succeeded.
      return new PhoneNumberLoginBinding((RelativeLayout) rootView, buttonLoginPhoneNumber,
          buttonOtpRegister, buttonResendSms, inputPhoneNumber, layoutOtpValidation,
          layoutPhoneNumber, otpInputView, textInputPhoneNumber);
    }
    // The message uses the full resource name; for a missing button_resend_sms it ends with
    // id/button_resend_sms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
