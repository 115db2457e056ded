/*
 * Shows one subscription package and lets the user subscribe, unsubscribe or follow a promotion
 * link. The package comes from the launch intent or from saved state; if neither has it, the
 * presenter loads it by id and returns it through onPackageLoaded. bindPackage then fills the
 * images, texts, price, campaign badge, subscription status and channel list. The presenter also
 * reports loading, API errors and confirmation requests through the PackageView callbacks.
 * Scrolling fades the toolbar between transparent and the theme background. When a result with
 * request code 110 comes back as RESULT_OK, this screen returns RESULT_OK with its launch intent
 * and closes.
 */
package tv.perception.android.packages.details;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import app.reporting.EventType;

import base.PackageDetailsBase;

import app.cast.events.CastManager;

import app.ui.binding.PackageDetailsBinding;

import app.dialog.MessageDialogFragment;

import app.model3.Feature;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import java.util.List;

import presentation.PackagePresenter;
import presentation.PackagePresenterImpl;
import presentation.PackageView;

import app.packages.PackageHelper;
import app.packages.PackageRepository;

import app.session.ChannelRegistry2;
import app.session.SessionConfig;

import jp.wasabeef.glide.transformations.BlurTransformation;

import tv.perception.android.App;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Package;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.SubscribeButton;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.PurchaseConfirmationType;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.clients.mobile.android.R;

import app.util2.DateTimeText;
import app.util2.DateUtil;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.TextHelper;
import app.util2.ToastHelper;
import app.util2.UiHelper;

public class PackageDetails extends PackageDetailsBase implements PackageView,
        ScrollViewEvent.OnScrollViewListener {

    /**
     * Id read from EXTRA_PACKAGE_ID, kept so onCommand can reload the same package later.
     */
    private String packageId;
    /**
     * Package being shown; null until it is read from the intent or saved state, or delivered by
     * the presenter. onSaveInstanceState stores it, so recreation does not need a reload.
     */
    private Package currentPackage;

    /**
     * Created in onCreate before loadPackageFromIntent, because that method may call loadPackage
     * on it straight away.
     */
    private PackagePresenter presenter;

    /**
     * Kept between scroll events so a fade that is still running is not restarted; see
     * animateToolbarBackground.
     */
    private ValueAnimator toolbarAnimator;

    private PackageDetailsBinding binding;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // Order matters: the binding must exist before initViews uses it, and the presenter before
        // loadPackageFromIntent may use it. The root view is set as content only after both have
        // run.
        super.onCreate( savedInstanceState );
        applyTheme();

        binding = PackageDetailsBinding.inflate( getLayoutInflater() );
        final RelativeLayout rootView = binding.getRoot();

        presenter = new PackagePresenterImpl( this );
        initViews( rootView );
        loadPackageFromIntent( savedInstanceState );

        setContentView( rootView );
        configureToolbar( true );

        applyBackNavigation( true );
    }

    @Override
    public void onDestroy() {
        // Lets the presenter release its work before the activity is torn down.
        if( presenter != null ) {
            presenter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void refreshToolbar() {
        super.refreshToolbar();

        // After the base refresh, puts back the background that matches the scroll position, so a
        // refresh at the top does not leave an opaque toolbar. animateToolbarBackground also
        // relies on this having set a ColorDrawable.
        toolbar.setBackgroundColor( binding.scrollView.getScrollY() == 0
                ? Color.TRANSPARENT
                : UiHelper.getColorAttr( R.attr.backgroundColor, this ) );
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.trackScreenName( getString( R.string.GaSubscribePackage ) );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // 110 is the request code that startWithPromotion uses. An OK result is passed on with
        // this screen's own launch intent, and the screen closes. Any other result is ignored.
        if( requestCode == 110 && resultCode == RESULT_OK ) {
            setResult( RESULT_OK, getIntent() );
            finish();
        }
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        // Saved only once a package is known; otherwise loadPackageFromIntent finds null on
        // recreation and falls back to loading by id.
        if( currentPackage != null ) {
            outState.putSerializable( PACKAGE_TAG, currentPackage );
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    public void handleBackPress() {
        super.handleBackPress();
        // Reports a cancel. finishAfterTransition lets the shared-element return animation play
        // before the activity closes.
        setResult( RESULT_CANCELED );
        ActivityCompat.finishAfterTransition( this );
    }

    @Override
    public void populateMenu( Menu menu ) {
        super.populateMenu( menu );
        CastManager.setupMenu( menu );
    }

    @Override
    public void onPackageLoaded( Package p ) {
        // Stored before binding, so later clicks, scroll handling and state saving all see the
        // loaded package.
        this.currentPackage = p;
        bindPackage( p );
    }

    @Override
    public void onLoading( boolean isLoading ) {

        // Guards against loading callbacks that arrive before the binding has been inflated.
        if( binding != null ) {
            binding.throbber.setVisibility( isLoading
                    ? View.VISIBLE
                    : View.GONE );
        }
    }

    @Override
    public void onApiError( ApiException exception ) {
        if( isActivityResumed() ) {
            // Errors that arrive while the screen is not resumed are dropped. Codes matched by
            // isLoginError show a toast. All others show a dialog.
            if( DisplayUtils.isLoginError( exception.getErrorCode() ) ) {
                ToastHelper.getInstance().showResource( R.string.IncorrectPassword, Toast.LENGTH_LONG );
            } else {
                MessageDialogFragment.showApiException( exception, getSupportFragmentManager() );
            }
        }
    }

    @Override
    public void onConfirmRequested( PackageRepository.SubscriptionResult result ) {
        // The subscription mode comes from the presenter's result. The action is the mode that
        // startWithPromotion put on the intent.
        PackageConfirm.launch( this, currentPackage, result.getSubscriptionMode(), getIntent().getAction(), promotion );
    }

    @Override
    public void onScrolled( ScrollViewEvent event, int l, int t, int oldLeft, int oldTop ) {
        // t is the new vertical scroll offset. Only t == 0 counts as the top, where the toolbar
        // fades to transparent and loses its elevation.
        boolean pinnedToTop = t == 0;

        animateToolbarBackground( pinnedToTop );
        toolbar.setElevation( t > 0
                ? getDimen( R.dimen.elevation_toolbar ) : 0 );

        int[] titleLocation = new int[2];
        binding.title.getLocationOnScreen( titleLocation );

        int[] toolbarLocation = new int[2];
        toolbar.getLocationOnScreen( toolbarLocation );

        // Show the package name in the toolbar once the title has scrolled beneath it
        if( titleLocation[1] < toolbarLocation[1] + toolbar.getHeight() ) {
            if( TextUtils.isEmpty( toolbar.getTitle() ) ) {
                setTitleAndSubtitle( currentPackage.getName(), null );
            }
        } else if( !TextUtils.isEmpty( toolbar.getTitle() ) ) {
            toolbar.setTitle( null );
        }
    }

    @Override
    public void onCommand( int action, Bundle extra ) {
        // Every command reloads the package by its stored id; action and extra are not used.
        if( presenter != null ) {
            presenter.loadPackage( packageId );
        }
    }

    /**
     * Casts the background to ColorDrawable, so the toolbar background must have been set through
     * setBackgroundColor first, as refreshToolbar and onToolbarColorUpdate do.
     */
    private void animateToolbarBackground( boolean top ) {
        int newColor;

        int currentColor = ((ColorDrawable)toolbar.getBackground()).getColor();
        int background = UiHelper.getColorAttr( R.attr.backgroundColor, this );

        // Returns early when the toolbar already has the target colour. Example: transparent and
        // back at the top means nothing to do. Transparent and scrolled down fades to the theme
        // background.
        if( currentColor == Color.TRANSPARENT && top || currentColor == background && !top ) {
            return;
        } else {
            newColor = top
                    ? Color.TRANSPARENT
                    : background;
        }

        // A fade that is still running is not interrupted. A request that is dropped here is
        // checked again on the next scroll event.
        if( toolbarAnimator == null || !toolbarAnimator.isStarted() ) {
            toolbarAnimator = ValueAnimator.ofArgb( currentColor, newColor );
            toolbarAnimator.addUpdateListener( valueAnimator -> onToolbarColorUpdate( valueAnimator ) );
            toolbarAnimator.setDuration( 200 );
            toolbarAnimator.start();
        }
    }

    private void onToolbarColorUpdate( ValueAnimator valueAnimator ) {
        // Each animation frame applies the interpolated ARGB colour.
        toolbar.setBackgroundColor( (Integer)valueAnimator.getAnimatedValue() );
    }

    private void hideProgress() {
        // Called from the Glide listener, so the throbber hides whether the main image loads or
        // fails.
        if( binding != null ) {
            binding.throbber.setVisibility( View.GONE );
        }
    }

    private void onDescriptionClick( View v ) {
        // Switches the description between its collapsed and full form.
        binding.contentShowDescription.expandableText.toggle();
    }

    private void loadPackageFromIntent( Bundle savedInstanceState ) {
        // Without intent extras nothing is loaded and the screen stays empty.
        if( getIntent() != null && getIntent().getExtras() != null ) {

            this.packageId = getIntent().getExtras().getString( EXTRA_PACKAGE_ID );

            // A fresh start uses the package passed by the caller. On recreation only the saved
            // copy is used, and that may be null if the package had not arrived yet.
            if( savedInstanceState == null ) {
                currentPackage = (Package)getIntent().getExtras().getSerializable( PACKAGE_TAG );
            } else {
                currentPackage = (Package)savedInstanceState.getSerializable( PACKAGE_TAG );
            }

            if( currentPackage != null ) {
                bindPackage( currentPackage );
            } else {
                // The result comes back asynchronously through onPackageLoaded, which binds it.
                presenter.loadPackage( packageId );
            }
        }
    }

    /**
     * Can run more than once (after a reload through onCommand or onPackageLoaded). Each step sets
     * visibility in both directions, and the channel list is cleared before it is refilled.
     */
    private void bindPackage( final Package currentPackage ) {

        final int colorAverage = currentPackage.getImageAverageColor();
        // -1 is treated here as "no average colour", so the image backdrop keeps its previous
        // colour.
        if( colorAverage != -1 ) {
            binding.imageBackground.setBackgroundColor( colorAverage );
        }

        // Both listener methods return false, so Glide still handles the bitmap or the error on
        // the target as usual; they only hide the throbber.
        Glide.with( this )
                .load( currentPackage.getImageUrl() )
                .asBitmap()
                .centerCrop()
                .dontAnimate()
                .listener( new RequestListener<String, Bitmap>() {

                    @Override
                    public boolean onException( Exception e, String s, Target<Bitmap> target, boolean isFirstResource ) {
                        hideProgress();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady( Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource ) {
                        hideProgress();
                        return false;
                    }
                } )
                .into( binding.contentImage );

        // The same image is loaded a second time with a strong blur (radius 100) to serve as the
        // backdrop behind the header.
        Glide.with( this )
                .load( currentPackage.getImageUrl() )
                .bitmapTransform( new BlurTransformation( this, 100 ) )
                .dontAnimate()
                .into( binding.imageBlurredBackground );

        binding.contentImage.setBackgroundColor( currentPackage.getImageAverageColor() );
        binding.gradientOverlay.setBackground( UiHelper.createBackgroundDrawable( this ) );

        // The same list is joined two ways. Example: ["Sport", "Movies"] becomes "Sport, Movies"
        // in the subtitle and "Sport\nMovies" in the details table.
        List<String> includedItems = PackageHelper.getIncludedItems( this, currentPackage );
        binding.title.setText( currentPackage.getName() );
        binding.subtitle.setText( TextHelper.join( includedItems, getString( R.string.Comma ) + " " ) );
        binding.packageDetailsTable.provider.setText( currentPackage.getProvider() );
        binding.packageDetailsTable.includes.setText( TextHelper.join( includedItems, "\n" ) );

        SubscribeButton promotionSubscribeButton = currentPackage.getSubscribeButton();
        String description = currentPackage.getDescription();
        // The promotion button's description replaces the package description only when the
        // subscriptions feature is on and that text is not empty.
        if( SessionConfig.isFeatureEnabled( Feature.SUBSCRIPTIONS ) && promotionSubscribeButton != null &&
                !TextUtils.isEmpty( promotionSubscribeButton.getDescription() ) ) {
            description = promotionSubscribeButton.getDescription();
        }

        // Collapsed to 4 lines. The whole section is hidden when the resulting text is empty.
        binding.contentShowDescription.expandableText.setTextWithMaxLines( description, 4 );
        binding.contentShowDescription.expandableText.setOnClickListener( this::onDescriptionClick );
        binding.descriptionLayout.setVisibility( TextUtils.isEmpty( binding.contentShowDescription.expandableText.getText() ) ? View.GONE : View.VISIBLE );

        // Packages that can be changed show their price and a button. The button reads Unsubscribe
        // when the package is billed and Subscribe when it is not.
        if( currentPackage.canModifySubscription() ) {
            binding.price.setVisibility( View.VISIBLE );
            binding.price.setText( currentPackage.getPricePerIntervalString() );

            binding.packageActionButton.button.setVisibility( View.VISIBLE );
            binding.packageActionButton.button.setText( currentPackage.isBilled()
                    ? R.string.Unsubscribe
                    : R.string.Subscribe );
            binding.packageActionButton.button.setIconResource( currentPackage.isBilled()
                    ? R.drawable.ic_button_unsubscribe
                    : R.drawable.ic_button_subscribe );
            binding.errorText.setVisibility( View.GONE );

            // The campaign block shows only for packages that are not active yet.
            if( currentPackage.hasCampaign() && !currentPackage.isActive() ) {
                binding.layoutCampaign.setVisibility( View.VISIBLE );
                Campaign campaign = currentPackage.getCampaign();
                if( currentPackage.getCampaign().getType() == Campaign.Type.PRICE || currentPackage.getCampaign().getType() == Campaign.Type.PERCENT ) {
                    CharSequence campaignPrice = campaign.getPrice( PackageDetails.this, currentPackage.getCurrency() );
                    // Badge text longer than 5 characters is replaced by the percentSign string.
                    // Example: "12.99€" has 6 characters and is replaced, while "-20%" is kept.
                    // The badge is drawn tilted at 345 degrees.
                    campaignPrice = campaignPrice.length() > 5
                            ? Html.fromHtml( getString( R.string.percentSign ) )
                            : campaignPrice;
                    binding.campaignPrice.setText( campaignPrice );
                    binding.campaignPrice.setRotation( 345 );

                    binding.campaignInfo.setVisibility( View.GONE );
                    binding.campaignPrice.setVisibility( View.VISIBLE );

                } else {

                    // Other campaign types hide the price badge and show the info view instead.
                    binding.campaignPrice.setVisibility( View.GONE );
                    binding.campaignInfo.setVisibility( View.VISIBLE );
                }
                binding.campaignDescription.setText( campaign.getMessage() );

            } else {
                binding.layoutCampaign.setVisibility( View.GONE );
            }

        } else {
            // Packages that cannot be changed may still show a promotion button, but only when it
            // has both a label and a URL; the click listener then opens that URL.
            if( promotionSubscribeButton != null && !TextUtils.isEmpty( promotionSubscribeButton.getButtonText() ) && !TextUtils.isEmpty( promotionSubscribeButton.getUrl() ) ) {
                binding.packageActionButton.button.setVisibility( View.VISIBLE );
                binding.packageActionButton.button.setText( promotionSubscribeButton.getButtonText() );
                binding.price.setVisibility( View.GONE );
                binding.errorText.setVisibility( View.GONE );
            } else {
                binding.packageActionButton.button.setVisibility( View.GONE );
                binding.price.setVisibility( View.GONE );

                // The error text is shown only when subscriptions are turned off; otherwise its
                // visibility is left unchanged.
                if( !SessionConfig.isFeatureEnabled( Feature.SUBSCRIPTIONS ) ) {
                    binding.errorText.setVisibility( View.VISIBLE );
                }
            }
        }

        // Active packages show a status line. Canceled packages get the unsubscribe text and an
        // "off" icon. Others get the subscribed text, with the icon chosen by whether the package
        // is billed and by the theme.
        if( currentPackage.isActive() ) {
            binding.layoutSubscriptionInfo.setVisibility( View.VISIBLE );

            StringBuilder builder = new StringBuilder();

            if( currentPackage.isCanceled() ) {
                builder.append( getString( R.string.InfoUnsubscribeText ) );
                binding.iconSubscribed.setImageResource( UiHelper.isDarkTheme( this )
                        ? R.drawable.ic_list_status_off_dark_light
                        : R.drawable.ic_list_status_off_light );
            } else {
                builder.append( getString( R.string.AlreadySubscribedToPackage ) );
                binding.iconSubscribed.setImageResource( currentPackage.isBilled()
                        ? R.drawable.ic_purchase_item_active
                        : UiHelper.isDarkTheme( this )
                        ? R.drawable.ic_purchase_item_available_dark
                        : R.drawable.ic_purchase_item_available );
            }

            long billedUntil = DeviceUtils.parseTimestamp( currentPackage.getSubscription().getBilledUntil() );
            // An "available until" suffix is added only when the billed-until time is still in the
            // future. Example: later today gives the "today" text, any time tomorrow gives
            // "tomorrow", and later dates fill ${date} with a short date.
            if( billedUntil > System.currentTimeMillis() ) {
                builder.append( " " );

                if( DateUtil.isSameDay( billedUntil, System.currentTimeMillis() ) ) {
                    builder.append( getString( R.string.PackageAvailableUntilToday ) );
                } else if( DateUtil.isSameDay( billedUntil, DateUtil.timeAfterDays( 1 ) ) ) {
                    builder.append( getString( R.string.PackageAvailableUntilTomorrow ) );
                } else {
                    builder.append( getString( R.string.PackageAvailableUntil )
                            .replace( "${date}", DateTimeText.formatShortDate( this, billedUntil ) ) );
                }
            }

            binding.subscriptionText.setText( builder.toString() );
        } else {
            binding.layoutSubscriptionInfo.setVisibility( View.GONE );
        }

        // The channel list is built only when the package includes more than one TV channel. It is
        // cleared first, so rebinding does not add duplicates.
        if( currentPackage.getIncluded() != null && currentPackage.getIncluded().getTvChannels() > 1 ) {
            binding.channelsLayout.setVisibility( View.VISIBLE );
            binding.channelsLayout.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from( this );
            List<Channel> channels = ChannelRegistry2.getChannelCopies();
            // Lists each registry channel whose package ids contain this package. Nothing is added
            // when the registry holds one channel or none.
            if( channels.size() > 1 ) {
                for( Channel channel : channels ) {
                    if( channel.getPackages() != null && channel.getPackages().contains( currentPackage.getId() ) ) {
                        TextView channelText = (TextView)layoutInflater.inflate( R.layout.package_channel_item, binding.channelsLayout, false );
                        channelText.setText( channel.getName( true ) );
                        binding.channelsLayout.addView( channelText );
                    }
                }
            }
        }
    }

    /**
     * Asks the presenter to flip the subscription: subscribe when the package is not billed,
     * unsubscribe when it is, using the given mode.
     */
    public void subscribe( Package item, String mode ) {
        if( presenter != null ) {
            presenter.updateSubscription( item, mode, !item.isBilled(), false, false );
        }
    }

    /**
     * Does nothing until a package is known.
     */
    private final View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {

            if( currentPackage != null ) {
                if( currentPackage.canModifySubscription() ) {
                    // With OTP confirmation the presenter is called directly, with a null mode and
                    // true as the last flag. Otherwise dialog 502 is shown for the current
                    // package.
                    if( SessionConfig.getPurchaseConfirmation() == PurchaseConfirmationType.OTP ) {
                        if( presenter != null ) {
                            presenter.updateSubscription( currentPackage, null, !currentPackage.isBilled(), false, true );
                        }
                    } else {
                        MessageDialogFragment.showDialogWithEmptyCallback( getSupportFragmentManager(), null, 502, null, null, currentPackage );
                    }
                } else if( currentPackage.getSubscribeButton() != null && !TextUtils.isEmpty( currentPackage.getSubscribeButton().getUrl() ) ) {
                    // Packages that cannot be changed but have a subscribe URL record the
                    // promotion event and then open that URL.
                    App.trackPromotion( EventType.PROMOTION_LINK_OPEN, promotion );
                    DeviceUtils.openUrl( PackageDetails.this, currentPackage.getSubscribeButton().getUrl(), false );
                }
            }
        }
    };

    private void initViews( View rootView ) {
        // The toolbar must be assigned before updateContentPadding, because updateImageSizes reads
        // its height and attaches a layout listener to it.
        toolbar = (Toolbar)rootView.findViewById( R.id.toolbar );
        binding.scrollView.setOnScrollViewListener( this );
        updateContentPadding();

        binding.packageActionButton.button.setOnClickListener( subscribeClickListener );
    }

    private void updateImageSizes( int screenHeight ) {

        int imageBgHeight;
        float imageRatio;
        int imageHeight;

        float minImageHeight;
        int imageHeightLandscapeMax;

        imageHeight = (int)getDimen( R.dimen.vod_image_main_details_height );
        // The ratio is height divided by width, so the width is later recovered as height / ratio.
        imageRatio = imageHeight / (float)((int)getDimen( R.dimen.vod_image_main_details_width ));
        imageBgHeight = (int)getDimen( R.dimen.vod_image_main_blurred_height );

        minImageHeight = 0;
        imageHeightLandscapeMax = 0;

        // In landscape the image may take at most 45% of the screen height
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            int maxImageHeight = (int)DeviceUtils.dpToPx( this, screenHeight * 0.45f );

            if( imageHeight > maxImageHeight ) {
                imageHeightLandscapeMax = maxImageHeight;
                minImageHeight = imageHeight - imageHeightLandscapeMax;
                imageHeight = imageHeightLandscapeMax;
            }
        }

        binding.imageContainer.getLayoutParams().height = imageHeight;
        binding.imageContainer.getLayoutParams().width = (int)(imageHeight / imageRatio);
        // The blurred backdrop also extends behind the toolbar, so the toolbar height is added.
        // That height may still be 0 here.
        final int blurredHeight = (int)(imageBgHeight - minImageHeight);
        binding.imageBlurredBackground.getLayoutParams().height = blurredHeight + toolbar.getHeight();
        // Recomputes the backdrop height whenever the toolbar's laid-out height changes, such as
        // after the first layout pass.
        toolbar.addOnLayoutChangeListener( ( v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ) -> {
            if( bottom - top != oldBottom - oldTop ) {
                binding.imageBlurredBackground.getLayoutParams().height = blurredHeight + (bottom - top);
                binding.imageBlurredBackground.requestLayout();
            }
        } );
    }

    // Widens the horizontal padding so content stays centered on wide screens
    private void updateContentPadding() {
        // The first call returns the screen size in dp, which is why maxContentWidth is converted
        // with pxToDp before the comparison.
        Pair<Float, Float> displayMetrics = DeviceUtils.getScreenSize( this, true );

        // Image sizes depend on the screen height, so they are recalculated every time padding is.
        updateImageSizes( (int)(float)displayMetrics.second );

        float screenWidth = displayMetrics.first;
        int horizontalPadding = getResources().getDimensionPixelSize( R.dimen.space_list_big );
        float maxContentWidth = ((int)getResources().getDimension( R.dimen.max_width_vod )) - (horizontalPadding * 2);

        int maxContentWidthScaled = (int)DeviceUtils.pxToDp( this, maxContentWidth );

        // On wider screens the padding grows so the content is centered. Example: a 1600px screen
        // with 1000px of content gives 300px padding, unless the base padding is already larger.
        if( screenWidth > maxContentWidthScaled ) {
            float totalWidth = DeviceUtils.getScreenSize( this, false ).first;
            int maxColumnPadding = (int)((totalWidth - maxContentWidth) / 2);
            horizontalPadding = Math.max( horizontalPadding, maxColumnPadding );
        }

        // Both layouts get the same horizontal padding and keep their own top and bottom padding.
        binding.infoLayout.setPadding( horizontalPadding, binding.infoLayout.getPaddingTop(), horizontalPadding, binding.infoLayout.getPaddingBottom() );
        binding.layoutData.setPadding( horizontalPadding, binding.layoutData.getPaddingTop(), horizontalPadding, binding.layoutData.getPaddingBottom() );
    }

    public static void start( FragmentActivity activity, View imageView, String packageId, Package selectedPackage, String mode ) {
        // Same as startWithPromotion without a promotion.
        startWithPromotion( activity, imageView, packageId, selectedPackage, mode, null );
    }

    public static void startWithPromotion( FragmentActivity activity, View imageView, String packageId, Package selectedPackage, String mode, Promotion promotion ) {

        // The launch scales up from the tapped image view. When no options are made, the activity
        // starts without transition options.
        ActivityOptionsCompat options = makeScaleUpOptions( imageView );

        Intent packageIntent = new Intent( activity, PackageDetails.class );
        // The mode travels as the intent action and comes back through getIntent().getAction() in
        // onConfirmRequested.
        packageIntent.setAction( mode );

        packageIntent.putExtra( EXTRA_PACKAGE_ID, packageId );
        packageIntent.putExtra( PACKAGE_TAG, selectedPackage );
        packageIntent.putExtra( "extra_promotion", promotion );
        // Started with request code 110, the same code this class checks in onActivityResult.
        ActivityCompat.startActivityForResult( activity, packageIntent, 110, options != null
                ? options.toBundle()
                : null );
    }

    @Override
    protected boolean isOpenedFromSharedView() {
        return true;
    }

    /**
     * Keys for the intent extras. PACKAGE_TAG is also the key for the saved package in the
     * instance state bundle.
     */
    public static final String EXTRA_PACKAGE_ID = "packageId";
    public static final String PACKAGE_TAG = "package_tag";
}
