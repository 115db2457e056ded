/*
 * Runs a login screen with three possible ways in: a username and password form, a single sign-on
 * button and a phone-number one-time-code flow. refreshScreen picks which of these to show from
 * the session's configured authentication types. Password login goes through loader 0: onCommand
 * restarts it, onCreateLoader builds a LoginLoader, and onLoadFinished passes the response to
 * handleLoginResult. The OTP presenter and the SSO manager report back through onSuccess, onError
 * and onLoading. Panels are switched by setting view visibility and alpha, and back handling reads
 * those visibilities to find the current step. EventBus registration, held from onStart to onStop,
 * delivers SSO redirects and received SMS codes.
 */
package app.account;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.button.MaterialButton;

import java.util.List;

import app.ui.binding.LoginBinding;

import app.dialog.MessageDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util2.CountryProvider;
import app.util2.DateTimeText;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import app.util2.TextHelper;
import app.util2.ToastHelper;
import app.util2.ToolbarStyler;
import app.util2.UiHelper;

import app.async.Result2;
import app.auth.AuthType;
import app.auth.LoginListener;
import app.auth.LoginLoader;
import app.cast.events.CastManager;
import app.home.BaseFragment;
import app.home.HomeActivity;
import app.model3.Feature;
import app.model3.NavigationTab;
import app.receivers.EventNotifier;
import app.session.PlayerSettings;
import app.session.Session;
import app.session.SessionConfig;
import app.ui.spans.SpanMovementMethod;
import search.recent.RecentSearchDatabase;
import otp.OtpPresenter;
import oauth.OAuthEvent;
import sms.OtpAnalytics;
import sms.SmsReceivedEvent;
import androidx.preference.PreferenceManager;
import android.animation.AnimatorListenerAdapter;

import tv.perception.android.App;
import tv.perception.android.model.devices.AuthenticationType;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.net.StartOtpLoginResponse;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.android.user.LoginActivity;
import tv.perception.android.user.login.sso.SsoAuthManager;
import tv.perception.android.views.OtpInputView;
import tv.perception.android.views.SimpleTextWatcher;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Implements three interfaces: loader callbacks for password login, one click listener shared by
 * every button (dispatched by view id), and the LoginListener callbacks used by the OTP presenter
 * and the SSO manager.
 */
public class LoginFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<ApiResponse>, View.OnClickListener, LoginListener {

    public static final String TAG               = LoginFragment.class.getName();

    private View          progressView;
    private EditText      usernameField;
    private EditText      passwordField;
    private EditText      phoneNumberField;
    private Toolbar       toolbar;

    private View primaryForm;
    private View phoneFormContainer;
    private View phoneInputContainer;
    private View otpCodeForm;
    private OtpInputView otpInput;

    /**
     * Time of the last username edit that inserted more than one character at once, or 0
     * otherwise; it is set in the watcher's beforeTextChanged and compared with lastPasswordEdit
     * to detect autofill.
     */
    private long             lastUsernameEdit;
    /**
     * Password counterpart of lastUsernameEdit, read in afterTextChanged to decide whether to log
     * in automatically.
     */
    private long             lastPasswordEdit;
    /**
     * Comes from the "action" argument; it picks the subtitle, logo and title in onViewCreated,
     * and the value 103 triggers toolbar cleanup in onStop.
     */
    private int              loginAction;
    /**
     * Comes from the "skip" argument; when true the skip menu item is shown, the close icon is
     * hidden and the toolbar title is cleared in refreshScreen.
     */
    private boolean          skipAllowed;
    /**
     * Records whether the toolbar had a navigation icon right after styling in refreshScreen,
     * before setupNavigation may add one.
     */
    private boolean          hasNavigationIcon;

    /**
     * Counts LOGIN and SSO among the configured types in refreshScreen; only the value 2 enables
     * switching between the form and the options, plus the matching back-arrow handling.
     */
    private int         loginMethodCount;
    private MaterialButton loginButton;
    private MaterialButton ssoButton;
    private View otherLoginOptions;
    private View loginOptionsContainer;

    private MaterialButton otpButton;
    /**
     * Subtitle text saved before the OTP code message replaces it, so showOtpPhoneEntry can
     * restore it.
     */
    private String          previousSubtitle;
    private TextView        subtitleText;
    private ImageView       logoImage;
    /**
     * Null until a StartOtpLoginResponse arrives; it then picks the analytics event in
     * submitOtpCode and the Login or Register label on the OTP button.
     */
    private Boolean   existingSubscriber;
    private OtpPresenter otpPresenter;
    /**
     * Kept so the previous formatter can be removed before a new one is added; repeated phone
     * entry therefore never stacks watchers on the field.
     */
    private PhoneNumberFormattingTextWatcher phoneNumberWatcher;

    /**
     * Handles back inside this screen. From the code entry it returns to phone entry. When both
     * methods exist and the options panel is hidden, it returns from the form to the options. It
     * returns true when it consumed the event. In every other case it returns false so the caller
     * runs the default handling; an OTP configuration only adds an analytics event before doing
     * so.
     */
    private boolean handleBackWithinScreen() {
        if (otpCodeForm.getVisibility() == View.VISIBLE) {
            showOtpPhoneEntry();
            App.sendEvent(R.string.GaOtpConfirmLeave);
            return true;
        } else if (loginMethodCount == 2 && otherLoginOptions.getVisibility() == View.GONE) {
            showLoginOptions(true);
            return true;
        } else if (SessionConfig.hasAuthenticationType(AuthenticationType.OTP)) {
            App.sendEvent(R.string.GaOtpLoginLeave);
            return false;
        }
        return false;
    }

    /**
     * Shared end point for loader, OTP and SSO results. It returns early when the fragment is
     * detached, because it needs a Context. It hides the progress view and reattaches the login
     * click listener that onCommand removed. An error type of 0 takes the success path; any other
     * value takes the error path.
     */
    private void handleLoginResult(ApiResponse apiResponse) {
        Context context = getContext();
        if(context == null)
            return;
        progressView.setVisibility(View.GONE);
        loginButton.setOnClickListener(this);
        if (apiResponse.getErrorType() == 0) {
            // On success, the cast session is ended and listeners are told that recordings and
            // rented content changed before the next screen opens.
            CastManager.disconnect();
            EventNotifier.notifyRecentRecordingsChangedDefault();
            EventNotifier.notifyRentedContentChanged(LoginFragment.class.getSimpleName());
            // Remove all recent items from recent search table
            try (RecentSearchDatabase db = new RecentSearchDatabase(context)) {
                db.clearAll();
            }

            // The default package id survives only if the package is missing or inactive. For
            // example, an id whose package is found and active becomes null, so show_package is
            // false and PackageDetails is not opened.
            String defaultPackageId = SessionConfig.getDefaultPackageId();
            if (!TextUtils.isEmpty(defaultPackageId)) {
                tv.perception.android.model.Package p = SessionConfig.findPackage(defaultPackageId);
                if (p != null && p.isActive()) {
                    defaultPackageId = null;
                }
            }

            // Show Profile Selector Page for Account
            if (SessionConfig.hasFeature(Feature.PROFILES)) {
                Bundle args = new Bundle();
                // All incoming arguments are copied only when they carry "action"; otherwise the
                // profile screen receives just show_package.
                if (getArguments() != null && getArguments().containsKey("action")) {
                    args.putAll(getArguments());
                    args.putInt("action", getArguments().getInt("action"));
                }

                args.putBoolean("show_package", !TextUtils.isEmpty(defaultPackageId)); // Show package selection only while the default package is not active
                ProfileSelectionFragment.Companion.showWithArgs(requireHostActivity().getSupportFragmentManager(), R.id.content_frame, args);

                // Credentials are cleared and focus is dropped after profile selection opens, so
                // the fields are left empty.
                passwordField.setText("");
                usernameField.setText("");
                passwordField.clearFocus();
                usernameField.clearFocus();
            } else if (!TextUtils.isEmpty(defaultPackageId)) {
                PackageDetails.start(requireActivity(), null, defaultPackageId, SessionConfig.getDefaultPackage(), null);
            } else {
                // Without profiles or a pending package, this fragment's own arguments bundle gets
                // "Result" set to 103 and is forwarded to a new Harrow activity with CLEAR_TOP.
                // onCreate already required the arguments, so requireArguments does not throw
                // here.
                Intent intent = new Intent(context, Harrow.class);
                Bundle extras = requireArguments();
                extras.putInt("Result", 103);
                intent.putExtras(extras);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 0);
            }
        } else {
            // Reset password check
            if (DisplayUtils.isLoginError(apiResponse.getErrorType())) {
                passwordField.setText("");
            }
            // Posting defers the dialog to a later pass of the main message loop, outside the
            // loader or listener callback that delivered the result.
            new Handler().post(() -> showLoginError(apiResponse));
        }
    }

    /**
     * Error type 15 gets a dedicated title and shows the server message, falling back to the
     * WrongUsernameOrPassword string when the message is null. Every other error goes to the
     * generic API error dialog.
     */
    private void showLoginError(ApiResponse apiResponse) {
        if (apiResponse.getErrorType() == 15) {
            String message = apiResponse.getError().getMessage() != null ? apiResponse.getError().getMessage() : App.getAppContext().getString(R.string.WrongUsernameOrPassword);
            MessageDialogFragment.showDialogWithEmptyCallback(getParentFragmentManager(), this, -100, App.getAppContext().getString(R.string.WrongUsernameOrPasswordTitle), message, null);
        } else {
            MessageDialogFragment.showApiErrorForFragment(getParentFragmentManager(), this, apiResponse);
        }
    }

    /**
     * Click target of the manage-account span set up in onCreateView; it opens the URL captured
     * there.
     */
    private void openUrl(String value, Object ignored) {
        DeviceUtils.openUrl(requireContext(), value, true);
    }

    /**
     * Hides the keyboard once the password field loses focus.
     */
    private void onPasswordFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            UiHelper.hideKeyboard(getActivity(), view);
        }
    }


    /**
     * The toolbar back arrow added by setupNavigation hands off to the host activity's
     * handleBackPress.
     */
    private void onNavigationIconClick(View it) {
        requireHostActivity().handleBackPress();
    }

    // initialize fragment
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Writes this class's name under "class" into the caller's bundle and opens LoginActivity with
     * it. The "action" argument is also used as the request code.
     */
    @Deprecated
    public static void startLoginActivity(FragmentActivity activity, Bundle arguments) {
        Intent intent = new Intent(activity, LoginActivity.class);
        arguments.putString("class", LoginFragment.class.getName());
        intent.putExtras(arguments);
        ActivityCompat.startActivityForResult(activity, intent, arguments.getInt("action"), null);
    }

    /**
     * Sends the login or register analytics event only when existingSubscriber is known, then
     * submits the current code; the outcome arrives in onSuccess or onError.
     */
    private void submitOtpCode() {
        if(existingSubscriber != null) {
            if(existingSubscriber) {
                App.sendEvent(R.string.GaOtpConfirmLogin);
            } else {
                App.sendEvent(R.string.GaOtpConfirmRegister);
            }
        }
        otpPresenter.submitCode(otpInput.getText(), LoginFragment.this);
    }

    /**
     * Adds a back arrow, tinted white in the dark theme and skin color otherwise. It lets the user
     * leave the form for the options when both methods exist.
     */
    private void setupNavigation() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            DrawableCompat.setTint(drawable, getResources().getColor(UiHelper.isDarkTheme(requireContext()) ? R.color.white : R.color.skincolor));
        }

        toolbar.setNavigationOnClickListener(this::onNavigationIconClick);
    }

    /**
     * If the presenter already has an OTP pending, this goes straight back to code entry;
     * DeviceUtils.isTrue handles existingSubscriber, which may be null. Otherwise it shows only
     * the phone-number input and tracks the screen.
     */
    private void showOtpPhoneEntry() {
        if(otpPresenter.isOtpActive()) {
            showOtpCodeEntry(DeviceUtils.isTrue(existingSubscriber));
        } else {
            App.trackScreenName(getString(R.string.GaLoginConfirmOtp));

            primaryForm.setVisibility(View.GONE);
            otherLoginOptions.setVisibility(View.GONE);
            phoneFormContainer.setVisibility(View.VISIBLE);
            phoneInputContainer.setVisibility(View.VISIBLE);
            otpCodeForm.setVisibility(View.GONE);

            // Restores the subtitle saved by showOtpCodeEntry, if one was saved.
            if (!TextUtils.isEmpty(previousSubtitle)) {
                subtitleText.setText(previousSubtitle);
            }
            if (phoneNumberWatcher != null) {
                phoneNumberField.removeTextChangedListener(phoneNumberWatcher);
            }
            // A fresh formatter uses the country reported by CountryProvider at this moment, so a
            // changed country takes effect on the next entry.
            phoneNumberWatcher = new PhoneNumberFormattingTextWatcher(CountryProvider.getInstance().getCountry());
            phoneNumberField.addTextChangedListener(phoneNumberWatcher);
        }
    }

    /**
     * Keeps the OTP container visible but swaps the number input for the code form. The subtitle
     * is rewritten to show the masked phone number.
     */
    private void showOtpCodeEntry(boolean isExisting) {
        phoneInputContainer.setVisibility(View.GONE);
        phoneFormContainer.setVisibility(View.VISIBLE);
        otpCodeForm.setVisibility(View.VISIBLE);
        otpButton.setText(isExisting ? R.string.Login : R.string.Register);

        String phoneNumber = DateTimeText.maskPhoneNumber(Session.getPhoneNumber());
        // The masked number is wrapped in U+202D (left-to-right override) and U+202C (pop
        // directional formatting), so its digits keep left-to-right order inside right-to-left
        // text.
        SpannableString value = new SpannableString(getString(R.string.EnterAuthorizationCodeMessage).replace("${phone_number}", "\u202d" + phoneNumber + "\u202c"));
        // Adding 1 skips the U+202D mark, so the bold starts at the first digit. If the
        // placeholder is missing, indexOf gives -1, startIndex becomes 0 and no span is set. For
        // example, with "Code sent to ${phone_number}" the mark sits at 13, so bold spans 14 to 14
        // plus the number's length.
        int startIndex = value.toString().indexOf("\u202d" + phoneNumber + "\u202c") + 1;
        if (startIndex > 0) {
            value.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The subtitle is saved only the first time, so later code entries don't overwrite the
        // original with the code message.
        if (previousSubtitle == null) {
            previousSubtitle = subtitleText.getText().toString();
        }
        // Clears any previously typed code before new entry.
        otpInput.setText(null);
        subtitleText.setText(value);
    }

    private void showLoginOptions(boolean animate) {
        // The navigation icon is removed only when the toolbar had none after styling in
        // refreshScreen, so an icon added by setupNavigation is cleared when returning to the
        // options.
        if (!hasNavigationIcon) {
            requireHostActivity().getToolbar().setNavigationIcon(null);
        }

        // Without animation, the final state is applied at once and the form becomes GONE. With
        // animation, the three views fade over 100 ms and the form ends INVISIBLE, keeping its
        // layout space.
        loginOptionsContainer.setVisibility(View.VISIBLE);
        otherLoginOptions.setVisibility(View.VISIBLE);
        if (!animate) {
            loginOptionsContainer.setAlpha(1);
            otherLoginOptions.setAlpha(1);
            primaryForm.setVisibility(View.GONE);
            primaryForm.setAlpha(0);
        } else {
            Animator loginOptionsContainerAnimator = ObjectAnimator.ofFloat(loginOptionsContainer, View.ALPHA, loginOptionsContainer.getAlpha(), 1f);
            Animator loginOptionsAnimator = ObjectAnimator.ofFloat(otherLoginOptions, View.ALPHA, otherLoginOptions.getAlpha(), 1f);
            Animator loginFormAnimator = ObjectAnimator.ofFloat(primaryForm, View.ALPHA, primaryForm.getAlpha(), 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(loginOptionsContainerAnimator, loginOptionsAnimator, loginFormAnimator);
            animatorSet.setDuration(100);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    primaryForm.setVisibility(View.INVISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Reverse of showLoginOptions. Its end state hides the options views, and with two methods it
     * adds the back arrow. That arrow is added only when animated; the non-animated path relies on
     * refreshScreen's later branch to add it.
     */
    private void showPrimaryForm(boolean animate) {
        primaryForm.setVisibility(View.VISIBLE);

        if (!animate) {
            primaryForm.setAlpha(1);
            loginOptionsContainer.setVisibility(View.GONE);
            loginOptionsContainer.setAlpha(0);
            otherLoginOptions.setVisibility(View.GONE);
            otherLoginOptions.setAlpha(0);
        } else {
            Animator loginOptionsContainerAnimator = ObjectAnimator.ofFloat(loginOptionsContainer, View.ALPHA, loginOptionsContainer.getAlpha(), 0f);
            Animator otherLoginOptionsAnimator = ObjectAnimator.ofFloat(otherLoginOptions, View.ALPHA, otherLoginOptions.getAlpha(), 0f);
            Animator loginFormAnimator = ObjectAnimator.ofFloat(primaryForm, View.ALPHA, primaryForm.getAlpha(), 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(loginOptionsContainerAnimator, otherLoginOptionsAnimator, loginFormAnimator);

            animatorSet.setDuration(100);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    loginOptionsContainer.setVisibility(View.GONE);
                    otherLoginOptions.setVisibility(View.GONE);
                    // Only when both methods exist does the form need a back arrow leading back to
                    // the options.
                    if (loginMethodCount == 2)
                        setupNavigation();
                }
            });
            animatorSet.start();
        }
    }


	// fragment overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requireArguments throws if no bundle was set, so "action" and "skip" are required inputs
        // for this fragment.
        super.onCreate(savedInstanceState);
        otpPresenter = new OtpPresenter();
        loginAction = requireArguments().getInt("action");
        skipAllowed = requireArguments().getBoolean("skip");
        // The inherited close icon is shown only when skipping isn't allowed.
        showCloseIcon = !skipAllowed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LoginBinding binding = LoginBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        logoImage = binding.logo;

        primaryForm      = binding.loginStandard.getRoot();
        subtitleText     = binding.textInfo;
        usernameField    = binding.loginStandard.inputUsername;
        passwordField    = binding.loginStandard.inputPassword;
        loginButton      = binding.loginStandard.buttonLogin;

        otherLoginOptions   = binding.loginSso.getRoot();
        ssoButton           = binding.loginSso.buttonLoginSso;

        phoneFormContainer  = binding.loginOtp.getRoot();
        phoneInputContainer = binding.loginOtp.layoutPhoneNumber;
        phoneNumberField    = binding.loginOtp.inputPhoneNumber;
        View nextButton     = binding.loginOtp.buttonLoginPhoneNumber;
        otpCodeForm         = binding.loginOtp.layoutOtpValidation;
        otpInput            = binding.loginOtp.otpInputView;
        otpButton           = binding.loginOtp.buttonOtpRegister;
        View resendButton   = binding.loginOtp.buttonResendSms;

        loginOptionsContainer   = binding.loginSso.layoutLoginOptions;
        View loginOptionText    = binding.loginSso.textLoginOption;
        progressView            = binding.progress;
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        toolbar = getToolbar();

        // Autofill hints and the auto-login watchers are installed only on API levels above 26;
        // lower levels log in only through the button or the IME action.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            usernameField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            passwordField.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
            usernameField.setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            passwordField.setAutofillHints(View.AUTOFILL_HINT_PASSWORD);

            usernameField.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // A timestamp is stored only when the edit inserts more than one character.
                    // For example, autofill writing "alice" into an empty field gives start 0 and
                    // after 5, so it is timed. Typing a single key gives after 1, which resets the
                    // value to 0.
                    lastUsernameEdit = (start < after && after > 1) ? System.currentTimeMillis() : 0;
                }
            });

            passwordField.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    lastPasswordEdit = (start < after && after > 1) ? System.currentTimeMillis() : 0;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // If both fields were filled less than 200ms apart and the last password edit
                    // happened less than 200ms ago (autofill), check if both are filled and log in.
                    if (lastUsernameEdit > 0 && lastPasswordEdit > 0) {
                        long diff = Math.abs(lastUsernameEdit - lastPasswordEdit);
                        if ((System.currentTimeMillis() - lastPasswordEdit) < 200 && diff < 200) {
                            new Handler().postDelayed(this::checkFilled, 200);
                        }
                    }
                }

                // Starts loader login only when both fields hold text. The watcher then removes
                // itself, so autofill logs in at most once per view.
                private void checkFilled() {
                    if (!TextUtils.isEmpty(usernameField.getText()) && !TextUtils.isEmpty(passwordField.getText())) {
                        LoginFragment.this.onCommand(0, null);
                        passwordField.removeTextChangedListener(this);
                    }
                }
            });
        }

        // IME_FLAG_NO_FULLSCREEN keeps the keyboard from taking over the screen in landscape, so
        // the form stays visible.
        usernameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

        /**
         * Manage account
         */
        TextView manageAccountText = view.findViewById(R.id.text_manage_account);
        // The manage-account link appears only when the ManageAccountUrl resource is a valid URL;
        // otherwise the text view is hidden.
        String manageAccountUrl = getString(R.string.ManageAccountUrl);
        if (URLUtil.isValidUrl(manageAccountUrl)) {
            SpannableString manageAccount = new SpannableString(getString(R.string.ManageYourAccount));
            manageAccount.setSpan(TextHelper.createObjectClickSpan(requireContext(), value -> openUrl(manageAccountUrl, value), getString(R.string.RegisterUrl)), 0, manageAccount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            manageAccountText.setText(manageAccount, TextView.BufferType.SPANNABLE);
            manageAccountText.setMovementMethod(SpanMovementMethod.getInstance());
            manageAccountText.setVisibility(View.VISIBLE);
        } else {
            manageAccountText.setVisibility(View.GONE);
        }

        // Assign event listeners
        loginButton.setOnClickListener(this);
        ssoButton.setOnClickListener(this);
        loginOptionText.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        otpButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Assign IME action select listeners
        UiHelper.setImeActionButton(getString(R.string.Login), passwordField, this, loginButton);
        // The focus listener hides the keyboard when the password field is left.
        passwordField.setOnFocusChangeListener(this::onPasswordFocusChange);

        return view;
    }

    /**
     * Steps inside the screen get the first chance to consume back before the base class handles
     * it.
     */
    @Override
    public boolean onBackPressed() {
        if (handleBackWithinScreen()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        // The menu is cleared before inflating, so repeated toolbar creation doesn't duplicate
        // items.
        super.onToolbarCreated(toolbar);

        Menu menu = toolbar.getMenu();
        menu.clear();
        toolbar.inflateMenu(R.menu.options_login);

        // Skip
        MenuItem item = menu.findItem(R.id.option_skip);
        // The skip item is visible only when the "skip" argument was true.
        item.setVisible(skipAllowed);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Skip records the choice in PlayerSettings. In HomeActivity it then moves to the home tab
        // and shows navigation only if the session is unlocked.
        if (item.getItemId() == R.id.option_skip) {
            PlayerSettings.markSkipped();

            if (getActivity() != null && getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).bottomNavigation.navigateToMenuItemWithReuse(NavigationTab.HOME, null, true);
                ((HomeActivity) getActivity()).setNavigationVisible(SessionConfig.isUnlocked());
            }
            return true;
        }
        return super.onMenuItemSelected(item);
    }

    @Override
	public boolean handleBackPressed() {
        // Same in-screen back handling as onBackPressed, for the host's other back path.
        if (handleBackWithinScreen()) {
            return true;
        }
        return super.handleBackPressed();
    }


    /**
     * Runs from onViewCreated and again on every onResume. It restyles the toolbar and decides
     * which panel to show.
     */
    @Override
    public void refreshScreen() {
        super.refreshScreen();

        loginButton.setEnabled(true);
        registerWithHost();
        setCloseIconEnabled(!skipAllowed);
        resetToolbar();
        CastManager.setupMenu(requireHostActivity().getToolbar().getMenu());
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setToolbarCollapsible(false);
        }
        if (skipAllowed) {
            setTitleAndSubtitle(null, null);
            toolbar.setNavigationIcon(null);
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).applyNavigationVisibility(false);
                ((HomeActivity) getActivity()).setToolbarElevation(false);
            }
        } else {
            toolbar.setTitleTextColor(UiHelper.getColorAttr(R.attr.colorFontPrimary, requireActivity()));
        }

        // Style the toolbar depending on whether the dark theme is used
        ToolbarStyler.styleToolbar(requireActivity(), toolbar, !UiHelper.isDarkTheme(requireContext()));
        // This must be captured after styling and before any setupNavigation call, so
        // showLoginOptions can tell whether the arrow was added later.
        hasNavigationIcon = toolbar.getNavigationIcon() != null;
        toolbar.setBackgroundColor(Color.TRANSPARENT);

        // Panels are chosen only when all three are GONE, which is true on first display; later
        // refreshes keep the user's current panel. OTP takes precedence over the other types. A
        // null type list falls back to the password form.
        if(primaryForm.getVisibility() == View.GONE && otherLoginOptions.getVisibility() == View.GONE && phoneFormContainer.getVisibility() == View.GONE) {
            List<AuthenticationType> authenticationTypes = SessionConfig.getAuthenticationTypes();
            if(authenticationTypes != null) {
                if(authenticationTypes.contains(AuthenticationType.OTP)) {
                    showOtpPhoneEntry();
                } else {
                    loginMethodCount = 0;

                    // For example, types LOGIN and SSO give a count of 2: the form is shown, then
                    // immediately replaced by the options, and the container toggle is visible.
                    // LOGIN alone gives a count of 1 with the form and no toggle.
                    if(authenticationTypes.contains(AuthenticationType.LOGIN)) {
                        loginMethodCount++;
                        showPrimaryForm(false);
                    }

                    if(authenticationTypes.contains(AuthenticationType.SSO)) {
                        loginMethodCount++;
                        showLoginOptions(false);
                        ssoButton.setText(getString(R.string.ContinueWithService).replace("${ssoProvider}", getString(R.string.SsoProvider)));
                    }

                    loginOptionsContainer.setVisibility(loginMethodCount == 2 ? View.VISIBLE : View.GONE);
                }
            } else {
                showPrimaryForm(false);
            }
        } else if (loginMethodCount == 2 && primaryForm.getVisibility() == View.VISIBLE) {
            setupNavigation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused the window pans instead of resizing; onResume switches it back to
        // ADJUST_RESIZE. Toolbar elevation is turned back on.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).setToolbarElevation(true);
        }
    }

    // loader callbacks
    @Override
    public void onCommand(int id, Bundle data) {
        // Ignored when detached. The login button's listener is removed so repeated taps can't
        // start overlapping requests, and handleLoginResult reattaches it. restartLoader discards
        // any earlier loader with the same id.
        if (getActivity() != null && isAdded()) {
            loginButton.setOnClickListener(null);
            LoaderManager.getInstance(this).restartLoader(id, data, this);
        }
    }


    @Override
    public void onError(AuthType type, Result2.Error<?> error) {
        // Only ApiResponse error data reaches handleLoginResult and the dialogs. A String or an
        // OAuthError description is only logged.
        Object errorData = error.getData();
        if (errorData instanceof ApiResponse) {
            FileLogger.log("[LOGIN] Login error: " + ((ApiResponse) errorData).getError().getMessage());
            handleLoginResult(((ApiResponse) error.getData()));
        } else {
            FileLogger.log("[LOGIN] Login error: " + (errorData instanceof String ? errorData : (errorData instanceof SsoAuthManager.OAuthError ? ((SsoAuthManager.OAuthError) errorData).getDescription() : "")));
        }
    }

    @Override
    public void onLoaderReset(Loader<ApiResponse> loader) {
    }

    @Override
    public void onLoadFinished(Loader<ApiResponse> loader, ApiResponse data) {
        // The loader is destroyed after its result is handled, so onViewCreated's getLoader check
        // does not find it and deliver the same result again.
        handleLoginResult(data);
        LoaderManager.getInstance(this).destroyLoader(loader.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshScreen();
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    // click listeners
    @Override
    public void onClick(View view) {
        // An empty username or password shows a dialog instead of starting the loader.
        if (view.getId() == R.id.button_login) {
            if (usernameField.length() == 0 || passwordField.length() == 0) {
                MessageDialogFragment.showDialogWithEmptyCallback(getParentFragmentManager(), null, -100, getString(R.string.EmptyUsernameOrPasswordTitle), getString(R.string.EmptyUsernameOrPassword), null);
            } else {
                onCommand(0, null);
            }

        } else if(view.getId() == R.id.button_login_sso) {
            SsoAuthManager.Companion.getInstance().startAuth(requireActivity());

        } else if(view.getId() == R.id.text_login_option) {
            // The login-option text switches between the form and the options with animation,
            // based on which one is visible.
            if(otherLoginOptions.getVisibility() == View.VISIBLE) {
                showPrimaryForm(true);
            } else {
                showLoginOptions(true);
            }

        } else if(view.getId() == R.id.button_otp_register) {
            submitOtpCode();

        } else if(view.getId() == R.id.button_login_phone_number) {
            // An empty phone number shows dialog type 75; otherwise the number, stripped of
            // whitespace, is sent to the presenter.
            if (TextUtils.isEmpty(phoneNumberField.getText())) {
                MessageDialogFragment.showDialogOfType(getParentFragmentManager(), 75);
            } else {
                otpPresenter.requestCode(TextHelper.removeWhitespace(phoneNumberField.getText().toString()), LoginFragment.this);
            }

        } else if(view.getId() == R.id.button_resend_sms) {
            // Resend clears the typed code and requests a new one. The toast is shown right away,
            // before any result arrives.
            otpInput.setText(null);
            otpPresenter.requestCode(TextHelper.removeWhitespace(phoneNumberField.getText().toString()), LoginFragment.this);
            ToastHelper.getInstance().showResource(R.string.NewCodeSentMessage, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onLoading(boolean loading) {
        // Progress indicator driven by the OTP presenter and the SSO manager while a request runs.
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Being sticky, a redirect posted while the fragment was stopped is still delivered when
     * onStart registers. Removing it stops the same redirect from being handled again on the next
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(OAuthEvent event) {
        FileLogger.log("[LOGIN] Oauth notified with event=" + (event != null ? event.getUri() : "null"));
        EventBus.getDefault().removeStickyEvent(OAuthEvent.class);
        if(event != null) {
            SsoAuthManager.Companion.getInstance().handleRedirect(event.getUri(), LoginFragment.this);
        }
    }

    /**
     * A code received by SMS is filled in and submitted only while the fragment is resumed;
     * otherwise the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsReceivedEvent(SmsReceivedEvent event) {
        FileLogger.log("[LOGIN][SMS] onSmsReceivedEvent()");
        if(isResumed()) {
            otpInput.setText(event.getCode());
            submitOtpCode();
        }
    }

    @Override
    public void onSuccess(Result2.Success<? extends ApiResponse> success) {
        ApiResponse result = success.getData();
        // A start-OTP response switches to code entry and records whether the number belongs to an
        // existing subscriber. Any other response is a finished login and goes to
        // handleLoginResult.
        if(result instanceof StartOtpLoginResponse) {
            if(getContext() != null) {
                existingSubscriber = ((StartOtpLoginResponse) result).getExistingSubscriber();
                showOtpCodeEntry(existingSubscriber);
                App.sendEvent(R.string.GaOtpLoginContinue);
                OtpAnalytics.Events.trackOtpLoginContinue(requireContext());
            }
        } else {
            handleLoginResult(result);
        }
    }

    @Override
    public Loader<ApiResponse> onCreateLoader(int id, Bundle arguments) {
        // Builds the password loader from the field contents at this moment and starts it at once
        // with forceLoad. The progress view stays visible until handleLoginResult hides it.
        UiHelper.hideKeyboard(getActivity(), passwordField);
        progressView.setVisibility(View.VISIBLE);

        Loader<ApiResponse> mobileAuthenticateDataRequest = new LoginLoader(requireContext(), usernameField.getText().toString(), passwordField.getText().toString());
        mobileAuthenticateDataRequest.forceLoad();
        return mobileAuthenticateDataRequest;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name tracked depends on whether purchase confirmation uses OTP.
        if (SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.OTP) {
            App.trackScreenName(getString(R.string.GaLoginWithPhone));
        } else {
            App.trackScreenName(getString(R.string.GaLogin));
        }
        // Registration here pairs with the unregister in onStop, so events are received only while
        // the fragment is started.
        EventBus.getDefault().register(LoginFragment.this);
    }

    @Override
    public void onStop() {
        super.onStop();

		// For action 103 inside HomeActivity, the back arrow and menu items this screen added are
		// removed from the shared toolbar.
		if (getActivity() instanceof HomeActivity && loginAction == 103) {
			getToolbar().setNavigationIcon(null);
			getToolbar().getMenu().clear();
		}

        UiHelper.hideKeyboard(getActivity(), null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set logo and title based on provided extras
        int logoResource = UiHelper.isDarkTheme(requireContext()) ? R.drawable.login_logo_dark : R.drawable.login_logo;
        String title     = null;

        switch (loginAction) {
            case 201:
                subtitleText.setText(R.string.LoginSubtitleAccount);
                title = getString(R.string.Login);
                logoResource = R.drawable.ic_login_generic;
                break;

            case 101:
                subtitleText.setText(R.string.LoginSubtitleTv);
                if (getActivity() instanceof HomeActivity) {
                    title = getString(R.string.Login);
                    logoResource = R.drawable.ic_login_generic;
                }
                break;

            case 203:
            case 401:
                subtitleText.setText(R.string.LoginSubtitlePvr);
                title = getString(R.string.Pvr);
                logoResource = R.drawable.ic_login_pvr;
                break;

            case 204:
                subtitleText.setText(R.string.LoginSubtitleMyContent);
                title = getString(R.string.MyContent);
                logoResource = R.drawable.ic_login_my_content;
                break;

            case 103:
                subtitleText.setText(R.string.LoginSubtitleAccount);
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).applyNavigationVisibility(false);
                }
                break;

            case 202:
                subtitleText.setText(R.string.LoginSubtitleAccount);
                break;
        }

        logoImage.setImageResource(logoResource);
        setTitleAndSubtitle(title, null);

        // Reconnects to loader 0 only if a login started before the view was recreated; a fresh
        // screen creates no loader here.
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        Loader<ApiResponse> loader = loaderManager.getLoader(0);

        if (loader != null) {
            loaderManager.initLoader(0, null, this);
        }

        // Setup toolbar based on fragment
        refreshScreen();

        // When credentials were stored under "username" and "password", they are copied into the
        // fields. The keys are then set to null, which removes them, so they are used only once.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        if (sharedPrefs.getString("username", null) != null) {
            usernameField.setText(sharedPrefs.getString("username", null));
            passwordField.setText(sharedPrefs.getString("password", null));
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("username", null);
            editor.putString("password", null);
            editor.apply();
        }

        // Tells a promotion listener, if set, that loading has finished.
        if (getPromotionListener() != null) {
            getPromotionListener().onLoading(false);
        }
    }
}
