/*
 * Shows a video-on-demand item's details screen and keeps it in step with loading, purchases,
 * rentals, favourites and sharing. The static open methods start the screen, or show a password
 * dialog instead. onCreate binds the views and restores the content from saved state or the
 * intent. onStart asks the presenter to load the content, and the presenter answers through
 * onContentSelected, which stores it and calls bindContent. bindContent redraws the whole screen:
 * titles, image, description, detail tables, resume point, rental and sharing rows, purchase
 * buttons, campaigns and the season and episode lists. Later events such as a rental expiring, a
 * favourite change, an activity result or a scroll either rebind or adjust parts of the screen.
 */
package tv.perception.android.vod.mvp.contentDetails.mvp.details;

import app.util2.UiHelper;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import tv.perception.android.App;
import app.home.BaseActivity;
import tv.perception.android.adapter.delegate.DelegateListAdapter;
import tv.perception.android.adapter.delegate.item.AdapterItem;
import tv.perception.android.adapter.delegate.item.ItemClickListener;
import tv.perception.android.adapter.delegate.manager.DelegateManager;
import app.session.Session;
import app.session.SessionConfig;
import app.session.PlayPositionRepository;
import app.session.UserSession;
import app.dialog.MessageDialogFragment;
import tv.perception.android.dialogs.LanguagePickerDialog;
import app.model3.Feature;
import tv.perception.android.helper.ActionBarUtils;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import tv.perception.android.helper.KeyboardHelper;
import app.util2.ShareHelper;
import app.util2.DateTimeText;
import app.util2.ToastHelper;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.apiShow.ApiSeason;
import tv.perception.android.model.vod.EpisodeBasic;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.restrictions.Restrictable;
import tv.perception.android.restrictions.RestrictableActivity;
import tv.perception.android.search.mvp.SearchTerms;
import tv.perception.android.user.LoginLauncher;
import tv.perception.android.views.ExpandableTextView;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.views.expandable.ContentShowDetailTextView;
import tv.perception.android.views.listeners.OptionsListeners;
import tv.perception.android.views.listeners.PurchaseListeners;
import tv.perception.android.views.recyclerview.GridSpacingDecoration;
import tv.perception.android.views.recyclerview.SpacingDecoration;
import tv.perception.android.vod.mvp.category.CategoryIntentFactory;
import tv.perception.android.vod.mvp.content.ContentIntentFactory;
import tv.perception.android.vod.mvp.contentDetails.DetailsBinder;
import tv.perception.android.vod.mvp.contentDetails.PurchaseCallback;
import tv.perception.android.vod.mvp.contentDetails.mvp.VodPurchaseChecker;
import tv.perception.android.vod.mvp.contentDetails.mvp.confirm.VodConfirm;
import pj.FavoriteEvent;
import tv.perception.clients.mobile.android.R;

/**
 * Acts as the view of the details presenter and as the listener for clicks, language picks,
 * scrolling, option and purchase choices and detail expansion, so most callbacks end in a
 * presenter call or a rebind of the cached content.
 */
public class VodDetails extends RestrictableActivity implements View.OnClickListener, LanguagePickerDialog.LanguagePickListener, ScrollViewEvent.OnScrollViewListener, OptionsListeners.OptionSelectListener, PurchaseListeners.PurchaseListener, ContentShowDetailTextView.OnDetailExpandedListener, VodDetailsContract.View {

    @BindView(R.id.rootLayout)
    View rootLayout;

    @BindView(R.id.lastPlaybackLayout)
    View lastPlaybackLayout;

    @BindView(R.id.title)
    TextView titleMain;

    @BindView(R.id.titleTablet)
    TextView titleSmall;

    @BindView(R.id.contentImage)
    ImageView image;

    @BindView(R.id.image_background)
    View imageBackground;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.errorText)
    TextView errorText;

    @BindView(R.id.buttonRate)
    TextView btnRate;

    @BindView(R.id.buttonShare)
    TextView btnShare;

    @BindView(R.id.buttonWatchLater)
    TextView btnWatchLater;

    @BindView(R.id.tableLayoutDetails1)
    TableLayout tableLayoutDetails1;

    @BindView(R.id.tableLayoutDetails2)
    TableLayout tableLayoutDetails2;

    @BindView(R.id.throbber)
    View throbber;

    @BindView(R.id.infoLayout)
    View infoLayout;

    @BindView(R.id.detailsDivider)
    View detailsDivider;

    @BindView(R.id.options_divider)
    View optionsDivider;

    @BindView(R.id.seasonsDivider)
    View seasonsDivider;

    @BindView(R.id.layoutSesaons)
    View layoutSesaons;

    @BindView(R.id.seasonsLayout)
    View seasonsLayout;

    @BindView(R.id.rentedLayout)
    View rentedLayout;

    @BindView(R.id.ScrollView)
    ScrollViewEvent scrollView;

    @BindView(R.id.recycler_contents)
    RecyclerView recyclerEpisodes;

    @BindView(R.id.action_layout)
    ViewGroup actionLayout;

    @BindView(R.id.detailsLayout)
    ViewGroup detailsLayout;

    @BindView(R.id.ExpandableTextView)
    ExpandableTextView expandableTextView;

    @BindView(R.id.ButtonReadMore)
    View btnReadMore;

    @BindView(R.id.image_provider)
    ImageView imageProvider;

    @BindView(R.id.text_provider)
    TextView textProvider;

    @BindView(R.id.toolbar_shadow)
    View toolbarShadow;

    @BindView(R.id.text_content_title)
    TextView tvContentTitle;

    @BindView(R.id.recycler_seasons)
    RecyclerView recyclerSeasons;

    @BindView(R.id.descriptionLayout)
    ViewGroup descriptionLayout;

    @BindView(R.id.vodOptionsLayout)
    View vodOptionsLayout;

    @BindView(R.id.rentedUntilText)
    TextView rentedUntilText;

    @BindView(R.id.campaignDescription)
    TextView campaignDescription;

    @BindView(R.id.campaignPrice)
    TextView campaignPrice;

    @BindView(R.id.campaignBanner)
    View campaignBanner;

    @BindView(R.id.text_until_end)
    TextView lastPlaybackRemain;

    @BindView(R.id.text_resume)
    TextView lastPlaybackTime;

    @BindView(R.id.sharingLayout)
    ViewGroup sharingLayout;

    @BindView(R.id.sharingSwitch)
    SwitchCompat sharingSwitch;

    @BindView(R.id.sharingSwitchImage)
    ImageView sharingSwitchImage;

    /**
     * Set to true on a fresh creation and otherwise restored from saved state, so it is carried
     * across recreation through onSaveInstanceState.
     */
    boolean wasCreated;

    /**
     * Built in restoreState from the two detail tables; bindContent clears both tables and then
     * has it refill them.
     */
    private DetailsBinder detailsBinder;

    /**
     * Rebuilt on each bind that has show episodes, keyed by season number or title in first-seen
     * order, and read by the season click listener to swap the episode list.
     */
    private Map<String, ArrayList<EpisodeBasic>> episodesBySeason;

    private VodDetailsContract.Presenter presenter;

    /**
     * Set when a favourite event arrives while the screen is inactive, so the next
     * refreshAvailability rebinds even without pricing options.
     */
    private boolean needsRefresh;

    private SeasonsDelegate seasonsDelegateAdapter;

    private DelegateListAdapter seasonsAdapter;
    private DelegateListAdapter episodesAdapter;

    private DelegateManager<List<AdapterItem>> episodesDelegate;

    private boolean descriptionExpanded;

    private VodContent content;

    /**
     * Time of the last successful load; it starts at 0, so the first onStart with content always
     * triggers a load.
     */
    private long lastRefreshTime = 0;

    /**
     * Show and episode title as built in bindContent; onScrolled copies it into the toolbar once
     * the on-page title scrolls out of sight.
     */
    private String displayTitle;

    /**
     * Key of the season whose episodes are shown; it is kept across recreation so a restored
     * screen does not fall back to the content's own season.
     */
    private String selectedSeasonKey;

    /**
     * Runs the rental-expiry refresh on the main thread; onDestroy removes its pending callbacks
     * so no rebind runs after the screen is gone.
     */
    private Handler refreshHandler = new Handler();

    /**
     * Posted by bindContent to fire when the rental ends, and it rebinds with fromPurchase false.
     * That call finds availableUntil in the past, resets it to 0 and so hides the rented row and
     * the resume point.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run () {
            if ( content != null )
                bindContent( content, false );
        }
    };

    /**
     * Records which detail sections the user expanded; it is passed to the details binder on every
     * bind and saved with the instance state, so expanded sections stay open.
     */
    private HashMap<ContentShowDetailTextView.DetailSection, Boolean> showDetailsState;

    /**
     * True only when the screen was first created with a player mode extra; onContentSelected
     * clears it after one resume attempt, so later reloads never reopen the player.
     */
    private boolean openPlayerOnStart = false;

    /**
     * Changes the episode row to the tapped season, and the episodes are copied into a new list
     * before they go to the adapter.
     */
    private ItemClickListener seasonClickListener = new ItemClickListener() {
        @Override
        public void onItemClick (int tag, Object item, View v) {
            seasonsAdapter.clearSelection();
            selectedSeasonKey = String.valueOf( ((SeasonsDelegate.SeasonItem) item).getKey() );
            List episodes = new ArrayList<>( episodesBySeason.get( selectedSeasonKey ));
            episodesAdapter.setItems( episodes );
        }
    };

    /**
     * Tapping the episode already shown scrolls the page back to the top over 200 ms with
     * ease-in-out. Any other episode opens a new details screen from its item view, which serves
     * as the shared element, with request code 0.
     */
    private ItemClickListener episodeClickListener =  new ItemClickListener() {
        @Override
        public void onItemClick (int tag, Object item, View v) {
            if ( item instanceof EpisodeBasic ) {
                EpisodeBasic episode = (EpisodeBasic) item;
                if ( episode.getContentId() == content.getId() ) {
                    ObjectAnimator scrollUp = ObjectAnimator.ofInt(scrollView, "scrollY", 0);
                    scrollUp.setDuration(200);
                    scrollUp.setInterpolator(new AccelerateDecelerateInterpolator());
                    scrollUp.start();
                } else {
                    openFromView( VodDetails.this, v, null, new VodContent(episode), null, 0 );
                }
            }
        }
    };

    /**
     * Handles the purchase buttons by the type of their tag. A single pricing option or a list of
     * options opens the purchase options for it, and an untagged button, as on the watch-later
     * fallback, toggles the favourite flag.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ( v.getTag() instanceof VodPricingOption ) {
                VodPurchaseChecker.showOptions( VodDetails.this, v, content, (VodPricingOption) v.getTag(), null );
            } else if ( v.getTag() instanceof List ) {
                VodPurchaseChecker.showOptions( VodDetails.this, v, content, null, (List<VodPricingOption>) v.getTag() );
            } else if(content != null) {
                content.setFavoriteAndNotify(!content.isFavorite());
            }
        }
    };

    /**
     * Relabels the switch at once, then calls the presenter only when the switch state differs
     * from content.isShared(). Because of that check, a programmatic setChecked to the current
     * value makes no request. The content's flag itself changes later, in onSharingChanged.
     */
    private CompoundButton.OnCheckedChangeListener sharingCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            updateSharingSwitch(b);

            if (presenter != null){
                if (content.isShared() && !sharingSwitch.isChecked()){
                    presenter.setSharing(content.getId(), false);
                } else if (!content.isShared() && sharingSwitch.isChecked()){
                    presenter.setSharing(content.getId(), true);
                }
            }
        }
    };


    /**
     * Opens the screen without a shared-element transition.
     */
    public static void open ( FragmentActivity activity, Fragment fragment, VodContent content, Bundle extras, int requestCode ) {
        openFromView( activity, null, fragment, content, extras, requestCode );
    }

    /**
     * Content that needs a password gets a 501 message dialog instead of the screen. The fragment
     * path attaches a retry callback with the request code, and the activity path uses an empty
     * callback. Otherwise the content goes into the intent under "VodContent", and a scene
     * transition is used when one can be built from the shared element. Only the activity path
     * adds the popup tag. The search source is set to content in every case, including the
     * password case.
     */
    public static void openFromView ( FragmentActivity activity, View sharedElement, Fragment fragment, VodContent content, Bundle extras, int requestCode ) {
        if ( content != null && content.needsPassword() ) {
            if ( activity != null ) {
                MessageDialogFragment.showDialogWithEmptyCallback( activity.getSupportFragmentManager(), null, 501, null, null, content );
            } else if ( fragment != null ) {
                MessageDialogFragment.showDialogWithRetryCallback( fragment.getFragmentManager(), fragment, 501, null, null, content, requestCode, null );
            }
        } else {
            ActivityOptionsCompat sceneTransitionAnimation = getSharedElementTransition( sharedElement );

            if ( activity != null ) {
                Intent intent = new Intent( activity, VodDetails.class );
                intent.putExtra( "VodContent", content );
                intent.putExtra( "popup_opened_from_popupable_tag", BaseActivity.getPopupTag( activity ) );
                if ( extras != null ) {
                    intent.putExtras( extras );
                }
                if ( sceneTransitionAnimation != null ) {
                    ActivityCompat.startActivityForResult( activity, intent, requestCode, sceneTransitionAnimation.toBundle() );
                } else {
                    activity.startActivityForResult( intent, requestCode );
                }
            } else if ( fragment != null ) {
                Intent intent = new Intent( fragment.getContext(), VodDetails.class );
                intent.putExtra( "VodContent", content );
                if ( extras != null ) {
                    intent.putExtras( extras );
                }
                if ( sceneTransitionAnimation != null ) {
                    fragment.startActivityForResult( intent, requestCode, sceneTransitionAnimation.toBundle() );
                } else {
                    fragment.startActivityForResult( intent, requestCode );
                }
            }
        }

        SearchTerms.setSource(SearchTerms.Source.Type.CONTENT);
    }

    /**
     * Packs the player mode and start position as extras; onCreate turns the mode into
     * openPlayerOnStart, and onContentSelected later resumes from POSITION.
     */
    public static void openInPlayerMode ( FragmentActivity activity, VodContent content, PlayerManager.PlayerMode playerMode, long position, int requestCode ) {
        Bundle extras = new Bundle();
        extras.putSerializable( "OPEN_PLAYER_MODE", playerMode );
        extras.putLong( "POSITION", position );

        open( activity, null, content, extras, requestCode );
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // ButterKnife has to bind before setupViews and restoreState, because both use the bound
        // views and restoreState gives the detail tables to the binder; setContentView follows
        // once the tree is ready.
        setupBase();

        View root = getLayoutInflater().inflate( R.layout.vod_details, null );
        presenter = new DetailsPresenter( this );

        ButterKnife.bind( this, root );

        setupViews( root );
        restoreState( savedInstanceState );

        setContentView( root );
        setDisplayHomeAsUp( true );

        ActionBarUtils.setup( this, getActionBarHost(), true, true );

        Bundle extras = getIntent().getExtras();
        // The player flag is checked only when savedInstanceState is null, so rotation or process
        // recreation does not start playback again.
        if ( savedInstanceState == null && extras != null && extras.getSerializable( "OPEN_PLAYER_MODE" ) != null ) {
            openPlayerOnStart = true;
        }
    }

    @Override
    public void onStart () {
        super.onStart();

        App.trackScreenName( getString( R.string.GaVodContentDetails ) );

        // reload content data when it is older than four hours
        if ( lastRefreshTime < System.currentTimeMillis() - 14400000L && presenter != null && content != null ) {
            presenter.loadContent( content.getId(), false );
        }
    }

    /**
     * Any content with pricing options, or a pending favourite refresh, is rebound. First the
     * rental end, owner profile and shared flag are copied from the matching entry in the user's
     * VOD list, so purchase state stays current. The flag is cleared before the rebind.
     */
    @Override
    protected void refreshAvailability () {
        super.refreshAvailability();

        if ( ( content != null && content.getPricingOptions() != null ) || needsRefresh ) {
            List<VodContent> profileContents = UserSession.getVodContents();
            if ( profileContents != null ) {
                for ( VodContent tempContent : profileContents ) {
                    if ( tempContent.getId() == content.getId() ) {
                        content.setAvailableUntil( tempContent.getAvailableUntil() );
                        content.setOwnerProfileGuid( tempContent.getOwnerProfileGuid() );
                        content.setShared( tempContent.isShared() );
                    }
                }
            }
            needsRefresh = false;

            bindContent( content, true );
        }
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        // Results for request 202 are ignored. An OK for 110 reloads from the server, and an OK
        // for 1 replaces the content with the object returned in the result intent and redraws at
        // once.
        if ( requestCode != 202 ) {
            if ( requestCode == 110 ) {
                if ( resultCode == Activity.RESULT_OK && presenter != null && content != null ) {
                    presenter.loadContent( content.getId(), false );
                }
            } else if ( requestCode == 1 && resultCode == Activity.RESULT_OK ) {
                content = (VodContent) data.getExtras().getSerializable( "VodContent" );
                bindContent( content, false );
            }
        }
    }

    @Override
    public void onDestroy () {
        // Stopping the pending expiry refresh first keeps it from touching views after
        // destruction; the presenter is released after that.
        if ( refreshHandler != null && refreshRunnable != null ) {
            refreshHandler.removeCallbacks( refreshRunnable );
        }

        if ( presenter != null ) {
            presenter.release();
        }

        // Search terms are cleared only when the screen is really finishing, not when it is
        // destroyed for recreation.
        if(isFinishing())
            SearchTerms.clear();

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState ( Bundle outState ) {
        // These keys must match those read in restoreState; season key and expanded sections are
        // saved so the restored screen shows the same season and open sections.
        outState.putSerializable( "VodContent", content );
        outState.putSerializable( "show_details_data_state_tag", showDetailsState );
        outState.putBoolean( "description_expanded_tag", descriptionExpanded );
        outState.putBoolean( "created_tag", wasCreated );
        outState.putString( "selected_season_key", selectedSeasonKey );

        super.onSaveInstanceState( outState );
    }

    /**
     * Initialize views and listeners
     */
    private void setupViews ( View root ) {
        // toolbar is the inherited field used by onScrolled and the action bar setup, so it has to
        // be found here before ActionBarUtils.setup in onCreate.
        toolbar = (Toolbar) root.findViewById( R.id.toolbar );

        scrollView.setOnScrollViewListener( this );

        // The campaign banner starts hidden, and only bindCampaigns shows it when a pricing option
        // carries a campaign message.
        campaignBanner.setVisibility( View.GONE );

        expandableTextView.setAnimationDuration( 100L );

        setupPaddings();
        setupDetailsColumns();

        // Both rows scroll horizontally. Seasons keep a reference to their delegate because
        // bindContent marks the selected season position through it, and episodes get an extra
        // grid spacing decoration on top of the item spacing.
        DelegateManager<List<AdapterItem>> seasonsDelegate = new DelegateManager<List<AdapterItem>>();
        seasonsDelegateAdapter = new SeasonsDelegate( seasonClickListener );
        seasonsDelegate.addDelegate( seasonsDelegateAdapter );
        recyclerSeasons.setLayoutManager( new LinearLayoutManager( this, LinearLayoutManager.HORIZONTAL, false ) );
        recyclerSeasons.addItemDecoration( new SpacingDecoration( getResources().getDimensionPixelSize( R.dimen.space_around_small ) ) );
        seasonsAdapter = new DelegateListAdapter( new ArrayList<AdapterItem>(), seasonsDelegate );
        recyclerSeasons.setAdapter( seasonsAdapter );

        episodesDelegate = new DelegateManager<List<AdapterItem>>();
        episodesDelegate.addDelegate( new EpisodeDelegate( episodeClickListener ) );
        recyclerEpisodes.setLayoutManager( new LinearLayoutManager( this, LinearLayoutManager.HORIZONTAL, false ) );
        recyclerEpisodes.addItemDecoration( new SpacingDecoration( getResources().getDimensionPixelSize( R.dimen.grid_item_vod_spacing ) ) );
        recyclerEpisodes.addItemDecoration( new GridSpacingDecoration( this, R.dimen.space_list_smaller, R.dimen.space_list_big, R.dimen.grid_item_spacing, 1 ) );
        episodesAdapter = new DelegateListAdapter( new ArrayList<AdapterItem>(), episodesDelegate );
        recyclerEpisodes.setAdapter( episodesAdapter );
    }

    /**
     * Keeps the detail content within a maximum width. When the screen measure from
     * getScreenSize(this, true) exceeds the maximum width converted with pxToDp, the padding
     * becomes half the leftover width from getScreenSize(this, false). For example, a width of
     * 1200 with a maximum of 800 gives 200 on each side. Otherwise the standard list padding is
     * used.
     */
    private void setupPaddings () {
        float width = DeviceUtils.getScreenSize( this, true ).first;

        int padding = getResources().getDimensionPixelSize( R.dimen.space_list_big );
        // The limit subtracts the standard padding on both sides from the max_width_vod dimension.
        float maxDetailsWidth = (int) getResources().getDimension( R.dimen.max_width_vod ) - 2 * padding;

        int contentWidth = (int) DeviceUtils.pxToDp( this, maxDetailsWidth );

        if ( width > contentWidth ) {
            width = DeviceUtils.getScreenSize( this, false ).first;
            padding = (int) ( ( width - maxDetailsWidth ) / 2 );
        }

        infoLayout.setPadding( padding, infoLayout.getPaddingTop(), padding, infoLayout.getPaddingBottom() );
        seasonsLayout.setPadding( padding, seasonsLayout.getPaddingTop(), padding, seasonsLayout.getPaddingBottom() );
        recyclerEpisodes.setPadding( padding, recyclerEpisodes.getPaddingTop(), padding, recyclerEpisodes.getPaddingBottom() );

        // The seasons divider gets margins in place of padding so it lines up with the padded
        // content.
        ViewGroup.MarginLayoutParams divider = (ViewGroup.MarginLayoutParams) seasonsDivider.getLayoutParams();
        divider.leftMargin = padding;
        divider.rightMargin = padding;
    }

    /**
     * The condition holds only on a tablet with a large screen. There the first table takes the
     * full width and the second is hidden; elsewhere the two tables share the row with equal
     * weight.
     */
    private void setupDetailsColumns () {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tableLayoutDetails1.getLayoutParams();
        if ( DeviceUtils.isTablet() && ( !DeviceUtils.isTablet() || DeviceUtils.isLargeScreen( this ) ) ) {
            tableLayoutDetails2.setVisibility( View.GONE );
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0f;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = 0;
            params.weight = 1f;
            tableLayoutDetails2.setVisibility( View.VISIBLE );
        }
        tableLayoutDetails1.setLayoutParams( params );
    }

    /**
     * On a fresh start the content must come from the intent's "VodContent" extra, and the
     * expanded-section map starts empty. On recreation every field comes from the saved bundle. In
     * both cases the content is then set as the restrictable item.
     */
    private void restoreState ( Bundle savedInstanceState ) {
        LayoutInflater inflater = LayoutInflater.from( this );
        detailsBinder = new DetailsBinder( tableLayoutDetails1, tableLayoutDetails2, inflater );

        if ( savedInstanceState != null ) {
            wasCreated = savedInstanceState.getBoolean( "created_tag" );

            content = (VodContent) savedInstanceState.getSerializable( "VodContent" );

            showDetailsState = (HashMap<ContentShowDetailTextView.DetailSection, Boolean>) savedInstanceState.getSerializable( "show_details_data_state_tag" );
            descriptionExpanded = savedInstanceState.getBoolean( "description_expanded_tag" );
            selectedSeasonKey = savedInstanceState.getString( "selected_season_key", null );
        } else {
            wasCreated = true;

            content = (VodContent) getIntent().getExtras().getSerializable( "VodContent" );

            showDetailsState = new HashMap<>();
        }

        setRestrictable( content );
    }

    /**
     * Populate views with content data
     *
     * @param content VOD content object to bind
     */
    public void bindContent ( final VodContent content, boolean fromPurchase ) {
        // Refresh screen when rental expires
        if ( content.getAvailableUntil() < System.currentTimeMillis() ) {
            // A past rental end is reset to 0, and later checks treat 0 as not rented. A value of
            // 0 already satisfies this branch, so unrented content never schedules a refresh.
            content.setAvailableUntil(0);
        } else if ( !refreshHandler.hasMessages( 0 ) ) {
            // Here availableUntil is not in the past, so the delay is the time left. For example,
            // an end 90 000 ms from now posts the rebind after 90 seconds. The empty message with
            // the same what value marks a refresh as scheduled for later calls.
            refreshHandler.postDelayed( refreshRunnable, Math.abs( System.currentTimeMillis() - content.getAvailableUntil() ) );
            refreshHandler.sendEmptyMessage( 0 );
        }

        int imageAverageColor = content.getImageAverageColor();
        // -1 means no average colour, and the background keeps its current colour.
        if ( imageAverageColor != -1 ) {
            imageBackground.setBackgroundColor( imageAverageColor );
        }

        // Both listeners return false so Glide still puts the bitmap, or its error handling, into
        // the view, while onImageLoaded runs on success and on failure alike.
        Glide.with( this ).load( content.getImageUrl() ).h().c().listener( new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException ( Exception ex, String model, Target<Bitmap> target, boolean isFirstResource ) {
                onImageLoaded();
                return false;
            }

            @Override
            public boolean onResourceReady ( Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource ) {
                onImageLoaded();
                return false;
            }
        } ).into( image );

        String mainTitle = content.getName();
        String episodeTitle = null;
        // For a show episode the show title becomes the main title and the episode title is shown
        // next to it, for example "Show:" above "Episode" on phones and "Show: Episode" on
        // tablets.
        if ( content.getShow() != null && content.getShow().hasSeasonEpisodes() ) {
            mainTitle = content.getShow().getTitle();
            episodeTitle = content.getShow().getEpisode().getTitle();
        }

        if ( !DeviceUtils.isTablet() ) {
            if ( episodeTitle != null ) {
                titleSmall.setVisibility( View.VISIBLE );
                titleSmall.setText( String.format( "%s:", mainTitle ) );
                titleMain.setText( episodeTitle );
            } else {
                titleSmall.setVisibility( View.GONE );
                titleMain.setText( mainTitle );
            }
        } else {
            String title = String.format( "%s%s", mainTitle, ( episodeTitle != null ? ": " + episodeTitle : "" ) );
            // On tablets the title view is hidden when both parts are empty.
            titleMain.setVisibility( title.isEmpty() ? View.GONE : View.VISIBLE );
            titleMain.setText( title );
        }

        displayTitle = String.format( "%s%s", mainTitle, ( episodeTitle != null ? ": " + episodeTitle : "" ) );

        subtitle.setText( content.getSubTitle() );
        UiHelper.setCompoundDrawableToText( subtitle, 0, content.getBestStreamResolutionIcon(), false );

        String description = content.getDescription();
        // A null or empty description hides the whole description block.
        boolean descriptionEmpty = description == null || description.isEmpty();
        descriptionLayout.setVisibility( descriptionEmpty ? View.GONE : View.VISIBLE );
        expandableTextView.setText( description );

        // The Read more button depends on whether the text is ellipsized after layout, so the
        // check is posted to run after the layout pass finishes.
        expandableTextView.addOnLayoutChangeListener( new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange ( View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7 ) {
                expandableTextView.post( new Runnable() {
                    @Override
                    public void run () {
                        btnReadMore.setVisibility( KeyboardHelper.isEllipsized( expandableTextView ) ? View.VISIBLE : View.GONE );
                    }
                } );
            }
        } );

        // Expanding hides the button for good until the next layout change shows it again.
        btnReadMore.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick (final View v) {
                expandableTextView.expand();
                btnReadMore.setVisibility( View.GONE );
            }
        } );

        String providerName = content.getProviderAbbreviatedName();
        if ( textProvider != null ) {
            if ( providerName != null && !providerName.isEmpty() ) {
                textProvider.setVisibility( View.VISIBLE );
                // The provider name fills the ${name} placeholder of the localized string.
                textProvider.setText( getString( R.string.ProvidedByProvider ).replace( "${name}", providerName ) );
            } else {
                textProvider.setVisibility( View.GONE );
            }
        }
        if ( imageProvider != null ) {
            String providerImage = content.getProviderGraphics();
            if ( imageProvider != null && providerImage != null && !providerImage.isEmpty() ) {
                if ( providerName != null && !providerName.isEmpty() ) {
                    imageProvider.setContentDescription( providerName );
                }
                imageProvider.setVisibility( View.VISIBLE );
                Glide.with( this ).load( providerImage ).h().into( imageProvider );
            } else {
                imageProvider.setVisibility( View.GONE );
            }
        }

        // Both tables are emptied first so rebinding does not add rows twice; the binder then
        // fills them.
        tableLayoutDetails1.removeAllViews();
        tableLayoutDetails2.removeAllViews();

        if ( detailsBinder != null ) {
            detailsBinder.bind( this, this, this, this, content, null, showDetailsState );

            // Each table is shown only if it got rows, and the whole details block and its divider
            // hide when neither did.
            boolean tableLayoutDetails1GotRows = tableLayoutDetails1.getChildCount() > 0;
            boolean tableLayoutDetails2GotRows = tableLayoutDetails2.getChildCount() > 0;
            boolean tableLayoutDetailsEmpty = !tableLayoutDetails1GotRows && !tableLayoutDetails2GotRows;

            detailsLayout.setVisibility( tableLayoutDetailsEmpty ? View.GONE : View.VISIBLE );
            detailsDivider.setVisibility( tableLayoutDetailsEmpty ? View.GONE : View.VISIBLE );

            tableLayoutDetails1.setVisibility( tableLayoutDetails1GotRows ? View.VISIBLE : View.GONE );
            tableLayoutDetails2.setVisibility( tableLayoutDetails2GotRows ? View.VISIBLE : View.GONE );
        }

        // The stored play position decides whether a resume row is offered at all.
        final long playbackPosition = PlayPositionRepository.getPosition( content );
        final boolean resumable = VodPurchaseChecker.canResume( content, playbackPosition );

        if ( !resumable ) {
            lastPlaybackLayout.setOnClickListener( null );
            vodOptionsLayout.setVisibility( View.GONE );
        } else {
            // if rentals are not allowed, hide resume point
            if ( !content.isPlayable() || ( !SessionConfig.isFeatureEnabled( Feature.VOD_PURCHASE ) && content.getAvailableUntil() == 0 ) ) {
                lastPlaybackLayout.setOnClickListener( null );
                vodOptionsLayout.setVisibility( View.GONE );
            } else {
                vodOptionsLayout.setVisibility( View.VISIBLE );
                lastPlaybackTime.setText( String.format( "%s (%s)", getString( R.string.Resume ), DateTimeText.formatElapsedClock(playbackPosition, this) ) );

                if ( lastPlaybackRemain != null ) {
                    lastPlaybackRemain.setText( getString( R.string.TimeLeft ).replace( "${time}", DateTimeText.formatDuration( content.getDuration() - playbackPosition ) ) );
                }

                lastPlaybackLayout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick ( View v ) {
                        PlayerManager.openPlayer( VodDetails.this, content, playbackPosition, false, PlayerManager.PlayerMode.FULLSCREEN, v );
                        App.sendEventWithLong(R.string.GaVodResumePlayback, 0L);
                    }
                });
            }
        }

        // Sharing appears only with the purchase and profile features on, an active rental owned
        // by the current profile, and more than one profile to share with.
        if ( SessionConfig.isFeatureEnabled( Feature.VOD_PURCHASE ) && content.getAvailableUntil() != 0 && content.isFromCurrentProfile() && SessionConfig.isFeatureEnabled( Feature.PROFILES )) {
            ArrayList<?> profiles = UserSession.getProfiles();
            if ((profiles != null) && (profiles.size() > 1)) {
                sharingLayout.setVisibility(View.VISIBLE);

                bindSharing(content.isShared());
            } else {
                sharingLayout.setVisibility(View.GONE);
            }

        } else {
            sharingLayout.setVisibility(View.GONE);
        }

        long availableUntil = content.getAvailableUntil();
        // The rented-until row needs playable content and a rental end greater than 0, which
        // bindContent's expiry reset ensures is not in the past.
        if ( content.isPlayable() && availableUntil > 0 ) {
            rentedLayout.setVisibility( View.VISIBLE );
            rentedUntilText.setText( DateTimeText.formatShortDate(this, availableUntil ) );
        } else {
            rentedLayout.setVisibility( View.GONE );
        }

        // The divider above these options shows when the rented row or the sharing row is visible.
        optionsDivider.setVisibility( rentedLayout.getVisibility() != View.GONE || sharingLayout.getVisibility() != View.GONE ? View.VISIBLE : View.GONE );

        List<VodPricingOption> pricingOptions = content.getPricingOptions();

        bindActionButtons( actionLayout, content, pricingOptions );

        // Campaigns are read from the same list after bindActionButtons has filtered it.
        if ( pricingOptions != null ) {
            bindCampaigns( pricingOptions );
        }

        /** Bind other buttons */
        btnWatchLater.setOnClickListener( this );
        btnShare.setOnClickListener( this );
        btnRate.setOnClickListener( this );

        updateWatchLaterButton();

        styleTitleButton( btnShare, R.drawable.ic_share_white_24dp );
        styleTitleButton( btnRate, R.drawable.ic_actionbar_star_on_dark );

        /** Bind Seasons Data */
        List<EpisodeBasic> availableEpisodes = content.getShowEpisodes();
        // Episodes are grouped by season in order of first appearance; every episode also gets the
        // show title for its card.
        if ( availableEpisodes != null && !availableEpisodes.isEmpty() ) {
            layoutSesaons.setVisibility(View.VISIBLE);
            seasonsDivider.setVisibility( View.VISIBLE );

            episodesBySeason = new LinkedHashMap<>();

            for ( EpisodeBasic episode : availableEpisodes ) {
                String seasonNumber = String.valueOf( episode.getSeasonNumberOrTitle() );

                episode.setShowTitle( mainTitle );

                if ( !episodesBySeason.containsKey( seasonNumber ) ) {
                    ArrayList<EpisodeBasic> episodes = new ArrayList<>();
                    episodes.add( episode );
                    episodesBySeason.put( seasonNumber, episodes );
                } else {
                    episodesBySeason.get( seasonNumber ).add( episode );
                }
            }

            // With one season the selector is hidden and only a heading remains: "Episodes" when
            // the key equals the empty-season marker, or the season heading with ${season} filled
            // in.
            if ( episodesBySeason.keySet().size() == 1 ) {
                recyclerSeasons.setVisibility(View.GONE);

                String seasonNumber = (String) episodesBySeason.keySet().toArray()[0];
                if(String.valueOf(ApiSeason.SEASON_EMPTY).equals(seasonNumber))
                    tvContentTitle.setText( R.string.Episodes );
                else
                    tvContentTitle.setText(getString(R.string.SeasonNumber).replace("${season}", seasonNumber));

            } else if ( episodesBySeason.keySet().size() > 1 ) {
                recyclerSeasons.setVisibility(View.VISIBLE);

                tvContentTitle.setText( R.string.Seasons );
            }

            // A purchase rebind keeps the lists the user is looking at, and so leaves the season
            // selection unchanged.
            if (!fromPurchase) {
                List seasonsItems = new ArrayList<>();

                int i = 0;
                for ( String season : episodesBySeason.keySet() ) {
                    seasonsItems.add( new SeasonsDelegate.SeasonItem( season ) );

                    // select season
                    ApiSeason selectedSeason = content.getShow().getSeason();
                    // Applies only when no season was restored or chosen. The season matching the
                    // show's current season number, or "0" when it has none, is selected. For
                    // example, keys "1" and "2" with current season 2 select position 1.
                    if ( selectedSeasonKey == null && season.equals( selectedSeason == null ?  String.valueOf(0) : String.valueOf( selectedSeason.getNumber() ))) {
                        seasonsDelegateAdapter.setSelectedPosition( i );
                        selectedSeasonKey = season;
                    }

                    i++;
                }

                seasonsAdapter.setItems( seasonsItems );

                // When nothing matched, the first season in insertion order is used, so the
                // episode list is never left for a missing key.
                if ( selectedSeasonKey == null ) {
                    selectedSeasonKey = episodesBySeason.entrySet().iterator().next().getKey();
                }
                List episodeItems = episodesBySeason.get( selectedSeasonKey );

                //show episodes of selected season
                episodesAdapter.setItems( episodeItems );
            }
        } else {
            layoutSesaons.setVisibility( View.GONE );
            seasonsDivider.setVisibility( View.GONE );
        }
    }

    /**
     * On tablets the icon sits above centred text. On phones it sits at the start side, which is
     * the right side in right-to-left layouts. The text colour is reset in both cases.
     */
    private void styleTitleButton(TextView button, int iconId) {
        if (DeviceUtils.isTablet()) {
            button.setGravity(Gravity.CENTER_HORIZONTAL);
            button.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        } else {
            button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            if ( UiHelper.isRtl() ) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            }
        }

        KeyboardHelper.setTextColorRes(button, R.color.text_color_primary);
    }

    /**
     * Rebuilds the buttons from scratch each time. There is always a main play button. When signed
     * out, it starts login with action 202 and this content. When options are left after
     * filtering, it shows the first option and may add a package button. With no options at all,
     * it falls back to the watch-later display.
     */
    private void bindActionButtons(  ViewGroup vodButtonLayout, final VodContent content, List<VodPricingOption> pricingOptions ) {
        vodButtonLayout.removeAllViews();

        ViewGroup playButton = (ViewGroup) getLayoutInflater().inflate( R.layout.vod_play_button, vodButtonLayout, false );
        ImageView icon = playButton.findViewById( R.id.imageOnButton );
        TextView info = playButton.findViewById( R.id.textOnButton );

        playButton.setOnClickListener( actionClickListener );

        vodButtonLayout.addView( playButton );

        if ( !Session.isLoggedIn() ) {
            info.setText( R.string.Play );
            playButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putInt( "action", 202 );
                    args.putSerializable( "VodContent", content );
                    LoginLauncher.launch( getSupportFragmentManager(), args );
                }
            } );
        } else if ( pricingOptions != null && !pricingOptions.isEmpty() ) {
            // Options that cannot be bought are removed from the passed list itself, and iterating
            // a copy is what allows the removal during the loop.
            for ( VodPricingOption pricingOption : new ArrayList<>( pricingOptions ) ) {
                if ( !VodPurchaseChecker.canPurchase( content, pricingOption ) ) {
                    pricingOptions.remove( pricingOption );
                }
            }

            if ( !pricingOptions.isEmpty() ) {

                VodPricingOption pricingOption = pricingOptions.get( 0 );

                resetPlayButton( info, errorText, icon );

                playButton.setTag( pricingOption );

                info.setText( pricingOption.getPricingText( this, icon ) );

                // The package button shows what remains after the first option. With exactly two
                // options it is tagged with the second option. With three or more it is tagged
                // with the whole list and shows options 1 to the end, and actionClickListener then
                // opens a chooser.
                if ( pricingOptions.size() > 1 ) {
                    VodPricingOption packageOption = pricingOptions.get( 1 );

                    ViewGroup packageButton = (ViewGroup) getLayoutInflater().inflate( R.layout.vod_package_button, vodButtonLayout, false );
                    info = packageButton.findViewById( R.id.textOnButton );

                    packageButton.setOnClickListener( actionClickListener );

                    if ( pricingOptions.size() == 2 ) {
                        resetPlayButton( info, errorText, null );

                        info.setText( packageOption.getPricingText( this, null ) );

                        packageButton.setTag( packageOption );
                    } else {
                        packageButton.setTag( pricingOptions );

                        VodPurchaseChecker.bindOptions( this, pricingOptions.subList(1, pricingOptions.size()), packageButton );
                    }

                    vodButtonLayout.addView( packageButton );
                }
            }
        } else {
            bindWatchLaterButton( content, icon, info, errorText );
        }
    }

    /**
     * The play slot becomes a watch-later toggle whose icon and label follow the favourite flag,
     * and the error line explains why playback is unavailable.
     */
    private void bindWatchLaterButton ( VodContent content, ImageView icon, TextView info, TextView error) {
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(content.isFavorite() ? R.drawable.ic_action_button_watch_later_active : R.drawable.ic_action_button_watch_later);
        info.setText(content.isFavorite() ? R.string.RemoveFromWatchLaterShort : R.string.AddToWatchLaterShort);
        error.setText(content.isPlayable() ? R.string.RentingNotAvalableOnDevice : R.string.UnavailableOnDeviceVod);
    }

    /**
     * Clears leftover texts and resets the icon to the hidden play image before a pricing text is
     * applied; getPricingText may then set the icon again.
     */
    private void resetPlayButton ( TextView info, TextView error, ImageView icon ) {
        info.setText( "" );
        error.setText( "" );
        if ( icon != null ) {
            icon.setImageResource( R.drawable.ic_action_button_play );
            icon.setVisibility( View.GONE );
        }
    }

    /**
     * Nothing is shown when the content has no campaign. Otherwise each option with a campaign
     * message overwrites the banner, so the last such option in the list is the one displayed.
     */
    private void bindCampaigns ( List<VodPricingOption> pricingOptions ) {
        for ( VodPricingOption pricingOption : pricingOptions ) {
            if ( !content.hasCampaign() ) {
                continue;
            }

            Campaign campaign = pricingOption.getCampaign();
            if ( campaign != null && !TextUtils.isEmpty( campaign.getMessage() ) ) {
                campaignBanner.setVisibility( View.VISIBLE );

                Spanned priceText = campaign.getPrice( this, pricingOption.getCurrency() );
                // Prices longer than five characters are swapped for the localized percent-sign
                // text, and the label is tilted to 345 degrees.
                if ( priceText.length() > 5 ) {
                    priceText = Html.fromHtml( getString( R.string.percentSign ) );
                }
                campaignPrice.setText( priceText );
                campaignPrice.setRotation( 345 );
                campaignDescription.setText( campaign.getMessage() );
            }
        }
    }

    /**
     * The whole row toggles the switch. If a listener from an earlier bind is still attached,
     * setChecked fires it, but the switch then matches content.isShared() and no request is sent.
     */
    private void bindSharing ( boolean isShared ) {
        sharingSwitch.setChecked(isShared);

        sharingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharingSwitch.toggle();
            }
        });

        sharingSwitch.setOnCheckedChangeListener(sharingCheckListener);

        updateSharingSwitch(isShared);
    }

    private void updateSharingSwitch (boolean isShared) {
        sharingSwitch.setText(isShared ? R.string.Shared : R.string.NotShared);
        sharingSwitchImage.setImageResource(isShared ? R.drawable.ic_purchase_shared : R.drawable.ic_purchase_not_shared);
    }

    /**
     * Hands the current content, with any purchase or favourite changes, back to the caller as an
     * OK result.
     */
    @Override
    protected void finishWithResult () {
        Intent result = new Intent();
        result.putExtra( "VodContent", content );

        setResult( Activity.RESULT_OK, result );

        super.finishWithResult();
    }

    @Override
    public void onRefreshRequested ( int action, Bundle extras ) {
        if ( presenter != null && content != null ) {
            presenter.loadContent( content.getId(), false );
        }
    }

    @Override
    public Restrictable getContent () {
        return content;
    }


    @Override
    public void onClick ( View v ) {
        if ( v.getId() == R.id.buttonShare ) {
            ShareHelper.shareVodContent( this, content );
        } else if ( v.getId() == R.id.buttonWatchLater ) {
            // The event is sent after the toggle, so it reports the new state, add or remove.
            content.setFavoriteAndNotify(!content.isFavorite());

            App.sendEventWithLong(content.isFavorite() ? R.string.GaVodFavoriteAdd : R.string.GaVodFavoriteRemove, 0L);

            updateWatchLaterButton();
        } else if ( v.getId() == R.id.buttonRate ) {
            RatingDialog.show( getSupportFragmentManager(), new RatingDialog.RatingListener() {
                @Override
                public void onRated ( float rating ) {
                    // A zero rating is ignored; others are rounded to whole stars, so 3.5 is sent
                    // as 4.
                    if ( rating > 0 ) {
                        presenter.rate( content.getId(), Math.round( rating ) );
                    }
                }
            } );
        }
    }

    /**
     * Mirrors the favourite flag in the header button's label and icon and restyles it for the
     * device type.
     */
    private void updateWatchLaterButton () {
        int drawableId;
        if ( content.isFavorite() ) {
            btnWatchLater.setText( R.string.RemoveFromWatchLaterShort );
            drawableId = R.drawable.ic_actionbar_watch_later_active_dark;
        } else {
            btnWatchLater.setText( R.string.AddToWatchLaterShort );
            drawableId = R.drawable.ic_actionbar_watch_later_dark;
        }
        styleTitleButton( btnWatchLater, drawableId );
    }

    @Override
    public void onPricingOptionSelected ( Object value, int type ) {
        // Options chosen from a details popup are anchored to the action button area; values of
        // any other type are ignored.
        if ( value instanceof VodPricingOption ) {
            VodPurchaseChecker.showOptions( this, actionLayout, content, (VodPricingOption) value, null );
        }
    }

    @Override
    public void onShowDetailExpanded ( ContentShowDetailTextView.DetailSection section ) {
        showDetailsState.put( section, true );
    }

    @Override
    public void showToast ( String message ) {
        DeviceUtils.showMessage( this, message, false );
    }

    @Override
    protected boolean isSwipeEnabled () {
        return false;
    }

    @Override
    protected boolean isHomeEnabled () {
        return true;
    }

    @Override
    public boolean isToolbarVisible () {
        return true;
    }

    @Override
    public void setThrobberVisible (final boolean throbberVisible) {
        if (throbber != null) {
            throbber.setVisibility(throbberVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setRootVisible (final boolean rootVisible) {
        if (rootLayout != null) {
            rootLayout.setVisibility(rootVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onContentSelected(final VodContent content) {
        // Records the load time that onStart's staleness check compares against.
        lastRefreshTime = System.currentTimeMillis();

        this.content = content;

        bindContent(this.content, false);

        // The resume from the intent's POSITION runs once, and only when the loaded content still
        // has a pricing option; it uses the first one.
        if ( openPlayerOnStart ) {
            openPlayerOnStart = false;
            Bundle extras = getIntent().getExtras();
            long position = extras.getLong( "POSITION", 0 );
            List<VodPricingOption> pricingOptions = this.content.getPricingOptions();

            if ( pricingOptions != null && !pricingOptions.isEmpty() ) {
                VodPurchaseChecker.resumeWithOption( VodDetails.this, this.content, pricingOptions.get( 0 ), position );
            }
        }
    }

    @Override
    public void onSharingChanged(boolean isShared) {
        // Called once the presenter has changed sharing; the content flag is updated here, not in
        // the switch listener, so it reflects the server outcome.
        if (isShared){
            content.setShared(true);
            ToastHelper.getInstance().show(this, R.string.SharingOnDescriptionVod,Toast.LENGTH_SHORT);
        } else {
            content.setShared(false);
            ToastHelper.getInstance().show(this, R.string.SharingOffDescriptionVod, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void startPurchase(VodContent content, VodPricingOption pricingOption, String options) {
        if (presenter != null) {
            presenter.purchase(content, pricingOption, options, false);
        }
    }

    @Override
    public void confirmPurchase(VodContent content, VodPricingOption pricingOption, String options, PurchaseCallback callback) {
        VodConfirm.show(this, null, content, options, pricingOption, callback);
    }

    @Override
    public void onApiError(ApiException e) {
        // Errors arriving while the screen is not active are dropped. When the error code passes
        // DisplayUtils.isLegacyDevice and the user is signed in, a password toast is shown; any
        // other error opens the standard API error dialog.
        if (isActive()) {
            if (DisplayUtils.isLegacyDevice(e.getErrorCode()) && Session.isLoggedIn()) {
                ToastHelper.getInstance().show(App.getAppContext(), R.string.IncorrectPassword, Toast.LENGTH_LONG);
            } else {
                MessageDialogFragment.showApiException(e, getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onRetryLoad( int action ) {
        if ( presenter != null && content != null ) {
            presenter.loadContent( content.getId(), false );
        }
    }

    @Subscribe
    public void onFavoriteEvent( FavoriteEvent event ) {
        // Favourite changes are redrawn at once while active; otherwise needsRefresh defers the
        // rebind to the next refreshAvailability.
        if ( event == null ) {
            return;
        }

        if ( isActive() ) {
            if ( content != null ) {
                bindContent( content, false );
            }
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void onScrolled(ScrollViewEvent scrollViewEvent, int x, int y, int oldx, int oldy) {
        // The shadow shows as soon as the page is scrolled at all.
        toolbarShadow.setVisibility(y > 0 ? View.VISIBLE : View.INVISIBLE);

        int[] titleMainLocation = new int[2];
        titleMain.getLocationOnScreen(titleMainLocation);
        int[] toolbarLocation = new int[2];
        toolbar.getLocationOnScreen(toolbarLocation);
        // Compares the bottom edges on screen: once the page title's bottom passes above the
        // toolbar's bottom, the toolbar takes over the title. It is only set when empty and only
        // cleared when set, which avoids resetting it on every scroll event.
        if(titleMainLocation[1] + titleMain.getHeight() < toolbarLocation[1] + toolbar.getHeight()) {
            if(TextUtils.isEmpty(toolbar.getTitle())) {
                int resolutionIcon = content.getBestStreamResolutionIcon();
                if(resolutionIcon != 0) {
                    // With a resolution icon, the title plus an appended " @@" marker is handed to
                    // buildIconSpannable together with the icon resource.
                    toolbar.setTitle(UiHelper.buildIconSpannable(this, null, displayTitle + " @@", resolutionIcon, android.R.color.black));
                } else {
                    setToolbarTitle(displayTitle, null);
                }
            }
        } else {
            if(!TextUtils.isEmpty(toolbar.getTitle())) {
                toolbar.setTitle(null);
            }
        }
    }

    @Override
    public void finishWithCancel() {
        // After the base handling, the result is set to cancelled and finishAfterTransition runs
        // any shared-element return animation.
        super.finishWithCancel();

        setResult(Activity.RESULT_CANCELED);
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void openCategoryPath(final List<VodCategoryPathItem> pathItems) {
        // Recreates the category path as a back stack. Every entry but the last gets a category
        // screen, and the last gets a content list screen; a series-list entry always opens as a
        // content list. For example, a three-item path opens two category screens and then one
        // content screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        int count = pathItems.size();

        for(int i = 0; i < count; ++i) {
            VodCategoryPathItem pathItem = pathItems.get(i);
            boolean hasSubcategories = i < ( count - 1 );
            pathItem.setHasSubcategories(hasSubcategories);

            Intent intent;

            if(hasSubcategories && !VodCategory.Type.SERIES_LIST.toString().equals(pathItem.getCategoryType())) {
                intent = CategoryIntentFactory.createIntent(this, pathItem.getCategoryId(), pathItem.getCategoryName(), false);
            } else {
                intent = ContentIntentFactory.createIntent(this, new VodCategory(pathItem), null);
            }

            // Each intent is marked as an artificial back stack and kept out of recents.
            intent.putExtra("artificial_backstack", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            stackBuilder.addNextIntent(intent);
        }

        stackBuilder.startActivities();

        // This screen then closes with its current content as an OK result.
        finishWithResult();
    }
}
