/*
 * Gives typed access to every view of the package purchase confirmation layout, including two
 * included layouts wrapped in their own bindings, one for the divider and one for the action
 * button. Both inflate overloads create the layout unattached and delegate to bind. bind checks
 * each view in declaration order and throws a NullPointerException with the resource name of the
 * first one missing. Included layouts are bound as soon as they are found, and the root is cast to
 * RelativeLayout only after every lookup succeeds. All fields are final and set once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import tv.perception.android.views.FormattedTextView;
import tv.perception.android.views.OtpInputView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.widgets.FOCardView;
import tv.perception.clients.mobile.android.R;

/**
 * The constructor is private and called only from bind, so an instance exists only when every
 * required view, including those inside the included layouts, was found.
 */
public final class PackageConfirmPurchaseBinding {
  /**
   * Root of the whole layout, returned by getRoot; callers add or remove this view rather than any
   * child.
   */
  private final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout actionLayout;

  /**
   * Filled from the avaliableIcon ID; the layout must keep that spelling for the lookup to find
   * the view.
   */
  @NonNull
  public final ImageView availableIcon;

  /**
   * Filled from the avaliableText ID, spelled the same way as the icon's ID.
   */
  @NonNull
  public final TextView availableText;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final FormattedTextView campaignDescription;

  @NonNull
  public final ImageView campaignInfo;

  @NonNull
  public final TextView campaignPrice;

  @NonNull
  public final ImageView contentImage;

  /**
   * Holds the binding of the included divider layout rather than a raw view; DividerBinding.bind
   * builds it from the view found under the divider ID.
   */
  @NonNull
  public final DividerBinding divider;

  /**
   * Typed as plain View, so any view class with the gradient_overlay ID passes; only its presence
   * is checked. The same holds for imageBackground.
   */
  @NonNull
  public final View gradientOverlay;

  @NonNull
  public final View imageBackground;

  @NonNull
  public final ImageView imageBlurredBackground;

  @NonNull
  public final FOCardView imageContainer;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * Filled from the layout_campaign ID; the field name differs from the ID, so look for
   * layout_campaign when editing the layout.
   */
  @NonNull
  public final LinearLayout campaignLayout;

  /**
   * Filled from the layoutData ID.
   */
  @NonNull
  public final LinearLayout dataLayout;

  /**
   * Filled from the layoutInfo ID and typed as FrameLayout, unlike the LinearLayout fields around
   * it.
   */
  @NonNull
  public final FrameLayout infoFrame;

  @NonNull
  public final LinearLayout otpLayout;

  @NonNull
  public final LinearLayout scrollContentLayout;

  @NonNull
  public final OtpInputView otpInput;

  /**
   * Wrapper built by ButtonBinding.bind around the view under package_action_button; since that
   * binding's root and button are one object, both give the same MaterialButton.
   */
  @NonNull
  public final ButtonBinding packageActionButton;

  @NonNull
  public final FormattedTextView price;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView priceTextLarge;

  @NonNull
  public final ScrollViewEvent scrollView;

  @NonNull
  public final FormattedTextView subtitle;

  @NonNull
  public final TableLayout summaryTable;

  @NonNull
  public final FormattedTextView terms;

  @NonNull
  public final ImageView termsAgreeIcon;

  @NonNull
  public final TableRow termsAgreeRow;

  @NonNull
  public final TextView termsAgreeText;

  @NonNull
  public final TextView termsTitle;

  /**
   * Filled from the text_otp ID.
   */
  @NonNull
  public final TextView otpText;

  @NonNull
  public final ProgressBar throbber;

  @NonNull
  public final FormattedTextView title;

  /**
   * The parameter order must match the argument list at the end of bind exactly; many neighbouring
   * parameters share a type, such as the runs of TextView and LinearLayout, so a swap still
   * compiles but wires the wrong view to a field.
   */
  private PackageConfirmPurchaseBinding(@NonNull RelativeLayout rootLayout,
      @NonNull LinearLayout actionLayout, @NonNull ImageView availableIcon,
      @NonNull TextView availableText, @NonNull LinearLayout buttonsLayout,
      @NonNull FormattedTextView campaignDescription, @NonNull ImageView campaignInfo,
      @NonNull TextView campaignPrice, @NonNull ImageView contentImage,
      @NonNull DividerBinding divider, @NonNull View gradientOverlay,
      @NonNull View imageBackground, @NonNull ImageView imageBlurredBackground,
      @NonNull FOCardView imageContainer, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout campaignLayout, @NonNull LinearLayout dataLayout,
      @NonNull FrameLayout infoFrame, @NonNull LinearLayout otpLayout,
      @NonNull LinearLayout scrollContentLayout, @NonNull OtpInputView otpInput,
      @NonNull ButtonBinding packageActionButton, @NonNull FormattedTextView price,
      @NonNull TextView priceText, @NonNull TextView priceTextLarge,
      @NonNull ScrollViewEvent scrollView, @NonNull FormattedTextView subtitle,
      @NonNull TableLayout summaryTable, @NonNull FormattedTextView terms,
      @NonNull ImageView termsAgreeIcon, @NonNull TableRow termsAgreeRow,
      @NonNull TextView termsAgreeText, @NonNull TextView termsTitle, @NonNull TextView otpText,
      @NonNull ProgressBar throbber, @NonNull FormattedTextView title) {
    this.rootLayout = rootLayout;
    this.actionLayout = actionLayout;
    this.availableIcon = availableIcon;
    this.availableText = availableText;
    this.buttonsLayout = buttonsLayout;
    this.campaignDescription = campaignDescription;
    this.campaignInfo = campaignInfo;
    this.campaignPrice = campaignPrice;
    this.contentImage = contentImage;
    this.divider = divider;
    this.gradientOverlay = gradientOverlay;
    this.imageBackground = imageBackground;
    this.imageBlurredBackground = imageBlurredBackground;
    this.imageContainer = imageContainer;
    this.infoLayout = infoLayout;
    this.campaignLayout = campaignLayout;
    this.dataLayout = dataLayout;
    this.infoFrame = infoFrame;
    this.otpLayout = otpLayout;
    this.scrollContentLayout = scrollContentLayout;
    this.otpInput = otpInput;
    this.packageActionButton = packageActionButton;
    this.price = price;
    this.priceText = priceText;
    this.priceTextLarge = priceTextLarge;
    this.scrollView = scrollView;
    this.subtitle = subtitle;
    this.summaryTable = summaryTable;
    this.terms = terms;
    this.termsAgreeIcon = termsAgreeIcon;
    this.termsAgreeRow = termsAgreeRow;
    this.termsAgreeText = termsAgreeText;
    this.termsTitle = termsTitle;
    this.otpText = otpText;
    this.throbber = throbber;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  /**
   * Overload for callers without a parent: it passes a null parent and false, so the root is
   * inflated without a parent whose layout params it could take, and nothing is attached.
   */
  @NonNull
  public static PackageConfirmPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PackageConfirmPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the new root itself, which bind needs; attaching is done by
    // hand. If attachToParent is true and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.package_confirm_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is attached before binding, so if bind throws, the inflated root remains in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static PackageConfirmPurchaseBinding bind(@NonNull View rootView) {
    // Each lookup is typed by its local, so a view with the right ID but the wrong class throws
    // ClassCastException instead of reaching the null check. A missing view throws a
    // NullPointerException whose message ends in the full resource name, for example the
    // action_layout ID's name when that view is absent, and later views are not checked.
    LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, R.id.action_layout);
    if (actionLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.action_layout);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView availableIcon = ViewBindings.findChildViewById(rootView, R.id.avaliableIcon);
    if (availableIcon == null) {
      String missingId = rootView.getResources().getResourceName(R.id.avaliableIcon);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView availableText = ViewBindings.findChildViewById(rootView, R.id.avaliableText);
    if (availableText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.avaliableText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, R.id.buttons_layout);
    if (buttonsLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.buttons_layout);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FormattedTextView campaignDescription = ViewBindings.findChildViewById(rootView, R.id.campaignDescription);
    if (campaignDescription == null) {
      String missingId = rootView.getResources().getResourceName(R.id.campaignDescription);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView campaignInfo = ViewBindings.findChildViewById(rootView, R.id.campaignInfo);
    if (campaignInfo == null) {
      String missingId = rootView.getResources().getResourceName(R.id.campaignInfo);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView campaignPrice = ViewBindings.findChildViewById(rootView, R.id.campaignPrice);
    if (campaignPrice == null) {
      String missingId = rootView.getResources().getResourceName(R.id.campaignPrice);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView contentImage = ViewBindings.findChildViewById(rootView, R.id.contentImage);
    if (contentImage == null) {
      String missingId = rootView.getResources().getResourceName(R.id.contentImage);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Looked up as plain View; its inner views are bound by DividerBinding.bind on the next line,
    // and any exception from there propagates out of this bind before the remaining lookups run.
    View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
    if (divider == null) {
      String missingId = rootView.getResources().getResourceName(R.id.divider);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    DividerBinding binding_divider = DividerBinding.bind(divider);

    View gradientOverlay = ViewBindings.findChildViewById(rootView, R.id.gradient_overlay);
    if (gradientOverlay == null) {
      String missingId = rootView.getResources().getResourceName(R.id.gradient_overlay);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    View imageBackground = ViewBindings.findChildViewById(rootView, R.id.image_background);
    if (imageBackground == null) {
      String missingId = rootView.getResources().getResourceName(R.id.image_background);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView imageBlurredBackground = ViewBindings.findChildViewById(rootView, R.id.imageBlurredBackground);
    if (imageBlurredBackground == null) {
      String missingId = rootView.getResources().getResourceName(R.id.imageBlurredBackground);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FOCardView imageContainer = ViewBindings.findChildViewById(rootView, R.id.imageContainer);
    if (imageContainer == null) {
      String missingId = rootView.getResources().getResourceName(R.id.imageContainer);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, R.id.infoLayout);
    if (infoLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.infoLayout);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    LinearLayout campaignLayout = ViewBindings.findChildViewById(rootView, R.id.layout_campaign);
    if (campaignLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.layout_campaign);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    LinearLayout dataLayout = ViewBindings.findChildViewById(rootView, R.id.layoutData);
    if (dataLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.layoutData);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The infoFrame field comes from the layoutInfo ID, and the lookup's FrameLayout type must
    // match the view in the layout.
    FrameLayout infoFrame = ViewBindings.findChildViewById(rootView, R.id.layoutInfo);
    if (infoFrame == null) {
      String missingId = rootView.getResources().getResourceName(R.id.layoutInfo);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    LinearLayout otpLayout = ViewBindings.findChildViewById(rootView, R.id.layout_otp);
    if (otpLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.layout_otp);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    LinearLayout scrollContentLayout = ViewBindings.findChildViewById(rootView, R.id.layout_scroll_content);
    if (scrollContentLayout == null) {
      String missingId = rootView.getResources().getResourceName(R.id.layout_scroll_content);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Custom input view type; the ID otp_input must belong to an OtpInputView or the assignment
    // fails with ClassCastException.
    OtpInputView otpInput = ViewBindings.findChildViewById(rootView, R.id.otp_input);
    if (otpInput == null) {
      String missingId = rootView.getResources().getResourceName(R.id.otp_input);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The action button is an included layout like the divider; ButtonBinding.bind casts this view
    // to MaterialButton, so another view type here throws ClassCastException, while the null check
    // above keeps null from reaching it.
    View packageActionButton = ViewBindings.findChildViewById(rootView, R.id.package_action_button);
    if (packageActionButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.package_action_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    ButtonBinding binding_packageActionButton = ButtonBinding.bind(packageActionButton);

    FormattedTextView price = ViewBindings.findChildViewById(rootView, R.id.price);
    if (price == null) {
      String missingId = rootView.getResources().getResourceName(R.id.price);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView priceText = ViewBindings.findChildViewById(rootView, R.id.priceText);
    if (priceText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.priceText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView priceTextLarge = ViewBindings.findChildViewById(rootView, R.id.priceTextLarge);
    if (priceTextLarge == null) {
      String missingId = rootView.getResources().getResourceName(R.id.priceTextLarge);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Looked up as ScrollViewEvent, so the scroll container in the layout must be that class, not
    // a plain ScrollView.
    ScrollViewEvent scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);
    if (scrollView == null) {
      String missingId = rootView.getResources().getResourceName(R.id.scrollView);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FormattedTextView subtitle = ViewBindings.findChildViewById(rootView, R.id.subtitle);
    if (subtitle == null) {
      String missingId = rootView.getResources().getResourceName(R.id.subtitle);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TableLayout summaryTable = ViewBindings.findChildViewById(rootView, R.id.summaryTable);
    if (summaryTable == null) {
      String missingId = rootView.getResources().getResourceName(R.id.summaryTable);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FormattedTextView terms = ViewBindings.findChildViewById(rootView, R.id.terms);
    if (terms == null) {
      String missingId = rootView.getResources().getResourceName(R.id.terms);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ImageView termsAgreeIcon = ViewBindings.findChildViewById(rootView, R.id.termsAgreeIcon);
    if (termsAgreeIcon == null) {
      String missingId = rootView.getResources().getResourceName(R.id.termsAgreeIcon);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // termsAgreeRow is a TableRow and summaryTable a TableLayout; both lookups enforce those exact
    // types.
    TableRow termsAgreeRow = ViewBindings.findChildViewById(rootView, R.id.termsAgreeRow);
    if (termsAgreeRow == null) {
      String missingId = rootView.getResources().getResourceName(R.id.termsAgreeRow);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView termsAgreeText = ViewBindings.findChildViewById(rootView, R.id.termsAgreeText);
    if (termsAgreeText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.termsAgreeText);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    TextView termsTitle = ViewBindings.findChildViewById(rootView, R.id.termsTitle);
    if (termsTitle == null) {
      String missingId = rootView.getResources().getResourceName(R.id.termsTitle);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The otpText field is filled from the text_otp ID.
    TextView otpText = ViewBindings.findChildViewById(rootView, R.id.text_otp);
    if (otpText == null) {
      String missingId = rootView.getResources().getResourceName(R.id.text_otp);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    ProgressBar throbber = ViewBindings.findChildViewById(rootView, R.id.throbber);
    if (throbber == null) {
      String missingId = rootView.getResources().getResourceName(R.id.throbber);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FormattedTextView title = ViewBindings.findChildViewById(rootView, R.id.title);
    if (title == null) {
      String missingId = rootView.getResources().getResourceName(R.id.title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The RelativeLayout cast comes only after all lookups and both nested binds succeed; the
    // nested bindings are passed in place of their raw views.
    return new PackageConfirmPurchaseBinding((RelativeLayout) rootView, actionLayout, availableIcon,
        availableText, buttonsLayout, campaignDescription, campaignInfo, campaignPrice,
        contentImage, binding_divider, gradientOverlay, imageBackground, imageBlurredBackground,
        imageContainer, infoLayout, campaignLayout, dataLayout, infoFrame, otpLayout,
        scrollContentLayout, otpInput, binding_packageActionButton, price, priceText, priceTextLarge,
        scrollView, subtitle, summaryTable, terms, termsAgreeIcon, termsAgreeRow, termsAgreeText,
        termsTitle, otpText, throbber, title);
  }
}
