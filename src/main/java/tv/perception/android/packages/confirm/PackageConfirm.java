/*
 * Android screen that asks the user to confirm subscribing to or unsubscribing from a package,
 * then sends that choice to a presenter. A caller starts it with launch(), which packs the
 * package, password, action and promotion into the intent. onCreate inflates the binding, creates
 * the presenter, wires the views in initViews and then fills them in bindPackage from the intent
 * extras. A button tap or onCommand sends pkg and password to the presenter's changeSubscription;
 * the presenter reports back through onLoading, onError and showSubscriptionSuccess. pkg, password
 * and binding are shared state set up in onCreate, and every later callback depends on them.
 */
package tv.perception.android.packages.confirm;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import base.PackageDetailsBase;
import app.cast.events.CastManager;
import app.ui.binding.PackageConfirmPurchaseBinding;
import app.dialog.MessageDialogFragment;
import app.packages.PackageHelper;
import app.packages.PackageRepository;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import presenter.PackageConfirmPresenter;
import presenter.PackageConfirmPresenterImpl;
import presenter.PackageConfirmView;
import app.reporting.EventType;
import app.session.Session;
import app.session.SessionConfig;
import app.util2.DateTimeText;
import app.util2.DeviceUtils;
import app.util2.TextHelper;
import app.util2.UiHelper;

import java.util.List;

import com.bumptech.glide.request.target.Target;

import tv.perception.android.App;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.Terms;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

/**
 * Implements PackageConfirmView so the presenter created in onCreate can call back into this
 * screen for loading, errors and success.
 */
public class PackageConfirm extends PackageDetailsBase implements PackageConfirmView {

    /**
     * Read from the "Package" extra. If it is missing, no views are bound and the submit paths
     * send nothing.
     */
    private tv.perception.android.model.Package pkg;
    private PackageConfirmPurchaseBinding binding;
    /**
     * Kept across calls so a new toolbar fade is not started while one is still running.
     */
    private ValueAnimator colorAnimator;
    /**
     * Starts as the "password" extra and is replaced by the typed code when OTP confirmation is
     * configured. It must be non-empty for a subscription change to be sent.
     */
    private String password;

    private PackageConfirmPresenter presenter;

    /**
     * A true argument fades the toolbar to transparent (scroll at the top); false fades it to the
     * theme background. The early return skips an animation whose target is already showing.
     * Example: scrolling from 0 to 40 passes false while the color is transparent, so it animates
     * from transparent to backgroundColor over 200 ms.
     */
    private void animateToolbarBackground(boolean colored) {
        int startColor = ((ColorDrawable) toolbar.getBackground()).getColor();
        int endColor = UiHelper.getColorAttr(R.attr.backgroundColor, this);

        if ((startColor == Color.TRANSPARENT && colored) || (startColor == endColor && !colored)) {
            return;
        }

        if (colored) {
            endColor = Color.TRANSPARENT;
        }

        // While an animation is running, a new request is dropped rather than queued, so a
        // reversed direction is applied on the next scroll event after it ends.
        if (colorAnimator == null || !colorAnimator.isStarted()) {
            colorAnimator = ValueAnimator.ofArgb(startColor, endColor);
            colorAnimator.addUpdateListener(animator -> applyAnimatedColor(animator));
            colorAnimator.setDuration(200);
            colorAnimator.start();
        }
    }

    private void readIntentExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.pkg = (tv.perception.android.model.Package) getIntent().getExtras().getSerializable("Package");
            this.password = getIntent().getExtras().getString("password");
            if (this.pkg != null) {
                bindPackage(pkg);
            }
        }
    }

    /**
     * Fills every view from the package. An average color of -1 leaves the image container
     * background as it is.
     */
    private void bindPackage(tv.perception.android.model.Package pkg) {
        int avgColor = pkg.getImageAverageColor();
        if (avgColor != -1) {
            this.binding.imageBackground.setBackgroundColor(avgColor);
        }

        // POSTERS
        binding.contentImage.setBackgroundColor(pkg.getImageAverageColor());
        Glide.with(this)
                .load(pkg.getImageUrl())
                .into(this.binding.contentImage);

        // Main image
        Glide.with(this)
                .load(pkg.getImageUrl())
                .asBitmap()
                .dontAnimate()
                .listener(new RequestListener<String, Bitmap>() {

                    // Header setup runs on both failure and success. Returning false lets Glide
                    // update the target as usual.
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        onHeaderImageLoaded();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        onHeaderImageLoaded();
                        return false;
                    }
                })
                .into(this.binding.contentImage);

        // Blurred image
        Glide.with(this)
                .load(pkg.getImageUrl())
                .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(this, 100))
                .dontAnimate()
                .into(this.binding.imageBlurredBackground);

        // The gradient sits over the blurred backdrop, which uses blur radius 100.
        this.binding.gradientOverlay.setBackground(UiHelper.createBackgroundDrawable(this));

        // The included item names are joined with the localized comma plus a space; for example
        // ["Sport", "News"] becomes "Sport, News" when the comma string is ",".
        List<String> items = PackageHelper.getIncludedItems(this, this.pkg);
        this.binding.title.setText(this.pkg.getName());
        this.binding.subtitle.setText(TextHelper.join(items, getString(R.string.Comma) + " "));

        // Billed means the package is already paid for, so the screen switches to unsubscribe
        // wording, buttons and icons.
        boolean isBilled = pkg.isBilled();

        String interval = pkg.getIntervalStringDescription();
        String priceText;

        // Picks one of three templates: billed uses the unsubscribe text; not billed with no
        // interval uses the one-off subscribe text; otherwise both ${price} and ${interval} are
        // filled. For example, "4.99" and "month" replace both placeholders.
        if (isBilled) {
            priceText = getString(R.string.ConfirmationPriceTextUnsubscribe).replace("${price}", pkg.getPriceString(false));
        } else if (TextUtils.isEmpty(interval)) {
            priceText = getString(R.string.ConfirmationPriceTextSubscribe).replace("${price}", pkg.getPriceString(false));
        } else {
            priceText = getString(R.string.ConfirmationPriceSubscribe).replace("${price}", pkg.getPriceString(false)).replace("${interval}", interval);
        }

        this.binding.priceText.setText(priceText);
        this.binding.price.setText(DateTimeText.formatCurrencySuperscript(pkg.getCurrency(), pkg.getUserPrice()));

        // The campaign block appears only for a package that has a campaign and is not active.
        if (this.pkg.hasCampaign() && !this.pkg.isActive()) {
            this.binding.campaignLayout.setVisibility(View.VISIBLE);

            Campaign campaign = this.pkg.getCampaign();
            if ((this.pkg.getCampaign().getType() == Campaign.Type.PRICE) || (this.pkg.getCampaign().getType() == Campaign.Type.PERCENT)) {
                CharSequence price = campaign.getPrice(this, pkg.getCurrency());
                CharSequence promoRibbon;

                // A discount longer than five characters does not fit the ribbon, so a percent
                // sign is shown instead. "-20%" (4 chars) shows as is; "€ 12.50" (7 chars) becomes
                // the sign.
                if (price.length() > 5) {
                    promoRibbon = Html.fromHtml(getString(R.string.percentSign));
                } else {
                    promoRibbon = price;
                }

                this.binding.campaignPrice.setText(promoRibbon);
                // 345 degrees tilts the ribbon 15 degrees counter-clockwise.
                this.binding.campaignPrice.setRotation(345.0f);
                this.binding.campaignInfo.setVisibility(View.GONE);
                this.binding.campaignPrice.setVisibility(View.VISIBLE);
            } else
            {
                this.binding.campaignPrice.setVisibility(View.GONE);
                this.binding.campaignInfo.setVisibility(View.VISIBLE);
            }

            this.binding.campaignDescription.setText(campaign.getMessage());
        } else {
            this.binding.campaignLayout.setVisibility(View.GONE);
        }

        // Shared?
        this.binding.availableText.setText(isBilled ? R.string.UnsubscribeNotSharedText : R.string.SubscribeSharedText);
        this.binding.availableIcon.setImageResource(R.drawable.ic_purchase_shared);

        // Set the confirmation text
        this.binding.termsAgreeText.setText(isBilled ? R.string.Terms : R.string.TermsAgreeSubscribe);

        // Setup the subscribe button
        this.binding.packageActionButton.button.setText(isBilled ? R.string.Unsubscribe : R.string.Subscribe);
        this.binding.packageActionButton.button.setIconResource(isBilled ? R.drawable.ic_button_unsubscribe : R.drawable.ic_button_subscribe);

        // OTP
        if (SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.OTP) {
            this.binding.otpLayout.setVisibility(View.VISIBLE);
            String maskedPhone = DateTimeText.maskPhoneNumber(Session.getPhoneNumber());
            String confirmationCodeText = getString(R.string.EnterAuthorizationCodeMessage).replace("${phone_number}", maskedPhone);
            SpannableString spannable = new SpannableString(confirmationCodeText);
            //Find the start of the phone in the entire string;
            int start = spannable.length() - maskedPhone.length();

            //Bold the sub string using the position;
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + maskedPhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.binding.otpText.setText(spannable);
        } else {
            this.binding.otpLayout.setVisibility(View.GONE);
        }

        // Display the terms
        if (pkg.getTermsId() == null) {
            binding.termsTitle.setVisibility(View.GONE);
            binding.terms.setVisibility(View.GONE);
        } else {
            Terms terms = SessionConfig.getTerms(pkg.getTermsId());
            this.binding.terms.setText(terms != null ? terms.getDescription() : null);
            this.binding.termsTitle.setVisibility(View.VISIBLE);
            this.binding.termsTitle.setText(R.string.Terms);
        }
    }

    /**
     * toolbar must be assigned here before applyHorizontalPadding, because adjustImageSize reads
     * its height and attaches a layout listener. The Subscribe label is overwritten by bindPackage
     * for billed packages.
     */
    private void initViews(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        this.binding.packageActionButton.button.setText(R.string.Subscribe);
        this.binding.packageActionButton.button.setOnClickListener(this::onSubscribeClicked);

        applyHorizontalPadding();
        this.binding.scrollView.setOnScrollViewListener(this::onScrollChanged);
    }

    private void applyAnimatedColor(final ValueAnimator valueAnimator) {
        // ofArgb produces Integer values, so the cast holds.
        int newColor = (Integer) valueAnimator.getAnimatedValue();
        toolbar.setBackgroundColor(newColor);
    }

    /**
     * In OTP mode the typed code overrides the password from the extras. An empty value or missing
     * package sends nothing and gives no feedback. The third argument is true to subscribe when
     * not billed and false to unsubscribe when billed.
     */
    private void onSubscribeClicked(View v) {
        if (this.presenter != null) {
            boolean isOtp = (SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.OTP);
            if (isOtp) {
                this.password = this.binding.otpInput.getText();
            }

            if (this.pkg != null && !TextUtils.isEmpty(password)) {
                if (this.pkg.isBilled()) {
                    // User is unsubscribing from a billed package
                    App.sendEvent(R.string.GaPackageCancel);
                } else {
                    App.sendEvent(R.string.GaPackageSubscribe);
                }
                this.presenter.changeSubscription(this.pkg, this.password, !this.pkg.isBilled(), true);
            }
        }
    }

    private void onScrollChanged(ScrollViewEvent scrollViewEvent, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Toolbar background and elevation follow the scroll position
        animateToolbarBackground(scrollY == 0);
        toolbar.setElevation(scrollY > 0 ? getDimen(R.dimen.elevation_toolbar) : 0);

        // Show the package name in the toolbar once its label scrolls under it
        int[] loc_int = new int[2];
        binding.title.getLocationOnScreen(loc_int);

        int[] loc_out = new int[2];
        toolbar.getLocationOnScreen(loc_out);

        // Check that if the label is visible in the toolbar bounds
        if (loc_int[1] < loc_out[1] + toolbar.getHeight()) {
            if (TextUtils.isEmpty(toolbar.getTitle())) {
                setTitleAndSubtitle(pkg.getName(), null);
            }
        } else {
            if (!TextUtils.isEmpty(toolbar.getTitle())) {
                toolbar.setTitle(null);
            }
        }
    }

    /**
     * Uses request code 110. The caller gets RESULT_OK with this same intent back from
     * confirmSubscription.
     */
    public static void launch(Activity activity, tv.perception.android.model.Package pkg, String password, String intentAction, Promotion promotion) {
        // The extra keys "Package" and "password" must match those read in readIntentExtras.
        Intent intent = new Intent(activity, PackageConfirm.class);
        intent.setAction(intentAction);
        intent.putExtra("Package", pkg);
        intent.putExtra("password", password);
        intent.putExtra("extra_promotion", promotion);
        activity.startActivityForResult(intent, 110);
    }

    /**
     * screenHeight is in dp. In landscape the image is capped at 45% of it, converted to px.
     * Example: 400 dp gives 180 dp, or 360 px at density 2; a 480 px image is then cut by 120, and
     * its width is rescaled from the original ratio.
     */
    private void adjustImageSize(int screenHeight) {
        int imageHeight = (int) getDimen(R.dimen.vod_image_main_details_height);
        int imageWidth = (int) getDimen(R.dimen.vod_image_main_details_width);
        float ratio = (float) imageHeight / (float) imageWidth;

        int blurredHeight = (int) getDimen(R.dimen.vod_image_main_blurred_height);

        int heightReduction = 0;
        // In landscape mode we limit the size of the image
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            float maxHeightDp = screenHeight * 0.45f;
            int maxHeight = (int) DeviceUtils.dpToPx(this, maxHeightDp);
            if (imageHeight > maxHeight) {
                heightReduction = imageHeight - maxHeight;
                imageHeight = maxHeight;
            }
        }

        this.binding.imageContainer.getLayoutParams().height = imageHeight;
        this.binding.imageContainer.getLayoutParams().width = (int) (imageHeight / ratio);

        // The blurred backdrop shrinks by the same reduction and extends under the toolbar. The
        // toolbar is not laid out yet during onCreate, so its height reads 0 here; the listener
        // corrects the backdrop whenever the toolbar height changes.
        final int baseBlurredHeight = blurredHeight - heightReduction;
        this.binding.imageBlurredBackground.getLayoutParams().height = baseBlurredHeight + toolbar.getHeight();
        toolbar.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (bottom - top != oldBottom - oldTop) {
                this.binding.imageBlurredBackground.getLayoutParams().height = baseBlurredHeight + (bottom - top);
                this.binding.imageBlurredBackground.requestLayout();
            }
        });
    }

    /**
     * Centres the info and data blocks on wide screens. Example: max_width_vod 800 px and default
     * padding 32 give maxListWidth 736. On a 1200 px render width the padding is (1200 - 736) / 2
     * = 232, and it is never below the default.
     */
    private void applyHorizontalPadding() {
        Pair<Float, Float> screenSize = DeviceUtils.getScreenSize(this, true);
        adjustImageSize(screenSize.second.intValue());
        float screenWidth = screenSize.first;

        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.space_list_big);
        float maxListWidth = (int) getResources().getDimension(R.dimen.max_width_vod) - (defaultPadding * 2);
        int padding = defaultPadding;
        // The dp screen width is compared with maxListWidth converted to dp, while the padding
        // uses the pixel render size.
        if (screenWidth > (int) DeviceUtils.pxToDp(this, maxListWidth)) {
            float renderSize = DeviceUtils.getScreenSize(this, false).first;
            padding = Math.max(defaultPadding, (int) ((renderSize - maxListWidth) / 2));
        }

        View view = this.binding.infoLayout;
        view.setPadding(padding, view.getPaddingTop(), padding, binding.infoLayout.getPaddingBottom());
        view = this.binding.dataLayout;
        view.setPadding(padding, view.getPaddingTop(), padding, this.binding.dataLayout.getPaddingBottom());
    }

    @Override
    public void showSubscriptionSuccess(PackageRepository.SubscriptionResult subscriptionResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("package_subscription", subscriptionResult);
        MessageDialogFragment.showDialogWithBundle(getDialogFragmentManager(), null, subscriptionResult.getAutoRenew() ? 503 : 505, null, null, pkg, bundle);
        if (subscriptionResult.getAutoRenew()) {
            App.trackPromotion(EventType.PROMOTION_SUBSCRIPTION, promotion);
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void populateMenu(Menu menu) {
        super.populateMenu(menu);
        CastManager.setupMenu(menu);
    }

    // PRESENTER
    @Override
    public void onError(ApiException e) {
        if (isActivityResumed()) {
            MessageDialogFragment.showApiException(e, getDialogFragmentManager());
        }
    }

    @Override
    public void onCommand(int command, Bundle extras) {
        if (this.presenter != null) {
            boolean isOtp = (SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.OTP);
            if (isOtp) {
                this.password = this.binding.otpInput.getText();
            }

            if (this.pkg != null && !TextUtils.isEmpty(password)) {
                this.presenter.changeSubscription(this.pkg, this.password, !this.pkg.isBilled(), true);
            }
        }
    }

    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();
        toolbar.setBackgroundColor(this.binding.scrollView.getScrollY() == 0 ? Color.TRANSPARENT : UiHelper.getColorAttr(R.attr.backgroundColor, this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = PackageConfirmPurchaseBinding.inflate(getLayoutInflater());
        RelativeLayout root = this.binding.getRoot();

        presenter = new PackageConfirmPresenterImpl(this);

        initViews(root);
        readIntentExtras();

        setContentView(root);
        initToolbar();

        applyBackNavigation(true);
    }

    @Override
    protected void onDestroy() {
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLoading(boolean loading) {
        if (binding != null) {
            this.binding.throbber.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.trackScreenName(getString(R.string.GaSubscribeOpenPackageTerms));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.OTP) {
            App.trackScreenName(getString(R.string.GaSubscribeConfirmationOtp));
        } else {
            App.trackScreenName(getString(R.string.GaSubscribeConfirmation));
        }

        // The title is reset on every start; onScrollChanged later swaps it for the package name
        // or clears it.
        setTitleResources(R.string.Confirmation, 0);
    }

    /**
     * Returns RESULT_OK to the caller of launch (request code 110), with the original launch
     * intent and its extras as the result data, and then closes the screen.
     */
    public void confirmSubscription(PackageRepository.SubscriptionResult result) {
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }
}
