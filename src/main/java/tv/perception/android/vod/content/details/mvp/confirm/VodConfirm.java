/*
 * Shows a confirmation screen for renting one VOD item with a chosen pricing option, then starts
 * the purchase through a presenter and reacts to its callbacks. The launching screen passes the
 * content, password, pricing option, purchase type and promotion as intent extras. onCreate builds
 * the views, creates the presenter and then reads those extras, and bindContent fills title,
 * price, lease time, sharing, terms and availability from them. Pressing the button, or receiving
 * a command when a password is present, calls presenter.purchase. On success the item is stored in
 * the user session, opened in the player when it is already available, and the screen finishes
 * with RESULT_OK.
 */
package tv.perception.android.vod.content.details.mvp.confirm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import app.home.BaseActivity;
import app.session.SessionConfig;
import app.session.UserSession;
import app.model3.Feature;
import app.ui.binding.VodConfirmPurchaseBinding;
import app.dialog.MessageDialogFragment;
import app.receivers.EventNotifier;
import app.reporting.EventType;
import app.util2.CountryProvider;
import app.util2.DateTimeText;
import app.util2.DeviceUtils;
import app.util2.TextHelper;
import app.util2.UiHelper;

import kj.PurchaseResult;

import presenter.VodConfirmPresenter;
import presenter.VodConfirmPresenterImpl;
import presenter.VodConfirmView;

import pj.FavoriteEvent;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.perception.android.App;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.Terms;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.player.PlayerController;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

/**
 * Activity with detail information about vod content purchase
 */
public class VodConfirm extends BaseActivity implements VodConfirmView, ScrollViewEvent.OnScrollViewListener {

    /**
     * View binding inflated in onCreate; every view access in this class goes through it, so it
     * must exist before setupViews or loadArguments run.
     */
    private VodConfirmPurchaseBinding binding;

    /**
     * Created in onCreate before loadArguments, because bindContent may already call
     * prepareContent on it.
     */
    private VodConfirmPresenter presenter;

    /**
     * Item being confirmed; restored from saved state when present, otherwise read from the
     * intent, and replaced by onContentLoaded after a refresh.
     */
    private VodContent content;

    /**
     * Read only from the intent and also stored as the play button's tag, which onPlayClicked
     * reads back when starting the purchase.
     */
    private VodPricingOption pricingOption;

    /**
     * Passed unchanged to presenter.purchase; onCommand only purchases when it is non-empty, while
     * onPlayClicked passes it even when null.
     */
    private String password;
    /**
     * Selects the price label in bindContent: WALLET uses the wallet wording even for a zero
     * price.
     */
    private PurchaseResult purchaseType;
    private boolean pendingPurchase;

    @Override
    protected boolean isOpenedFromSharedView() {
        return true;
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // The flag is cleared before the refresh so that one pending purchase triggers at most one
        // reload of the content.
        if (pendingPurchase) {
            pendingPurchase = false;

            if (presenter != null && content != null) {
                presenter.refreshContent(content.getId());
            }
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void refresh() {
        updateTermsSection();
    }

    /**
     * Saved state takes priority for the content only; password, purchase type and pricing option
     * are always re-read from the intent, since onSaveInstanceState stores nothing else.
     */
    private void loadArguments(Bundle savaInstanceStage) {
        if (savaInstanceStage != null) {
            content = (VodContent) savaInstanceStage.getSerializable("VodContent");
        } else {
            content = (VodContent) getIntent().getExtras().getSerializable("VodContent");

        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            password = getIntent().getExtras().getString("password");
            purchaseType = (PurchaseResult) getIntent().getExtras().getSerializable("purchase_type_tag");
            pricingOption = (VodPricingOption) getIntent().getExtras().getSerializable("pricint_option_tag");
            // The tag is what onPlayClicked checks with instanceof, so a missing pricing option
            // makes the button do nothing.
            binding.vodPlayConfirm.button.setTag(pricingOption);
        }

        // Binding needs pricingOption, so it runs only after the extras above have been read.
        if (content != null) {
            bindContent(content);
        }
    }

    @Override
    public void onContentLoaded(VodContent content) {
        this.content = content;

        bindContent(content);
    }

    private void bindContent(VodContent content) {
        // When no terms are cached in SessionConfig for this content's terms id, the presenter is
        // asked to prepare the content; the binding below still continues with whatever terms are
        // available.
        if (SessionConfig.getTerms(content.getTermsId()) == null) {
            presenter.prepareContent(content);
        }

        int imageAverageColor = content.getImageAverageColor();
        // -1 is treated as "no average colour", leaving the default background in place.
        if (imageAverageColor != -1) {
            binding.imageBackground.setBackgroundColor(imageAverageColor);
        }

        // The enter transition was postponed in onCreate; both the failure and the success
        // callbacks resume it so the screen never stays frozen, and returning false lets Glide go
        // on with its normal handling.
        Glide.with(this).load(content.getImageUrl()).asBitmap().dontAnimate().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                supportStartPostponedEnterTransition();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                supportStartPostponedEnterTransition();
                return false;
            }
        }).into(binding.contentImage);

        // Second load of the same image, blurred with radius 100, used as the backdrop behind the
        // sharp poster.
        Glide.with(this).load(content.getImageUrl())
                .bitmapTransform(new BlurTransformation(this, 100)).dontAnimate()
                .into(binding.imageBlurredBackground);
        binding.contentImage.setBackgroundColor(content.getImageAverageColor());

        binding.gradientOverlay.setBackground(UiHelper.createBackgroundDrawable(this));

        String title = content.getShowTitle();
        String subtitle = null;

        // A show overrides the plain show title, and its episode title, when present, becomes the
        // subtitle.
        ApiShow apiShow = content.getShow();
        if (apiShow != null) {
            title = content.getShow().getTitle();
            if (content.getShow().getEpisode() != null) {
                subtitle = content.getShow().getEpisode().getTitle();
            }
        }

        // Phones split the text in two: "Title:" in the small line and the episode in the main
        // title. Tablets join both into one line such as "Title: Episode" and hide it when the
        // result is empty.
        if (!DeviceUtils.isTablet(this)) {
            if (subtitle != null) {
                binding.titleSmall.setVisibility(View.VISIBLE);
                binding.titleSmall.setText(String.format("%s:", title));
                binding.title.setText(subtitle);
            } else {
                binding.titleSmall.setVisibility(View.GONE);
                binding.title.setText(title);
            }
        } else {
            String episodeText = subtitle != null ? ": " + subtitle : "";
            String fullShowTitle = String.format("%s%s", title, episodeText);
            binding.title.setVisibility(fullShowTitle.isEmpty() ? View.GONE : View.VISIBLE);
            binding.title.setText(fullShowTitle);
        }
        // The extra subtitle line is shown only when its text differs from what the title view
        // already shows, which avoids printing the same text twice.
        if (!binding.title.getText().equals(content.getSubTitle())) {
            binding.subtitle.setText(content.getSubTitle());
            binding.subtitle.setVisibility(View.VISIBLE);
        } else {
            binding.subtitle.setVisibility(View.GONE);
        }


        if (content.hasCampaign()) {
            binding.divider.getRoot().setVisibility(View.GONE);
            binding.campaignBanner.getRoot().setVisibility(View.VISIBLE);
            CharSequence priceString = pricingOption.getCampaign().getPrice(this, pricingOption.getCurrency());
            // Campaign prices longer than five characters, for example a six-character formatted
            // amount, do not fit the banner and are replaced by the percent-sign string.
            if (priceString.length() > 5) {
                priceString = Html.fromHtml(getString(R.string.percentSign));
            }
            binding.campaignBanner.campaignPrice.setText(priceString);
            // 345 degrees tilts the banner price 15 degrees counter-clockwise.
            binding.campaignBanner.campaignPrice.setRotation(345.0F);
            binding.campaignBanner.campaignDescription.setText(pricingOption.getCampaign().getMessage());
        } else {
            binding.divider.getRoot().setVisibility(View.VISIBLE);
            binding.campaignBanner.getRoot().setVisibility(View.GONE);
        }

        // Wallet purchases always use the wallet template. Otherwise a price value of 0 shows the
        // free text, and any other value fills ${price} in the price template with the formatted
        // currency.
        String priceText = purchaseType == PurchaseResult.WALLET ? getString(R.string.PriceWalletText)
                .replace("${price}", DateTimeText.formatCurrency(pricingOption.getCurrency(),
                        pricingOption.getPriceValue())) : pricingOption.getPriceValue() == 0 ? getString(R.string.FreeText) :
                getString(R.string.PriceText).replace("${price}", DateTimeText.formatCurrency(pricingOption.getCurrency(),
                        pricingOption.getPriceValue()));
        binding.priceText.setText(priceText);

        binding.priceTextLarge.setText(DateTimeText.formatCurrencySuperscript(pricingOption.getCurrency(), pricingOption.getPriceValue()));

        // Lease time is in milliseconds and integer division truncates, so 172800000 gives 48
        // hours and 5400000 (1.5 h) gives 1.
        int leaseHour = (int) (pricingOption.getLeaseTime() / 3600000L);

        String leaseText = getString(R.string.LeaseText).replace("${time}", CountryProvider.localizeDigits(String.valueOf(leaseHour)) + " " +
                TextHelper.pluralize(DeviceUtils.getResourceName(this, R.string.Hour), leaseHour, true));

        binding.timeText.setText(leaseText);

        String quantityText = CountryProvider.localizeDigits(String.valueOf(leaseHour));
        String timeText = getString(R.string.TimeH).replace("${h}", quantityText);
        // If the hour template adds exactly two characters around the number, such as a space and
        // a one-letter unit, the space is removed and the compact text is shown alone. Otherwise
        // the number and the pluralized hour word go into separate views.
        if (quantityText.length() + 2 == timeText.length()) {
            timeText = timeText.replace(" ", "");
            binding.timeTextLarge.setText(timeText);
        } else {
            binding.timeTextLarge.setText(quantityText);
            binding.timeTextLargeSubElement.setText(TextHelper.pluralize(DeviceUtils.getResourceName(this, R.string.Hour), leaseHour, true));
            binding.timeTextLargeSubElement.setVisibility(View.VISIBLE);
        }

        // The shared or not-shared row is only meaningful with profiles, so it is hidden when that
        // feature is off.
        if (SessionConfig.isFeatureEnabled(Feature.PROFILES)) {
            binding.avaliableRow.setVisibility(View.VISIBLE);
            binding.avaliableText.setText(content.isShared() ? R.string.SharedText : R.string.NotSharedText);
            binding.avaliableIcon.setImageResource(content.isShared() ? R.drawable.ic_purchase_shared : R.drawable.ic_purchase_not_shared);
        } else {
            binding.avaliableRow.setVisibility(View.GONE);
        }
        updateTermsSection();

        // Content that cannot be played yet shows a message built from the lease duration in words
        // and the availability start time.
        if (content.isAvailableInFuture()) {
            binding.errorText.setVisibility(View.VISIBLE);
            String message = getString(R.string.ContentWillBeAvailableForStarting);
            message = message.replace("${leaseTime}", DateTimeText.formatDurationWords(pricingOption.getLeaseTime()));
            message = message.replace("${from}", DateTimeText.formatDateTimeLabel(this, content.getAvailableFrom()));
            binding.errorText.setText(message);
        } else {
            binding.errorText.setVisibility(View.GONE);
        }
    }

    private void setupViews(View view) {
        // The toolbar must be assigned before applyContentPadding, because adjustImageSize posts
        // work on it.
        toolbar = view.findViewById(R.id.toolbar);

        binding.scrollView.setOnScrollViewListener(this);

        applyContentPadding();

        binding.vodPlayConfirm.button.setIconResource(R.drawable.ic_actionbar_play_dark);

        binding.vodPlayConfirm.button.setOnClickListener(this::onPlayClicked);
    }

    private void onPlayClicked(View view) {
        // Purchases only when the button tag holds a pricing option, which loadArguments sets from
        // the intent.
        if (presenter != null && content != null && view.getTag() instanceof VodPricingOption) {
            presenter.purchase(content, (VodPricingOption) view.getTag(), password, true);
        }
    }


    /**
     * Launch confirm purchase activity
     *
     * @param activity this activity
     * @param vodView vod view
     * @param vodContent vodContent
     * @param password password for purchase
     * @param option  pricing option
     */
    public static void launch(Activity activity, View vodView, VodContent vodContent, String password, VodPricingOption option, PurchaseResult purchaseType, Promotion promotion) {
        // Scale-up animation from the tapped view; when it cannot be built (null), the activity
        // starts without options, using the same request code 1.
        ActivityOptionsCompat options = BaseActivity.makeScaleUpOptions(vodView);

        Intent intent = new Intent(activity, VodConfirm.class);
        intent.putExtra("VodContent", vodContent);
        intent.putExtra("password", password);
        intent.putExtra("pricint_option_tag", option);
        intent.putExtra("purchase_type_tag", purchaseType);
        intent.putExtra("extra_promotion", promotion);


        if (options != null) {
            ActivityCompat.startActivityForResult(activity, intent,
                    1,
                    options.toBundle());
        } else {
            activity.startActivityForResult(intent, 1);
        }
    }

    private void adjustImageSize(int screenHeight) {
        int imageWidth = (int) getDimen(R.dimen.vod_image_main_details_width);
        int imageHeight = (int) getDimen(R.dimen.vod_image_main_details_height);

        // The poster's aspect ratio is kept so the width can be derived from any clamped height.
        final float heightToWidthRatio = imageHeight / (float) imageWidth;

        int blurredImageHeight = (int) getDimen(R.dimen.vod_image_main_blurred_height);

        int heightDiff = 0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, the image height is limited relative to the screen height
            int maxImageHeight = (int) DeviceUtils.dpToPx(this, screenHeight * 0.45f);
            if (imageHeight > maxImageHeight) {
                heightDiff = imageHeight - maxImageHeight;
                imageHeight = maxImageHeight;
            }
        }

        binding.imageContainer.getLayoutParams().height = imageHeight;
        binding.imageContainer.getLayoutParams().width = (int) (imageHeight / heightToWidthRatio);

        final int blurredHeightWithoutToolbar = blurredImageHeight - heightDiff;
        // Toolbar height is only known after layout, so the backdrop height, which extends under
        // the toolbar, is set in a posted runnable and then re-laid out.
        toolbar.post(() -> {
            binding.imageBlurredBackground.getLayoutParams().height = blurredHeightWithoutToolbar
                    + toolbar.getHeight();
            binding.imageBlurredBackground.requestLayout();
        });
    }

    private void updateTermsSection() {
        // Content available only in the future swaps Play for the pricing text with no icon, and
        // the agreement sentence quotes that button text through ${button}.
        if (content.isAvailableInFuture()) {
            binding.vodPlayConfirm.button.setText(pricingOption.getPricingText(this, binding.vodPlayConfirm.button, true));
            binding.vodPlayConfirm.button.setIcon(null);

            binding.termsAgreeText.setText(getString(R.string.TermsAgreeButtonText).replace("${button}", binding.vodPlayConfirm.button.getText()));
        } else {
            binding.vodPlayConfirm.button.setIconResource(R.drawable.ic_actionbar_play_dark);
            binding.vodPlayConfirm.button.setText(R.string.Play);
            binding.termsAgreeText.setText(R.string.TermsAgreeText);
        }

        binding.termsTitle.setText(R.string.Terms);
        // Without a terms id the whole terms block is hidden. With an id whose terms are not
        // cached yet, the text is blank until refresh() runs again.
        if (content.getTermsId() == null) {
            binding.termsTitle.setVisibility(View.GONE);
            binding.terms.setVisibility(View.GONE);
        } else {
            Terms terms = SessionConfig.getTerms(content.getTermsId());
            binding.terms.setText(terms != null ? terms.getDescription() : "");
        }
    }

    /**
     * Sizes the image first, then widens horizontal padding so the text columns never exceed the
     * max_width_vod dimension.
     */
    private void applyContentPadding() {
        Pair<Float, Float> widthHeightPair = DeviceUtils.getScreenSize(this, true);
        adjustImageSize(widthHeightPair.second.intValue());

        float contentWidth = widthHeightPair.first;

        int contentHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.space_list_big);

        int maxContentWidthDimen = (int) getResources().getDimension(R.dimen.max_width_vod);

        // The limit is converted to dp so it can be compared with the dp screen width from
        // getScreenSize(this, true).
        int maxContentWidth = (int) DeviceUtils.pxToDp(this, (maxContentWidthDimen - contentHorizontalPadding * 2));
        // If content is wider than allowed, back padding will increase to make content empty space
        // on both side outside the content width.
        if (contentWidth > maxContentWidth) {
            // Worked example in pixels: screen 1200, max width 800, base padding 32 gives a
            // content width of 736, leftover 464, and padding 232 on each side. Math.max keeps at
            // least the base padding.
            int maxWidthDiff = (int) (DeviceUtils.getScreenSize(this, false).first - (maxContentWidthDimen - contentHorizontalPadding * 2));
            contentHorizontalPadding = Math.max(contentHorizontalPadding, (int) (maxWidthDiff / 2F));
        }

        binding.infoLayout.setPadding(contentHorizontalPadding, binding.infoLayout.getPaddingTop(), contentHorizontalPadding, binding.infoLayout.getPaddingBottom());
        binding.summaryTable.setPadding(contentHorizontalPadding, binding.summaryTable.getPaddingTop(), contentHorizontalPadding, binding.summaryTable.getPaddingBottom());
        binding.termsTitle.setPadding(contentHorizontalPadding, binding.termsTitle.getPaddingTop(), contentHorizontalPadding, binding.termsTitle.getPaddingBottom());
        binding.terms.setPadding(contentHorizontalPadding, binding.terms.getPaddingTop(), contentHorizontalPadding, binding.terms.getPaddingBottom());
    }

    @Override
    public void handleBackPress() {
        super.handleBackPress();
        // The result is set to cancelled, and finishAfterTransition plays the shared-element
        // transition back to the caller.
        setResult(RESULT_CANCELED);
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onApiError(ApiException e) {
        // Errors arriving while the screen is not resumed are dropped, so no dialog is shown over
        // a hidden activity.
        if (!isActivityResumed()) {
            return;
        }

        // Error code 20 reloads the content through the presenter instead of showing a dialog; any
        // other code shows the API error dialog.
        if (e.getErrorCode() == 20) {
            if (presenter != null && content != null) {
                presenter.refreshContent(content.getId());
            }
        } else {
            MessageDialogFragment.showApiException(e, getSupportFragmentManager());
        }
    }

    @Override
    public void onPurchaseSuccess(VodContent vodContent, VodPricingOption provodPricingOption, String password, PurchaseResult purchaseType) {
        // A null content ends the callback without a result, so the screen stays open.
        if (vodContent != null) {
            App.trackPromotion(EventType.PROMOTION_PURCHASE, promotion);

            // The local copy is marked as rented before it is stored: it expires one lease length
            // from now, belongs to the current profile, and is shared unless it is protected.
            vodContent.setAvailableUntil(System.currentTimeMillis() + provodPricingOption.getLeaseTime());
            vodContent.setOwnerProfileGuid(UserSession.getProfileGuid() );
            vodContent.setShared( !vodContent.isProtected() ); // default sharing state

            UserSession.addVodContent(vodContent);

            // Other screens are told that the rented content list changed, with this class's
            // simple name as the source.
            EventNotifier.notifyRentedContentChanged(getClass().getSimpleName());

            // Only content that is already available opens in full-screen playback from position
            // 0; future content just closes the screen with RESULT_OK.
            if (!vodContent.isAvailableInFuture()) {
                PlayerController.openContent(this, vodContent,
                        0L, false, PlayerController.OpenMode.FULLSCREEN);
            }

            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onScrolled(ScrollViewEvent view, int l, int t, int oldl, int oldt) {
        // Scroll behavior (scroll moves, toolbar overlaps scroll)
        toolbar.setElevation(t > 0 ? getDimen(R.dimen.elevation_toolbar) : 0);
    }

    @Override
    public void onCommand(int cmd, Bundle bundle) {
        // A command triggers a purchase only when content, a pricing option and a non-empty
        // password are all present.
        if (presenter != null && content != null && pricingOption != null && !TextUtils.isEmpty(password)) {
            presenter.purchase(content, pricingOption, password, true);
        }
    }

    @Override
    public void onProgress(boolean showProgress) {
    }

    @Override
    public void onLoading(boolean loading) {
        // Null checks let loading callbacks that arrive before inflation or without a throbber
        // view pass harmlessly.
        if (binding != null && binding.throbber != null) {
            binding.throbber.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Postponed until the Glide listener in bindContent reports that the poster has loaded or
        // failed.
        supportPostponeEnterTransition();

        binding = VodConfirmPurchaseBinding.inflate(getLayoutInflater());

        RelativeLayout root = binding.getRoot();

        // The presenter must exist before loadArguments, and setupViews must run before it,
        // because loadArguments tags the button and binds content into views that are already set
        // up.
        presenter = new VodConfirmPresenterImpl(this);
        setupViews(root);
        loadArguments(savedInstanceState);
        setContentView(root);

        configureToolbar(true);
        applyBackNavigation(true);

        // Registration is paired with unregistering in onDestroy, which also releases the
        // presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.trackScreenName(getString(R.string.GaVodPurchaseConfirm));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the content survives recreation; the rest is read from the original intent again.
        outState.putSerializable("VodContent", content);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitleResources(R.string.Confirmation, 0);
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
    }
}
