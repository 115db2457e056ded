/*
 * Shows the details screen for one video-on-demand item. It loads the item through a VodPresenter,
 * then renders the poster and a blurred backdrop, the titles, a metadata line, the description and
 * the info table. It also shows purchase or resume buttons, share, rate and watched actions, an
 * episode row grouped by season, and rows of related categories. The static start methods either
 * show a password dialog for protected content or launch this activity with the item in the
 * "VodContent" extra. Presenter callbacks write into shared fields such as content, categories and
 * selectedSeasonKey, then call showContent(VodContent, boolean), which rebuilds the screen from
 * the content each time. onCreate binds views before restoreState, onStart reloads stale content
 * and attaches snap helpers that onStop detaches, and onResume and onPause schedule and cancel a
 * reload for when a future item becomes available.
 */
package tv.perception.android.vod.content.details.mvp.details;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.account.AccountNeededDialog;
import app.adapter.DataSource;
import app.dialog.ListPickerDialog;
import app.dialog.MessageDialogFragment;
import app.home.BaseActivity;
import app.model.items.ContentItem;
import app.model.items.OnItemClickListener;
import app.model3.Feature;
import app.model3.HomeSection;
import app.model3.StreamType;
import app.receivers.EventNotifier;
import app.relay.RelayRecord;
import app.reporting.EventType;
import app.rows.AdapterBuilder;
import app.rows.AdapterList;
import app.search.SearchHelper;
import app.session.PlayPositionRepository;
import app.session.Session;
import app.session.SessionConfig;
import app.session.UserSession;
import app.ui.binding.VodDetailsBinding;
import app.ui.spans.CategoryPathSpan;
import app.ui.spans.StringClickSpan;
import app.util.VodPurchaseHelper;
import app.util2.AlignedLayoutManager;
import app.util2.CountryProvider;
import app.util2.DateTimeText;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.GridLayouts;
import app.util2.ShareHelper;
import app.util2.ShowDetailBuilder;
import app.util2.ToastHelper;
import app.util2.UiHelper;
import app.vod.EpisodeDelegate;
import app.vod.TextValue;
import app.vod.VodPresenter;
import app.vod.VodPresenterImpl;
import app.vod.VodView;
import app.vod.category.VodPortalFragment;

import app.list.GridItemDecoration;
import app.rows.RowBuilder;
import app.list.SpaceItemDecoration;

import hi.DetailActivity;
import hi.DetailItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kj.PurchaseResult;

import com.bumptech.glide.request.target.Target;

import org.greenrobot.eventbus.Subscribe;
import pj.FavoriteEvent;
import pj.RatedEvent;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Campaign;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.apiShow.ApiRating;
import tv.perception.android.model.apiShow.ApiSeason;
import tv.perception.android.model.apiShow.ApiShowMapper;
import tv.perception.android.model.vod.EpisodeBasic;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.net.ApiException;
import tv.perception.android.player.PlayerController;
import tv.perception.android.views.HorizontalScrollViewEvent;
import tv.perception.android.views.ScrollViewEvent;
import tv.perception.android.views.expandable.ContentShowDetailTextView;
import tv.perception.android.views.expandable.MoreTextView;
import tv.perception.android.vod.content.details.mvp.confirm.VodConfirm;
import tv.perception.clients.mobile.android.R;

public class VodDetails extends DetailActivity
        implements VodView, View.OnClickListener, ContentShowDetailTextView.OnShowDetailListener
        , StringClickSpan.StringClickListener, CategoryPathSpan.CategoryPathListener
        , ListPickerDialog.ItemSelectListener, ScrollViewEvent.OnScrollViewListener
        , MarkWatchedDialog.MarkListener {

    /**
     * Becomes true once the user scrolls the episode row after its initial positioning. While it
     * is true, showContent no longer jumps the row to the current episode. It is saved and
     * restored with the instance state, so the user's position survives recreation.
     */
    boolean scrolledEpisodes;
    /**
     * Time of the last successful load in showContent(VodContent). onStart compares it with a
     * four-hour window, and its initial 0 makes the first onStart always load.
     */
    private long lastResumeTime = 0;
    /**
     * Set in onCreate when the intent carries a player mode. It is consumed by the first
     * showContent(VodContent), so the player opens at most once per fresh launch.
     */
    private boolean openPlayerOnStart = false;
    /**
     * Kept so that a toolbar fade still running is not restarted. animateToolbarBackground only
     * creates a new animator when this one is null or has stopped.
     */
    private ValueAnimator colorAnimator;

    /**
     * Inserts a square gap of space_element between purchase buttons. It does this only when the
     * container lays them out side by side; stacked buttons need no gap.
     */
    private void addSpacer() {
        if (buttonContainer.getOrientation() != LinearLayout.HORIZONTAL)
            return;
        int size = (int) getDimen(R.dimen.space_element);
        Space space = new Space(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        space.setLayoutParams(layoutParams);
        buttonContainer.addView(space);
    }

    /**
     * Fades the toolbar to transparent (0) when the scroll is at the top and to the theme
     * background otherwise. It returns early when the toolbar already has the target colour. The
     * toolbar background must be a ColorDrawable or the cast throws. Example: scrolling down from
     * y=0 with a transparent toolbar gives prevColor 0 and isTop false, so it animates from 0 to
     * the background colour over 200 ms.
     */
    private void animateToolbarBackground(boolean isTop) {
        int prevColor = ((ColorDrawable) toolbar.getBackground()).getColor();
        int color = UiHelper.getColorAttr(R.attr.backgroundColor, this);
        if (prevColor == 0 && isTop || prevColor == color && !isTop) {
            return;
        }
        prevColor = ((ColorDrawable) toolbar.getBackground()).getColor();
        color = isTop ? 0 : color;
        // A request that arrives while a fade is running is dropped. The next scroll event tries
        // again, because the early-return check reads the toolbar's current colour.
        if (colorAnimator == null || !colorAnimator.isStarted()) {
            colorAnimator = ValueAnimator.ofArgb(prevColor, color);
            colorAnimator.addUpdateListener(this::applyToolbarColor);
            colorAnimator.setDuration(200);
            colorAnimator.start();
        }
    }

    /**
     * Must run after bindViews because ShowDetailBuilder is built on infoTable. Saved state takes
     * priority over the intent. The categories, the recycler positions, the selected season and
     * the scroll flag come only from saved state. A fresh start reads the item from the intent
     * extras, which must then be present.
     */
    private void restoreState(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        sectionBuilder = new ShowDetailBuilder(infoTable, layoutInflater);
        categoryRows = new ArrayList<>();
        if (savedInstanceState != null) {
            content = (VodContent) savedInstanceState.getSerializable("VodContent");
            // Records which detail entries the user expanded. It is passed to sectionBuilder.bind
            // so expansions survive recreation.
            showDetailsState = (HashMap<ContentShowDetailTextView.DetailType, Boolean>) savedInstanceState.getSerializable("show_details_data_state_tag");
            selectedSeasonKey = savedInstanceState.getString("selected_season_key", null);
            categories = (List<ApiContentCategory>) savedInstanceState.getSerializable("content_categories");
            recyclersState = (HashMap<String, Parcelable>) savedInstanceState.getSerializable("recommended_recyclers_state");
            scrolledEpisodes = savedInstanceState.getBoolean("scrolled_episodes");
        } else {
            content = (VodContent) getIntent().getExtras().getSerializable("VodContent");
            showDetailsState = new HashMap<>();
        }
        setContentItem(content);
    }

    /**
     * Copies the binding's views into fields and then prepares the episode row.
     * applyHorizontalPadding runs before the row's decorations so the card width below can read
     * the list's padding.
     */
    private void bindViews(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        loadingView = binding.throbber;
        contentView = binding.rootLayout;
        backgroundImage = binding.imageBlurredBackground;
        contentRoot = binding.infoLayout;
        scrollView = binding.scrollView;
        buttonContainer = binding.actionLayout;
        statusText = binding.errorText;
        availableUntilContainer = binding.rentedLayout.getRoot();
        availableUntilText = binding.rentedLayout.rentedUntilText;
        headerBackground = binding.imageBackground;
        posterView = binding.imageContainer;
        posterImage = binding.contentImage;
        showTitleText = binding.titleSmall;
        titleText = binding.title;
        subtitleText = binding.subtitle;
        descriptionContainer = binding.descriptionLayout.getRoot();
        // The details sub-layout inside the description block is hidden here and never shown again
        // by this class.
        binding.descriptionLayout.details.getRoot().setVisibility(View.GONE);
        descriptionText = binding.descriptionLayout.expandableText;
        infoTable = binding.contentShowDetails.tableLayoutDetails;
        recommendedContainer = binding.detailsLayout;
        actionsDivider = binding.vodOptionsLayout;
        resumeButton = binding.resumeButton;
        seasonsContainer = binding.layoutSeasons.getRoot();
        episodesContainer = binding.seasonsDivider.getRoot();
        seasonChips = binding.layoutSeasons.seasonsChips;
        chipScroll = binding.layoutSeasons.scrollSeasons;
        episodesList = binding.layoutSeasons.recyclerContents;
        seasonLabel = binding.layoutSeasons.titleText;
        providerLogo = binding.contentShowDetails.imageProvider;
        shareContainer = binding.sharingLayout.getRoot();
        sharedButton = binding.sharingLayout.buttonSharing;
        campaignLayout = binding.campaignBanner.getRoot();
        campaignPrice = binding.campaignBanner.campaignPrice;
        messageText = binding.campaignBanner.campaignDescription;
        priceContainer = binding.campaignDivider;
        watchedButton = binding.actionButtons.buttonWatchLater;
        watchLaterDivider = binding.actionButtons.dividerWatchLater;
        rateButton = binding.actionButtons.buttonRate;
        shareButton = binding.actionButtons.buttonShare;
        detailsContainer = binding.layoutRecommended;
        metaText = binding.textMetadata;
        progressContainer = binding.layoutProgress;
        progressBar = binding.progressBar;
        timeLeftText = binding.textRemaining;
        // Scroll events drive the toolbar fade, its elevation and the toolbar title in onScrolled.
        scrollView.setOnScrollViewListener(this);
        // The campaign banner starts hidden with the price area visible. showCampaigns swaps them
        // when an option carries a campaign message.
        campaignLayout.setVisibility(View.GONE);
        priceContainer.setVisibility(View.VISIBLE);
        applyHorizontalPadding();
        DataSource<EpisodeBasic> episodesSource = new DataSource<>();
        episodesSource.addDelegate(new EpisodeDelegate(episodeClickListener));
        episodesList.setHasFixedSize(true);
        episodesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The card width is the value from getScreenSize minus the list's left padding taken
        // twice, so cards fit between the padded edges. Example: a width of 1080 with padding 48
        // gives 984.
        float cardWidth = (float) DeviceUtils.getScreenSize(this, false).first - (episodesList.getPaddingLeft() * 2);
        episodesList.addItemDecoration(new GridItemDecoration(this, (int) cardWidth, GridLayouts.ImageRatio.NARROW, 0, 0
                , R.dimen.grid_item_spacing, 4));
        episodesList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.grid_item_spacing)));
        // The snap helper for the episode row. It is attached to the list in onStart and detached
        // in onStop.
        episodesRow = GridLayouts.createDefaultLayout(episodesList);
        episodesAdapter = new AdapterList<>(new ArrayList<>(), episodesSource);
        episodesList.setAdapter(episodesAdapter);
        // One delegate manager is shared by every recommended category row, and its clicks go to
        // onRecommendedClick.
        recommendationsSource = AdapterBuilder.buildAdapterManager(AdapterBuilder.DelegateType.VOD_RECOMMENDED,
                this::onRecommendedClick);
        descriptionText.setOnClickListener(this::onDescriptionExpandClick);
    }

    /**
     * Refreshes the watched button right away when the screen is resumed. Otherwise it sets
     * pendingRefresh, so onRefresh re-renders the content on return.
     */
    private void reloadIfReady() {
        if (isActivityResumed()) {
            if (content != null)
                updateWatchedButtons();
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * Animator update callback. It applies each interpolated ARGB value as the toolbar background.
     */
    private void applyToolbarColor(ValueAnimator valueAnimator) {
        toolbar.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
    }

    /**
     * The view's tag holds the currently shown Boolean set by updateShareButton, and the UI flips
     * at once. The bookmark request goes out only when the new state differs from
     * content.isShared(). content itself changes later, in onBookmarkChanged.
     */
    private void toggleShared(VodContent content, View v) {
        boolean shared = !(Boolean) v.getTag();
        updateShareButton(shared);
        if (presenter != null) {
            if (content.isShared() && !shared)
                presenter.setBookmark(content.getId(), false);
            else if (!content.isShared() && shared)
                presenter.setBookmark(content.getId(), true);
        }
    }

    /**
     * Set once the season chip row has been scrolled after its listener is registered. When true,
     * showContent no longer uses the selected chip's index as the scroll target.
     */
    boolean horizontalScrolled;

    /**
     * Scrolls so the chip's left edge lines up with the group's content start. Example: a chip at
     * left 300 with group padding 48 scrolls to x 252.
     */
    private void scrollToSeasonChip(int index) {
        chipScroll.scrollTo(seasonChips.getChildAt(index).getLeft() - seasonChips.getPaddingLeft(), 0);
    }

    /**
     * Any horizontal scroll after registration marks the chips as moved. The scroll position
     * values are not used.
     */
    private void onChipScrolled(HorizontalScrollViewEvent scrollView, int l, int t, int oldl, int oldt) {
        horizontalScrolled = true;
    }

    /**
     * Called with a 500 ms delay from showContent, so the posted initial scroll to the selected
     * chip normally runs before the listener exists.
     */
    private void registerChipScrollListener() {
        chipScroll.setOnScrollViewListener(this::onChipScrolled);
    }

    /**
     * Recommended row items open through AdapterBuilder with the clicked view, which it can use
     * for a transition.
     */
    private void onRecommendedClick(int position, Object item, View v) {
        AdapterBuilder.openItem(this, item, v);
    }

    /**
     * Tapping the description expands or collapses it.
     */
    private void onDescriptionExpandClick(View v) {
        descriptionText.toggle();
    }

    /**
     * Ignores the chip that is already selected. Otherwise the chip's TextValue tag gives the
     * season key, and the adapter gets a copy of that season's list from episodesBySeason. The new
     * key is kept in selectedSeasonKey, so a re-render and saved state keep the choice.
     */
    private void onSeasonChipClick(View v) {
        Object tag = v.getTag();
        if (v.isSelected()) {
            return;
        }
        selectedSeasonKey = ((TextValue) tag).getValue();
        List<EpisodeBasic> items = new ArrayList<>(episodesBySeason.get(selectedSeasonKey));
        episodesAdapter.setItems(items);
        episodesList.scrollTo(0, 0);
    }

    /**
     * Callback of the rating dialog. Ratings of 0 or less are ignored, and others are rounded
     * half-up before being sent. Example: 3.5 becomes 4.
     */
    private void onRated(float rating) {
        if (rating > 0) {
            presenter.rate(content.getId(), Math.round(rating));
        }
    }

    /**
     * Lets the row's snap helper re-align the row. It is posted from onCategoriesLoaded so it runs
     * after the row has a layout.
     */
    private static void scrollRowToStart(AlignedLayoutManager row) {
        row.updateSnap(false, true);
    }

    /**
     * Fired by delayHandler when a future item should have become available. It reloads the
     * content from the presenter.
     */
    private void onAvailabilityChanged() {
        reloadContent(0, null);
    }

    /**
     * Play tapped while logged out. It opens the account-needed dialog with action code 202 and
     * the item, instead of any pricing flow.
     */
    private void openActionDialog(VodContent content, View v) {
        Bundle args = new Bundle();
        args.putInt("action", 202);
        args.putSerializable("VodContent", content);
        AccountNeededDialog.show(getSupportFragmentManager(), args);
    }

    /**
     * Resume playback: records the promotion play, opens the player full screen at the stored
     * position using the button as the source view, then sends the resume analytics event.
     */
    private void playFromResume(long pos, View v) {
        App.trackPromotion(EventType.PROMOTION_PLAY, promotion);
        PlayerController.openContentWithView(this, content, pos, false, PlayerController.OpenMode.FULLSCREEN, v);
        App.sendButtonEvent(R.string.GaVodResumePlayback, 0);
    }

    /**
     * Starts the details screen so that it opens the player after the first load. onCreate checks
     * for "OPEN_PLAYER_MODE", and showContent(VodContent) reads "POSITION". No source view is
     * passed, so no scale-up transition is built from a view.
     */
    public static void startWithPlayerMode(FragmentActivity activity, VodContent content
            , PlayerController.OpenMode openMode, long pos, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("OPEN_PLAYER_MODE", openMode);
        bundle.putLong("POSITION", pos);
        startFromFragment(activity, null, content, bundle, requestCode);
    }

    public static void startFromFragmentWithView(FragmentActivity activity, View view, Fragment fragment
            , VodContent content, Bundle bundle, int requestCode) {
        startInternal(activity, view, fragment, content, bundle, requestCode, null, null);
    }

    /**
     * Shared launcher for the start methods. Content that needs a password shows the password
     * dialog with code 501 instead of opening the screen. An activity is preferred over a fragment
     * in both branches, and with neither nothing is launched. The caller's bundle is added after
     * the item and promotion, so keys it repeats replace them.
     */
    public static void startInternal(FragmentActivity activity, View view, Fragment fragment
            , VodContent content, Bundle bundle, int requestCode
            , MessageDialogFragment.DialogCallback callback, Promotion promotion) {
        if (content != null && content.needsPassword()) {
            if (activity != null) {
                MessageDialogFragment.showDialogWithCallback(activity.getSupportFragmentManager()
                        , null, 501, null, null, content, callback);
            } else if (fragment != null) {
                MessageDialogFragment.showDialogWithRetryCallback(fragment.getParentFragmentManager()
                        , fragment, 501, null, null, content, requestCode, callback);
            }
        } else {
            // makeScaleUpOptions can return null. Each branch then falls back to a plain
            // startActivityForResult without a transition.
            ActivityOptionsCompat options = BaseActivity.makeScaleUpOptions(view);
            if (activity != null) {
                Intent intent = new Intent(activity, VodDetails.class);
                intent.putExtra("VodContent", content);
                intent.putExtra("extra_promotion", promotion);
                if (bundle != null)
                    intent.putExtras(bundle);
                if (options != null) {
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }
            } else if (fragment != null) {
                Intent intent = new Intent(fragment.getContext(), VodDetails.class);
                intent.putExtra("VodContent", content);
                intent.putExtra("extra_promotion", promotion);
                if (bundle != null)
                    intent.putExtras(bundle);
                if (options != null) {
                    fragment.startActivityForResult(intent, requestCode, options.toBundle());
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        }
        // The content search log is cleared on every call, including when the password dialog is
        // shown instead.
        SearchHelper.removeLogged(SearchHelper.LoggedSearch.LogState.CONTENT);
    }

    public static void startWithPromotion(FragmentActivity activity, View view, Fragment fragment
            , VodContent content, Bundle bundle, int requestCode, Promotion promotion) {
        startInternal(activity, view, fragment, content, bundle, requestCode, null, promotion);
    }

    public static void startFromFragment(FragmentActivity activity, Fragment fragment, VodContent content
            , Bundle bundle, int requestCode) {
        startInternal(activity, null, fragment, content, bundle, requestCode, null, null);
    }

    /**
     * Clears the status line and the button's label and icon, so pricing text set next does not
     * mix with a previous render.
     */
    private void resetButton(MaterialButton button) {
        statusText.setText("");
        statusText.setVisibility(View.GONE);
        if (button != null) {
            button.setText("");
            button.setIconResource(0);
        }
    }

    /**
     * Called from onResume and after each load. For a future item it posts a reload one second
     * past the availability time. Example: available 60 000 ms from now gives a delay of 61 000
     * ms. Otherwise any pending reload is cancelled and the handler dropped; onPause does the
     * same.
     */
    private void scheduleAvailabilityRefresh() {
        if (content.isAvailableInFuture()) {
            if (delayHandler == null) {
                delayHandler = new Handler();
            }
            // Reload one second after the content becomes available
            long delay = content.getAvailableFrom() - System.currentTimeMillis() + 1000;
            delayHandler.postDelayed(this::onAvailabilityChanged, delay);
        } else {
            if (delayHandler != null) {
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler = null;
            }
        }
    }

    /**
     * Side by side, each Button gets width 0 and weight 1 so the buttons share the row equally,
     * while Space children keep their fixed size. Stacked, each Button spans the full width with
     * no weight.
     */
    private void updateButtonWeights() {
        int n = buttonContainer.getChildCount();
        for (int i = 0; i < n; i++) {
            View v = buttonContainer.getChildAt(i);
            if (v instanceof Button) {
                LinearLayout.LayoutParams params;
                if (buttonContainer.getOrientation() == LinearLayout.HORIZONTAL) {
                    params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1.0f;
                } else {
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                            , ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 0;
                }
                v.setLayoutParams(params);
            }
        }
    }

    /**
     * The tag stores the shown state, which toggleShared reads back on the next tap.
     */
    private void updateShareButton(boolean selected) {
        sharedButton.setText(selected ? R.string.Shared : R.string.NotShared);
        sharedButton.setIconResource(selected ? R.drawable.ic_purchase_shared : R.drawable.ic_purchase_not_shared);
        sharedButton.setTag(selected);
    }

    /**
     * Rebuilds the purchase area on every render. The play button always comes first. Logged-out
     * users get a plain Play that opens the account dialog. Logged-in users see the first
     * accessible pricing option on the play button. A second button carries the second option, or
     * the whole list once there are three or more. Example: three options give a play button for
     * option one and a package button tagged with the list and labelled from options two and
     * three.
     */
    private void buildPurchaseButtons(final VodContent content, final List<VodPricingOption> options) {
        buttonContainer.removeAllViews();
        MaterialButton playButton = (MaterialButton) getLayoutInflater().inflate(R.layout.vod_play_button,
                buttonContainer, false);
        playButton.setOnClickListener(pricingClick);
        buttonContainer.addView(playButton);
        if (!Session.isLoggedIn()) {
            playButton.setText(R.string.Play);
            playButton.setIconResource(R.drawable.ic_actionbar_play_dark);
            playButton.setOnClickListener(v -> openActionDialog(content, v));
        } else {
            if (options != null && !options.isEmpty()) {
                // Loops over a copy so entries can be removed from the given list. The caller's
                // options list therefore loses inaccessible options, and showCampaigns later sees
                // the filtered list.
                for (VodPricingOption option : new ArrayList<>(options)) {
                    if (!VodPurchaseHelper.isAccessibleViaPackage(content, option)) {
                        options.remove(option);
                    }
                }
                if (!options.isEmpty()) {
                    VodPricingOption mainOption = options.get(0);
                    resetButton(playButton);
                    playButton.setTag(mainOption);
                    playButton.setText(mainOption.getPricingText(this, playButton, content.isAvailableInFuture()));
                    if (options.size() > 1) {
                        VodPricingOption secondOption = options.get(1);
                        MaterialButton packageButton = (MaterialButton) getLayoutInflater().inflate(R.layout.vod_package_button,
                                buttonContainer, false);
                        packageButton.setOnClickListener(pricingClick);

                        // With exactly two options the second button buys that option directly.
                        // With more, its tag is the full list and pricingClick opens a choice.
                        if (options.size() == 2) {
                            resetButton(packageButton);
                            packageButton.setText(secondOption.getPricingText(this, null, content.isAvailableInFuture()));
                            packageButton.setTag(secondOption);
                        } else {
                            packageButton.setTag(options);
                            VodPurchaseHelper.updateButtonLabel(this, options.subList(1, options.size()), packageButton);
                        }
                        addSpacer();
                        buttonContainer.addView(packageButton);
                        updateButtonWeights();
                    }
                }
            } else {
                // A null or empty options list hides play and shows why renting is not possible.
                showRentingUnavailable(playButton);
            }
            // Any start time replaces the status chosen above with the availability state.
            if (content.getAvailableFrom() > 0) {
                showAvailableFromState(playButton);
            }
        }
        // Also runs when only one button was added, so a lone button gets the same width rules.
        updateButtonWeights();
    }

    /**
     * On tablets and large screens the icon sits at the start side, which is the right side in RTL
     * layouts, next to start-aligned text. On phones the icon sits above centred text. The icon is
     * tinted with skincolor either way.
     */
    private void styleActionButton(TextView view, int iconId) {
        if (DeviceUtils.isTablet(this) || DeviceUtils.isLargeScreen(this)) {
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            if (UiHelper.isRtl()) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            }
        } else {
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        }
        UiHelper.tintCompoundDrawables(view, R.color.skincolor);
    }

    /**
     * Each option with a non-empty campaign message shows the banner and hides the price area. A
     * later matching option overwrites the earlier text, so the last one wins. A price text longer
     * than 5 characters is replaced by the percentSign string. Example: a 7-character price shows
     * the percent text instead. The label is rotated to 345 degrees.
     */
    private void showCampaigns(List<VodPricingOption> options) {
        for (VodPricingOption option : options) {
            Campaign campaign = option.getCampaign();
            if (campaign != null && !TextUtils.isEmpty(campaign.getMessage())) {
                campaignLayout.setVisibility(View.VISIBLE);
                priceContainer.setVisibility(View.GONE);
                CharSequence price = campaign.getPrice(this, option.getCurrency());
                if (price.length() > 5) {
                    price = Html.fromHtml(getString(R.string.percentSign));
                }
                campaignPrice.setText(price);
                campaignPrice.setRotation(345);
                messageText.setText(campaign.getMessage());
            }
        }
    }

    /**
     * Hides play along with the resume and progress views and explains why. If renting exists, the
     * message depends on whether the item is playable. Without the purchase feature it says
     * renting is not available on the device. Otherwise it says renting is not available.
     */
    private void showRentingUnavailable(MaterialButton playButton) {
        playButton.setVisibility(View.GONE);
        if (content.isRentingAvailable()) {
            int id = content.isPlayable()
                    ? R.string.RentingNotAvailableOnDevice
                    : R.string.UnavailableOnDeviceVod;
            statusText.setText(id);
        } else if (!SessionConfig.hasFeature(Feature.VOD_PURCHASE)) {
            statusText.setText(R.string.RentingNotAvailableOnDevice);
        } else {
            statusText.setText(R.string.RentingNotAvailable);
        }
        statusText.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        resumeButton.setVisibility(View.GONE);
    }

    /**
     * Sets the status line from the availability start. For a future purchased item without a
     * package, where the option does not bypass purchase or has an end time, the text gives the
     * lease length (end minus start) and the start. Example: from 10:00 to 10:00 the next day
     * gives a one-day lease. Other purchased future items show only the start. This runs after
     * updateResumeButton, so it hides resume and progress whenever a start time is set.
     */
    private void showAvailableFromState(MaterialButton playButton) {
        long start = content.getAvailableFrom();
        VodPricingOption purchasedOption = content.getPurchasedPricingOption();
        if (content.isAvailableInFuture()) {
            statusText.setVisibility(View.VISIBLE);
            if (content.isPurchased()) {
                playButton.setVisibility(View.GONE);
                // A purchased item is expected to return its purchased option here. A null option
                // would throw at this line.
                if (TextUtils.isEmpty(purchasedOption.getPackageId())
                        && (!purchasedOption.isBypassPurchase() || purchasedOption.getAvailableUntil() != 0)) {
                    String msg = getString(R.string.ContentWillBeAvailableForStarting);
                    msg = msg.replace("${leaseTime}", DateTimeText.formatDurationShort(
                            content.getAvailableUntil() - content.getAvailableFrom()));
                    msg = msg.replace("${from}", DateTimeText.formatDateTimeLabel(this, content.getAvailableFrom()));
                    statusText.setText(msg);
                } else {
                    String msg = getString(R.string.ContentWillBeAvailableStarting);
                    msg = msg.replace("${from}", DateTimeText.formatDateTimeLabel(this, content.getAvailableFrom()));
                    statusText.setText(msg);
                }
            } else if (!SessionConfig.hasFeature(Feature.VOD_PURCHASE)) {
                playButton.setVisibility(View.GONE);
                statusText.setText(R.string.RentingNotAvailableOnDevice);
            } else {
                // A future item that is not purchased keeps play visible only when renting is
                // possible. The text then shows the start date.
                playButton.setVisibility(content.isRentingAvailable() ? View.VISIBLE : View.GONE);
                String from = getString(R.string.AvailableFrom);
                String text = String.format("%s %s", from, getString(R.string.OnDate)
                        .replace("${date}", DateTimeText.formatDateTimeLabel(this, start).toString()));
                statusText.setText(text);
            }
        } else {
            if (!SessionConfig.hasFeature(Feature.VOD_PURCHASE)) {
                playButton.setVisibility(View.GONE);
                statusText.setText(R.string.RentingNotAvailableOnDevice);
            } else if (!content.isRentingAvailable()) {
                playButton.setVisibility(View.GONE);
                statusText.setText(R.string.RentingNotAvailable);
            } else {
                statusText.setText(null);
                statusText.setVisibility(View.GONE);
            }
        }
        progressContainer.setVisibility(View.GONE);
        resumeButton.setVisibility(View.GONE);
    }

    /**
     * Sets the poster height from vod_image_main_details_height and keeps the width/height ratio
     * of the two dimensions. In landscape the height is capped at dpToPx of 45% of the given
     * value. Example: 400 by 270 with a cap of 300 gives a 300 by 202 poster.
     */
    private void sizeHeroImage(int screenWidth) {
        int imageHeightVal = (int) getDimen(R.dimen.vod_image_main_details_height);
        int imageWidthVal = (int) getDimen(R.dimen.vod_image_main_details_width);
        float aspect = (float) imageHeightVal / imageWidthVal;
        int blurHeightVal = (int) getDimen(R.dimen.vod_image_main_blurred_height);
        float cap = screenWidth * 0.45f;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int scaled = (int) DeviceUtils.dpToPx(this, cap);
            if (imageHeightVal > scaled) {
                imageHeightVal = scaled;
            }
        }
        posterView.getLayoutParams().height = imageHeightVal;
        posterView.getLayoutParams().width = (int) (imageHeightVal / aspect);
        // The toolbar has its height only after layout.
        toolbar.post(() -> {
            // The backdrop height is the blurred-height dimension plus the toolbar height, so the
            // blur also sits behind the toolbar.
            backgroundImage.getLayoutParams().height = blurHeightVal + toolbar.getHeight();
            backgroundImage.requestLayout();
        });
    }

    /**
     * Reads the saved position for this item. If playback can start and the item is playable, it
     * shows "Resume (elapsed clock)" and the progress bar with the remaining time. Example:
     * duration 5400 and position 1800 fill a third of the bar and show 3600 left. Otherwise it
     * hides both and removes the click handler.
     */
    private void updateResumeButton() {
        long pos = PlayPositionRepository.getPosition(content);
        if (VodPurchaseHelper.canStartPlayback(content, pos)) {
            if (!content.isPlayable()) {
                resumeButton.setOnClickListener(null);
                resumeButton.setVisibility(View.GONE);
                progressContainer.setVisibility(View.GONE);
            } else {
                resumeButton.setVisibility(View.VISIBLE);
                resumeButton.setText(String.format("%s (%s)",
                        getString(R.string.Resume), DateTimeText.formatElapsedClock(pos, this)));
                resumeButton.setOnClickListener(v -> playFromResume(pos, v));
                progressContainer.setVisibility(View.VISIBLE);
                // The bar's maximum is the duration cast to int, with the position in the same
                // units.
                progressBar.setMax((int) content.getDuration());
                progressBar.setProgress((int) pos);
                String left = getString(R.string.TimeLeft).replace("${time}",
                        DateTimeText.formatDuration(content.getDuration() - pos));
                timeLeftText.setText(left);
            }
        } else {
            resumeButton.setOnClickListener(null);
            resumeButton.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Logged in with the MY_CONTENT feature, the button has three states in priority order:
     * watched, saved, then a generic mark. Without the feature it toggles between watched and
     * unwatched. Logged out, the button is hidden.
     */
    private void updateWatchedButtons() {
        if (Session.isLoggedIn()) {
            if (SessionConfig.hasFeature(Feature.MY_CONTENT)) {
                watchedButton.setVisibility(View.VISIBLE);
                watchLaterDivider.setVisibility(View.VISIBLE);
                int watchedIcon;
                if (content.isWatched()) {
                    watchedButton.setText(R.string.Watched);
                    watchedIcon = R.drawable.ic_button_watched_active;
                } else if (content.isFavorite()) {
                    watchedButton.setText(R.string.Saved);
                    watchedIcon = R.drawable.ic_action_button_watch_later_active;
                } else {
                    watchedButton.setText(R.string.Mark);
                    watchedIcon = R.drawable.ic_button_more;
                }
                styleActionButton(watchedButton, watchedIcon);
            } else {
                watchedButton.setVisibility(View.VISIBLE);
                int watchedIcon;
                if (content.isWatched()) {
                    watchedButton.setText(R.string.Watched);
                    watchedIcon = R.drawable.ic_button_watched_active;
                } else {
                    watchedButton.setText(R.string.Unwatched);
                    watchedIcon = R.drawable.ic_button_watched;
                }
                styleActionButton(watchedButton, watchedIcon);
            }
        } else {
            watchedButton.setVisibility(View.GONE);
            watchLaterDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives every content block the same horizontal inset. The base inset is space_list_big. When
     * the width from getScreenSize(true) exceeds the maximum content width converted with pxToDp,
     * the inset grows to centre the content. Example: a width of 2000, max_width_vod 1400 and base
     * 48 give a max of 1304 and an inset of (2000-1304)/2 = 348. It runs again after category rows
     * are added so new rows get the same inset.
     */
    private void applyHorizontalPadding() {
        Pair<Float, Float> screenSize = DeviceUtils.getScreenSize(this, true);
        sizeHeroImage(screenSize.second.intValue());
        float contentWidth = screenSize.first;
        int padding = getResources().getDimensionPixelSize(R.dimen.space_list_big);
        int maxWidth = (int) getResources().getDimension(R.dimen.max_width_vod) - padding * 2;
        // Center the content on screens wider than the maximum content width
        if (contentWidth > (int) DeviceUtils.pxToDp(this, maxWidth)) {
            float screenWidth = (float) DeviceUtils.getScreenSize(this, false).first;
            padding = Math.max(padding, (int) ((screenWidth - maxWidth) / 2));
        }
        contentRoot.setPadding(padding, contentRoot.getPaddingTop(), padding, contentRoot.getPaddingBottom());
        episodesList.setPadding(padding, episodesList.getPaddingTop(), padding, episodesList.getPaddingBottom());
        seasonLabel.setPadding(padding, seasonLabel.getPaddingTop(), padding, seasonLabel.getPaddingBottom());
        seasonChips.setPadding(padding, seasonChips.getPaddingTop(), padding, seasonChips.getPaddingBottom());
        recommendedContainer.setPadding(padding, recommendedContainer.getPaddingTop(), padding, recommendedContainer.getPaddingBottom());
        // Inside each recommended row, views with id divider get side margins while other children
        // get padding. A divider therefore lines up with the padded content instead of losing its
        // own padding.
        for (int i = 0; i < detailsContainer.getChildCount(); i++) {
            View v = detailsContainer.getChildAt(i);
            if (v instanceof ViewGroup) {
                for (int index = 0; index < ((ViewGroup) v).getChildCount(); index++) {
                    View subChild = ((ViewGroup) v).getChildAt(index);
                    if (subChild.getId() == R.id.divider) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subChild.getLayoutParams();
                        params.leftMargin = padding;
                        params.rightMargin = padding;
                        subChild.setLayoutParams(params);
                    } else {
                        subChild.setPadding(padding, subChild.getPaddingTop(), padding, subChild.getPaddingBottom());
                    }
                }
            }
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) episodesContainer.getLayoutParams();
        params.leftMargin = padding;
        params.rightMargin = padding;
    }

    /**
     * Presenter reply to setBookmark. It stores the new shared state on content and confirms with
     * a short toast.
     */
    @Override
    public void onBookmarkChanged(boolean shared) {
        if (shared) {
            content.setShared(true);
            ToastHelper.getInstance().showResource(R.string.SharingOnDescriptionVod, Toast.LENGTH_SHORT);
        } else {
            content.setShared(false);
            ToastHelper.getInstance().showResource(R.string.SharingOffDescriptionVod, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Snap helper for the episode row. It is attached in onStart and detached in onStop.
     */
    private AlignedLayoutManager episodesRow;
    private ImageView posterImage;
    private TextView showTitleText;
    private TextView titleText;
    private TextView subtitleText;
    private ViewGroup descriptionContainer;
    private MoreTextView descriptionText;
    private TableLayout infoTable;

    /**
     * Renders the whole screen from content and can be called many times. isReload false also
     * rebuilds the category rows from the current categories, while reloads leave them alone. Null
     * content is ignored.
     */
    public void showContent(VodContent content, boolean isReload) {
        if (content == null)
            return;
        // Re-render once the rental period ends
        if (content.getAvailableUntil() < System.currentTimeMillis()) {
            // An item with no rental end (0) or an end already past takes this branch, which
            // resets the end to 0. Later checks on getAvailableUntil then treat it as not rented.
            content.setAvailableUntil(0);
        } else if (!handler.hasMessages(0)) {
            // The refresh fires at the rental end, because Math.abs yields end minus now here.
            // Example: an end two hours away gives 7 200 000 ms. Empty message 0 is sent as a
            // marker that hasMessages checks before posting again.
            handler.postDelayed(refreshRunnable, Math.abs(System.currentTimeMillis() - content.getAvailableUntil()));
            handler.sendEmptyMessage(0);
        }
        int avgColor = content.getImageAverageColor();
        // -1 stands for no average colour, so the header keeps its current background.
        if (avgColor != -1) {
            headerBackground.setBackgroundColor(avgColor);
        }
        Glide.with(this).load(content.getImageUrl()).asBitmap().dontAnimate()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // onPosterLoaded runs on failure as well as success, so whatever it does
                        // is never held up by a missing image. Returning false lets Glide update
                        // the target as usual.
                        onPosterLoaded();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        onPosterLoaded();
                        return false;
                    }
                }).into(posterImage);
        // The same image, blurred with radius 100, fills the backdrop behind the header.
        Glide.with(this).load(content.getImageUrl()).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(this, 100)).dontAnimate().into(backgroundImage);
        findViewById(R.id.gradient_overlay).setBackground(UiHelper.createBackgroundDrawable(this));
        String title = null;
        String subTitle = null;
        // The show title is the fallback. A show object replaces it with its own title, and an
        // episode adds the episode title as a subtitle.
        title = content.getShowTitle();
        if (content.getShow() != null) {
            title = content.getShow().getTitle();
            if (content.getShow().getEpisode() != null) {
                subTitle = content.getShow().getEpisode().getTitle();
            }
        }
        // For an episode, the small label shows "Show:" and the main title shows the episode.
        // Otherwise only the main title is shown.
        if (subTitle != null) {
            showTitleText.setVisibility(View.VISIBLE);
            showTitleText.setText(String.format("%s:", title));
            titleText.setText(subTitle);
        } else {
            showTitleText.setVisibility(View.GONE);
            titleText.setText(title);
        }
        // Kept for the toolbar, which onScrolled fills once the title scrolls away. Example:
        // "Show: Episode", or just "Show".
        this.title = String.format("%s%s", title, subTitle != null ? ": " + subTitle : "");
        // The subtitle line is hidden when it would repeat the main title.
        if (!titleText.getText().equals(content.getSubTitle())) {
            subtitleText.setText(content.getSubTitle());
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
        String description = content.getShowDescription();
        boolean hideDescription = description == null || description.isEmpty();
        descriptionContainer.setVisibility(hideDescription ? View.GONE : View.VISIBLE);
        metaText.setTextColor(descriptionText.getCurrentTextColor());
        // The metadata line joins resolution, year, time, genres and the first rating with bullet
        // separators. hasText tracks whether a separator is needed before the next part. The
        // resolution icon counts as an earlier part even though it adds no text. Example: "2020 •
        // 1h 30m • Drama • @@ 12", where "@@" becomes a star.
        StringBuilder metaTextBuilder = new StringBuilder();
        boolean hasText = false;

        if (content.getBestStreamResolutionIcon() != 0) {
            UiHelper.setCompoundDrawableToText(metaText, 0, content.getBestStreamResolutionIcon(), false);
            hasText = true;
        }
        if (content.getYear(this) != null && !content.getYear(this).isEmpty()) {
            if (hasText) {
                CountryProvider.appendSeparator(metaTextBuilder, " \u2022 ");
            }
            metaTextBuilder.append(content.getYear(this));
            hasText = true;
        }
        CharSequence time;
        // Live items show their start date and time; other items show their duration.
        if (content.isLive()) {
            time = DateTimeText.formatDateTimeLabel(this, content.getAvailableFrom());
        } else {
            time = DateTimeText.formatDurationWithSeconds(content.getDuration());
        }
        if (!TextUtils.isEmpty(time)) {
            if (hasText) {
                CountryProvider.appendSeparator(metaTextBuilder, " \u2022 ");
            }
            metaTextBuilder.append(CountryProvider.wrapLtr(time.toString()));
            hasText = true;
        }
        String genres = content.getGenresString(2);
        if (!genres.isEmpty()) {
            if (hasText) {
                CountryProvider.appendSeparator(metaTextBuilder, " \u2022 ");
            }
            metaTextBuilder.append(genres);
            hasText = true;
        }
        List<ApiRating> ratings = ApiShowMapper.getAllRatings(content.getShow());
        if (ratings != null && !ratings.isEmpty()) {
            // "@@" is replaced by the star icon below
            String ratingShort = String.format("@@ %s", ApiRating.getRatingShort(this, ratings.get(0)));
            if (hasText) {
                CountryProvider.appendSeparator(metaTextBuilder, " \u2022 ");
            }
            metaTextBuilder.append(ratingShort);
        }
        metaText.setText(UiHelper.buildIconSpannableAligned(this, null, metaTextBuilder.toString()
                , R.drawable.ic_list_star_rating_small_light, UiHelper.getResourceIdAttr(R.attr.colorFontPrimary, this),
                1));
        // Text and the 4-line limit are set only when the description changed. A reload with the
        // same text just recomputes the height before drawing.
        if (!TextUtils.equals(description, descriptionText.getExpandedText())) {
            descriptionText.setTextWithMaxLines(description, 4);
        } else {
            descriptionText.adjustHeightOnPreDraw();
        }
        String providerName = content.getProviderAbbreviatedName();
        if (providerLogo != null) {
            String graphics = content.getProviderGraphics();
            // Without provider graphics the logo is hidden. The abbreviated provider name, when
            // present, becomes its content description.
            if (graphics == null || graphics.isEmpty()) {
                providerLogo.setVisibility(View.GONE);
            } else {
                if (providerName != null && !providerName.isEmpty()) {
                    providerLogo.setContentDescription(providerName);
                }
                providerLogo.setVisibility(View.VISIBLE);
                Glide.with(this).load(graphics).asBitmap().into(providerLogo);
            }
        }
        // The info table is cleared and refilled by sectionBuilder, which also receives the
        // recorded expanded details.
        infoTable.removeAllViews();
        if (sectionBuilder != null) {
            sectionBuilder.bind(this, this, this, this, content, null, showDetailsState);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) providerLogo.getLayoutParams();
            // Only when the layout places the logo below the details table, a one-shot pre-draw
            // listener aligns it once the table has measured widths.
            if (params.getRules()[RelativeLayout.BELOW] == R.id.tableLayoutDetails1) {
                final ViewTreeObserver treeObserver = infoTable.getViewTreeObserver();
                treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (treeObserver.isAlive()) {
                            treeObserver.removeOnPreDrawListener(this);
                        }
                        // Align the provider logo with the value column of the first row
                        TableRow firstRow = (TableRow) infoTable.getChildAt(0);
                        // The start margin is the first row's width minus its second column.
                        // Example: a row 600 wide with a 400 value column gives a margin of 200.
                        // An empty table gives 0.
                        int width = firstRow != null ? firstRow.getWidth() : 0;
                        width -= firstRow != null ? firstRow.getChildAt(1).getWidth() : 0;
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) providerLogo.getLayoutParams();
                        params.setMarginStart(width);
                        providerLogo.setLayoutParams(params);
                        providerLogo.requestLayout();
                        // After the inversion the flag is true when the table is empty. In that
                        // case both recommendedContainer and the table are hidden; with rows both
                        // are shown.
                        boolean hasChildren = infoTable.getChildCount() > 0;
                        hasChildren = !hasChildren;
                        recommendedContainer.setVisibility(hasChildren ? View.GONE : View.VISIBLE);
                        infoTable.setVisibility(!hasChildren ? View.VISIBLE : View.GONE);
                        return true;
                    }
                });
            }
        }

        // Runs before the purchase buttons so that showAvailableFromState, called from there, can
        // still hide resume and progress.
        updateResumeButton();

        // The share toggle appears only when all of these hold: the purchase feature is on, the
        // item is not in the future, it has a rental end, it belongs to the current profile,
        // profiles are enabled, and there is more than one profile.
        if (SessionConfig.hasFeature(Feature.VOD_PURCHASE) && !content.isAvailableInFuture()
                && content.getAvailableUntil() != 0 && content.isFromCurrentProfile()
                && SessionConfig.hasFeature(Feature.PROFILES)
                && UserSession.getProfileCount() > 1) {
            shareContainer.setVisibility(View.VISIBLE);
            sharedButton.setOnClickListener(v -> toggleShared(content, v));
            updateShareButton(content.isShared());
        } else {
            shareContainer.setVisibility(View.GONE);
        }

        long endTimestamp = content.getAvailableUntil();
        // The rental end is shown only for playable, already available items that have an end
        // time.
        if (content.isPlayable() && endTimestamp > 0 && !content.isAvailableInFuture()) {
            availableUntilContainer.setVisibility(View.VISIBLE);
            availableUntilText.setText(DateTimeText.formatDateTimeRelative(this, endTimestamp));
        } else {
            availableUntilContainer.setVisibility(View.GONE);
        }
        // The divider appears when either the share row or the rental end row is showing.
        actionsDivider.setVisibility(shareContainer.getVisibility() == View.VISIBLE
                || availableUntilContainer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // Passes the same list to both calls, so showCampaigns sees only the options
        // buildPurchaseButtons kept.
        List<VodPricingOption> options = content.getPricingOptions();
        buildPurchaseButtons(content, options);
        if (options != null) {
            showCampaigns(options);
        }

        // The three action buttons are handled by this activity's onClick, which tells them apart
        // by view id.
        watchedButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        updateWatchedButtons();
        styleActionButton(shareButton, R.drawable.ic_share_white_24dp);
        styleActionButton(rateButton, content.getRating() == 0
                ? R.drawable.ic_button_rate : R.drawable.ic_button_rated);
        rateButton.setText(content.getRating() == 0 ? R.string.Rate : R.string.Rated);

        // Groups episodes by season number or title in a LinkedHashMap. Seasons keep the order in
        // which they first appear, and that is also the chip order. Each episode gets the show
        // title computed above.
        if (content.getShowEpisodes() != null && !content.getShowEpisodes().isEmpty()) {
            seasonsContainer.setVisibility(View.VISIBLE);
            episodesContainer.setVisibility(View.VISIBLE);
            episodesBySeason = new LinkedHashMap<>();
            for (EpisodeBasic episode : content.getShowEpisodes()) {
                String seasonNumber = episode.getSeasonNumberOrTitle();
                episode.setShowTitle(title);
                if (!episodesBySeason.containsKey(seasonNumber)) {
                    ArrayList<EpisodeBasic> episodes = new ArrayList<>();
                    episodes.add(episode);
                    episodesBySeason.put(seasonNumber, episodes);
                } else {
                    episodesBySeason.get(seasonNumber).add(episode);
                }
            }
            // With a single season the chips are hidden and the label names that season. It reads
            // "Episodes" when the key equals SEASON_EMPTY. Otherwise it uses the first episode's
            // season title, or fills SeasonNumber with the key. Example: key "2" with no title
            // gives the SeasonNumber text with "${season}" replaced by 2.
            if (episodesBySeason.keySet().size() == 1) {
                seasonChips.setVisibility(View.GONE);
                String seasonNumberOrTitle = (String) episodesBySeason.keySet().toArray()[0];
                if (String.valueOf(ApiSeason.SEASON_EMPTY).equals(seasonNumberOrTitle)) {
                    seasonLabel.setText(R.string.Episodes);
                } else {
                    ArrayList<EpisodeBasic> episodes = episodesBySeason.get(seasonNumberOrTitle);
                    String seasonTitle = episodes == null || episodes.isEmpty()
                            ? null : episodes.get(0).getSeasonTitle();
                    String seasonLabelText = TextUtils.isEmpty(seasonTitle)
                            ? getString(R.string.SeasonNumber).replace("${season}", seasonNumberOrTitle)
                            : seasonTitle;
                    seasonLabel.setText(seasonLabelText);
                }
            } else if (episodesBySeason.keySet().size() > 1) {
                seasonChips.setVisibility(View.VISIBLE);
                seasonLabel.setText(R.string.Seasons);
            }

            // Chips are rebuilt on every render, one per season key, each tagged with its key for
            // onSeasonChipClick.
            seasonChips.removeAllViews();
            int selectedIndex = 0;
            int index = 0;
            for (String key : episodesBySeason.keySet()) {
                TextValue value = new TextValue(key);
                Chip chip = (Chip) getLayoutInflater().inflate(R.layout.seasons_chip, seasonChips, false);
                chip.setText(key);
                chip.setOnClickListener(seasonChipClick);
                chip.setTag(value);
                seasonChips.addView(chip);

                // When episodes exist, getShow() is expected to be non-null at this point.
                ApiSeason season = content.getShow().getSeason();

                // Parsed as (no saved key and key matches the item's own season) or key equals the
                // saved key. A show without a season falls back to SEASON_EMPTY. Example: no saved
                // key and the item in season "3" checks chip "3" and stores "3".
                if (selectedSeasonKey == null
                        && key.equals(season == null ? Integer.toString(ApiSeason.SEASON_EMPTY) : season.getNumberOrTitle())
                        || key.equals(selectedSeasonKey)) {
                    chip.setChecked(true);
                    selectedSeasonKey = key;
                    if (!horizontalScrolled) {
                        selectedIndex = index;
                    }
                }
                index++;
            }
            // The scroll to the selected chip is posted so chip positions are laid out first, and
            // it is skipped when there is one chip or none.
            if (seasonChips.getChildCount() > 1) {
                int finalSelectedIndex = selectedIndex;
                chipScroll.post(() -> scrollToSeasonChip(finalSelectedIndex));
            }
            new Handler().postDelayed(() -> registerChipScrollListener(), 500);

            // If no chip matched, the first season in map order is selected.
            if (selectedSeasonKey == null) {
                selectedSeasonKey = episodesBySeason.entrySet().iterator().next().getKey();
            }
            List<EpisodeBasic> episodes = episodesBySeason.get(selectedSeasonKey);
            episodesAdapter.setItems(episodes);
            // Until the user scrolls, the row jumps to the episode with this item's id, stopping
            // at the first match.
            if (!scrolledEpisodes) {
                for (int i = 0; i < episodes.size(); i++) {
                    if (episodes.get(i).getContentId() == content.getId()) {
                        episodesList.scrollToPosition(i);
                        break;
                    }
                }
            }
            // After 200 ms the row is re-aligned and a scroll listener is added. The listener
            // comes after the scrollToPosition above, so that jump does not set scrolledEpisodes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    episodesRow.updateSnap(false, true);
                    episodesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            scrolledEpisodes = true;
                        }
                    });
                }
            }, 200);
        } else {
            seasonsContainer.setVisibility(View.GONE);
            episodesContainer.setVisibility(View.GONE);
        }

        // The first render of a load also draws the category rows. The categories may come from
        // saved state or may still be null.
        if (!isReload) {
            onCategoriesLoaded(categories);
        }
    }

    /**
     * Dialog callback after a pricing choice. It forwards the purchase with its password to the
     * presenter, passing false as the last argument.
     */
    @Override
    public void onPurchased(final VodContent content, VodPricingOption pricingOption, String password) {
        if (presenter != null) {
            presenter.purchase(content, pricingOption, password, false);
        }
    }

    /**
     * Returns the possibly updated content to the caller in the "VodContent" extra before the base
     * class finishes.
     */
    @Override
    protected void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("VodContent", content);
        setResult(Activity.RESULT_OK, intent);
        super.finishWithResult();
    }

    /**
     * Presenter and event callback. It stores the new rating and switches the rate button's label
     * and icon between the rated and unrated forms.
     */
    @Override
    public void onRated(int rating) {
        content.setRating(rating);
        rateButton.setText(content.getRating() == 0 ? R.string.Rate : R.string.Rated);
        styleActionButton(rateButton, content.getRating() == 0
                ? R.drawable.ic_button_rate : R.drawable.ic_button_rated);
    }

    /**
     * A clickable text span was tapped, and its text is opened as a URL.
     */
    @Override
    public void onTextClicked(String text) {
        DeviceUtils.openUrl(this, text, false);
    }

    /**
     * A category path was tapped. It opens the portal at the chosen level with the current
     * promotion and closes this screen.
     */
    @Override
    public void onCategoryPathSelected(List<VodCategoryPathItem> mappings, int level) {
        VodPortalFragment.Companion.open(this, mappings, level, promotion);
        finish();
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    public boolean canNavigateUp() {
        return true;
    }

    /**
     * Cancelling reports RESULT_CANCELED and finishes after the shared-element transition.
     */
    @Override
    public void onCancel() {
        super.onCancel();
        setResult(Activity.RESULT_CANCELED);
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * A pricing option picked from the list dialog is handled like a tap on a pricing button.
     * Other item types are ignored.
     */
    @Override
    public void onItemSelected(Object item, int position) {
        if (item instanceof VodPricingOption)
            VodPurchaseHelper.handleOptionClick(this, buttonContainer, content, (VodPricingOption) item, null);
    }

    /**
     * Hides the loader on any error. Feedback appears only while the screen is resumed, so
     * background errors stay silent.
     */
    @Override
    public void onError(ApiException apiException) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (isActivityResumed()) {
            // When the error code passes isLoginError and the user is logged in, a password
            // toast replaces the error dialog.
            boolean showToast = DisplayUtils.isLoginError(apiException.getErrorCode()) && Session.isLoggedIn();
            if (showToast) {
                ToastHelper.getInstance().showResource(R.string.IncorrectPassword, Toast.LENGTH_LONG);
            } else {
                MessageDialogFragment.showApiException(apiException, getSupportFragmentManager());
            }
        }
    }

    /**
     * One RecyclerView per category row. Each one's String tag is the key for its saved scroll
     * state.
     */
    private List<RecyclerView> categoryRecyclers;
    private HashMap<String, Parcelable> recyclersState;

    /**
     * Rebuilds the recommended rows from scratch. It removes each old row, which is the recycler's
     * parent, and detaches old snap helpers. It then adds a row for each category with response
     * data, restores saved scroll positions by recycler tag, and re-aligns rows after layout. A
     * null or empty list hides the whole container.
     */
    @Override
    public void onCategoriesLoaded(List<ApiContentCategory> categories) {
        this.categories = categories;
        if (categoryRecyclers != null) {
            for (RecyclerView recyclerView : categoryRecyclers) {
                detailsContainer.removeView((View) recyclerView.getParent());
            }
            categoryRecyclers.clear();
        }
        for (AlignedLayoutManager alignedRow : categoryRows) {
            alignedRow.attachToRecyclerView(null);
        }
        categoryRows.clear();
        if (categories != null && !categories.isEmpty()) {
            for (ApiContentCategory category : categories) {
                if (category.getResponseData() != null && !category.getResponseData().isEmpty()) {
                    // The card width is the screen width minus the container's left padding on
                    // both sides, with the same formula as the episode row.
                    float cardWidth = (float) DeviceUtils.getScreenSize(this, false).first - (recommendedContainer.getPaddingLeft() * 2);
                    ViewGroup row = RowBuilder.createRow(this,
                            new AdapterList<>(category.getResponseData(), recommendationsSource),
                            category.getName(), (int) cardWidth, recommendedContainer.getPaddingLeft(), true,
                            String.valueOf(category.getCategoryId()));
                    detailsContainer.addView(row);
                    // RowBuilder exposes the row's snap helper as the row tag. Only rows that have
                    // one are kept for detaching in onStop.
                    if (row.getTag() instanceof AlignedLayoutManager) {
                        categoryRows.add((AlignedLayoutManager) row.getTag());
                    }
                    if (categoryRecyclers == null)
                        categoryRecyclers = new ArrayList<>();
                    // Only the first RecyclerView child of each row is tracked.
                    for (int i = 0; i < row.getChildCount(); i++) {
                        if (row.getChildAt(i) instanceof RecyclerView) {
                            categoryRecyclers.add((RecyclerView) row.getChildAt(i));
                            break;
                        }
                    }
                    detailsContainer.setVisibility(View.VISIBLE);
                }
            }
            if (categoryRecyclers != null) {
                for (RecyclerView recyclerView : categoryRecyclers) {
                    // Saved positions are applied only to recyclers whose tag is a String, and
                    // that tag is the map key.
                    if (recyclersState != null && !recyclersState.isEmpty()) {
                        RecyclerView.LayoutManager recyclerLayoutManager = recyclerView.getLayoutManager();
                        if (recyclerLayoutManager != null && recyclerView.getTag() instanceof String) {
                            recyclerLayoutManager.onRestoreInstanceState(recyclersState.get(recyclerView.getTag()));
                        }
                    }
                }
            }
            for (AlignedLayoutManager alignedRow : categoryRows) {
                View view = alignedRow.getView();
                if (view != null)
                    view.post(() -> scrollRowToStart(alignedRow));
            }
        } else {
            detailsContainer.setVisibility(View.GONE);
        }
        // New rows get the same horizontal inset as the rest of the page.
        applyHorizontalPadding();
    }

    @Override
    public DetailItem getContentItem() {
        return content;
    }

    /**
     * A finished purchase opens the confirmation screen with the option, password, result and
     * promotion.
     */
    @Override
    public void onPurchaseResult(VodContent content, VodPricingOption option, String password, PurchaseResult purchaseResult) {
        VodConfirm.launch(this, null, content, password, option, purchaseResult, promotion);
    }

    @Override
    public void onScrolled(ScrollViewEvent scrollViewEvent, int x, int y, int oldX, int oldY) {
        // Scroll position 0 fades the toolbar to transparent and drops its elevation; any scroll
        // down fades it to solid and raises it.
        animateToolbarBackground(y == 0);
        toolbar.setElevation(y > 0 ? getDimen(R.dimen.elevation_toolbar) : 0);
        // Show the title in the toolbar once the title text has scrolled under it
        int[] location = new int[2];
        titleText.getLocationOnScreen(location);
        int[] tbLocation = new int[2];
        toolbar.getLocationOnScreen(tbLocation);
        // Compares the title's bottom edge with the toolbar's bottom edge. The toolbar title is
        // set or cleared only when its state has to change, not on every scroll event.
        if (location[1] + titleText.getHeight() < tbLocation[1] + toolbar.getHeight()) {
            if (TextUtils.isEmpty(toolbar.getTitle())) {
                setTitleAndSubtitle(title, null);
            }
        } else {
            if (!TextUtils.isEmpty(toolbar.getTitle())) {
                toolbar.setTitle(null);
            }
        }
    }

    /**
     * Disabling hides the whole content view instead of turning off individual buttons.
     */
    @Override
    public void setButtonsEnabled(boolean enabled) {
        if (contentView != null) {
            contentView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Ignores both arguments and reloads the current item by id when there is a presenter and
     * content.
     */
    @Override
    public void reloadContent(int entityType, Bundle extras) {
        if (presenter != null)
            if (content != null)
                presenter.loadContent(content.getId());
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Re-syncs the toolbar colour with the scroll position, since a fade may have been cut
        // off.
        toolbar.setBackgroundColor(scrollView.getScrollY() == 0 ? 0
                : UiHelper.getColorAttr(R.attr.backgroundColor, this));
        // Re-renders only when there are pricing options or an event was deferred. The rental end,
        // owner profile and shared flag are first copied from the session's entry with the same
        // id, and the render counts as a reload so category rows stay.
        if ((content != null && content.getPricingOptions() != null) || pendingRefresh) {
            if (UserSession.getVodContents() != null) {
                for (VodContent vodContent : UserSession.getVodContents()) {
                    if (vodContent.getId() == content.getId()) {
                        content.setAvailableUntil(vodContent.getAvailableUntil());
                        content.setOwnerProfileGuid(vodContent.getOwnerProfileGuid());
                        content.setShared(vodContent.isShared());
                    }
                }
            }
            pendingRefresh = false;
            showContent(content, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request codes 202 or 110 reloads the item from the presenter.
        if (requestCode == 202 || requestCode == 110) {
            if (resultCode == RESULT_OK) {
                if (presenter != null)
                    if (content != null)
                        presenter.loadContent(content.getId());
            }
        } else if (requestCode == 1) {
            // For request code 1, a returned "VodContent" replaces content and is rendered as a
            // fresh render, so category rows rebuild. A result without data reloads from the
            // presenter instead.
            if (Activity.RESULT_OK == resultCode) {
                if (data != null && data.getExtras() != null) {
                    content = (VodContent) data.getExtras().getSerializable("VodContent");
                    showContent(content, false);
                } else {
                    if (presenter != null)
                        if (content != null)
                            presenter.loadContent(content.getId());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonShare) {
            ShareHelper.shareVodContent(this, content);
        } else if (v.getId() == R.id.buttonWatchLater) {
            // With MY_CONTENT the mark dialog opens with the current saved and watched flags.
            // Without it, the tap toggles directly, sending action 8 when already watched and 4
            // otherwise.
            if (SessionConfig.hasFeature(Feature.MY_CONTENT)) {
                MarkWatchedDialog.show(getSupportFragmentManager(), content.isFavorite(), content.isWatched());
            } else {
                if (presenter != null) {
                    presenter.markWatched(content, content.isWatched() ? 8 : 4);
                }
            }
        } else if (v.getId() == R.id.buttonRate) {
            RateContentDialog.show(getSupportFragmentManager(), content.getRating(), this::onRated);
        }
    }

    /**
     * The binding is inflated and the presenter created before bindViews. bindViews runs before
     * restoreState, which needs infoTable, and the view is attached only after both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        binding = VodDetailsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        presenter = new VodPresenterImpl(this);
        bindViews(view);
        restoreState(savedInstanceState);
        setContentView(view);
        configureToolbar(true);
        applyBackNavigation(true);
        toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && savedInstanceState == null) {
            // The mere presence of the mode extra triggers opening the player after the first
            // load, once: a recreated screen does not open it again.
            if (bundle.getSerializable("OPEN_PLAYER_MODE") != null) {
                // The flag is not saved, so after recreation savedInstanceState is non-null and it
                // stays false.
                openPlayerOnStart = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the pending rental-end refresh so it cannot fire into a destroyed screen.
        if (handler != null && refreshRunnable != null)
            handler.removeCallbacks(refreshRunnable);
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Search logs are cleared only when the screen is really closing, not on a configuration
        // change.
        if (isFinishing()) {
            SearchHelper.removeAllLogs();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
    }

    @Override
    public void onLoading(boolean flag) {
        if (loadingView != null) {
            loadingView.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onNotifyEvent(RelayRecord record) {
        // Only relay records of type CONTENT_CATEGORY refresh the screen, and they refresh now or
        // on resume through reloadIfReady.
        if (record != null && HomeSection.CONTENT_CATEGORY.toString().equals(record.getType())) {
            reloadIfReady();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the availability reload while paused; onResume posts it again through
        // scheduleAvailabilityRefresh.
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    @Subscribe
    public void onRatedEvent(RatedEvent ratedEvent) {
        // Applies the rating now when resumed. Otherwise it marks pendingRefresh, so onRefresh
        // re-renders from content later.
        if (ratedEvent != null) {
            if (isActivityResumed()) {
                onRated(ratedEvent.getRating());
            } else {
                pendingRefresh = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.trackScreenName(getString(R.string.GaVodContentDetails));
        scheduleAvailabilityRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves content, expanded details, selected season, categories and the episode scroll flag
        // for restoreState. categories must be a Serializable list for the cast.
        outState.putSerializable("VodContent", content);
        outState.putSerializable("show_details_data_state_tag", showDetailsState);
        outState.putString("selected_season_key", selectedSeasonKey);
        outState.putSerializable("content_categories", (Serializable) categories);
        outState.putBoolean("scrolled_episodes", scrolledEpisodes);
        // Recycler positions are saved by each recycler's String tag, which onCategoriesLoaded
        // uses to restore them. Each tracked recycler is expected to have a layout manager.
        if (categoryRecyclers != null && !categoryRecyclers.isEmpty()) {
            recyclersState = new HashMap<>();
            for (RecyclerView recyclerView : categoryRecyclers) {
                recyclersState.put((String) recyclerView.getTag(), recyclerView.getLayoutManager().onSaveInstanceState());
            }
            outState.putSerializable("recommended_recyclers_state", recyclersState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reload when the content was last loaded more than four hours ago
        if (lastResumeTime < System.currentTimeMillis() - 14_400_000L) {
            // The first start always takes this branch, because lastResumeTime is still 0.
            if (presenter != null)
                if (content != null)
                    presenter.loadContent(content.getId());
        } else if (categories != null) {
            onCategoriesLoaded(categories);
        }
        // Re-attaches the episode snap helper that onStop removed.
        episodesRow.attachToRecyclerView(episodesList);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches every category snap helper and forgets them; onStart or the next
        // onCategoriesLoaded builds new ones.
        for (androidx.recyclerview.widget.SnapHelper helper : categoryRows) {
            helper.attachToRecyclerView(null);
        }
        categoryRows.clear();
        episodesRow.attachToRecyclerView(null);
    }

    /**
     * Presenter callback for a completed load. It stamps the load time for onStart's staleness
     * check, stores and renders the item, and requests categories only while none are known.
     */
    @Override
    public void showContent(VodContent content) {
        lastResumeTime = System.currentTimeMillis();
        this.content = content;
        showContent(content, false);
        if (presenter != null && categories == null) {
            presenter.loadCategories(content);
        }
        // Auto-play runs once, with the "POSITION" extra (default 0) and the first pricing option.
        // It is skipped when the item has no options.
        if (openPlayerOnStart) {
            openPlayerOnStart = false;
            long pos = getIntent().getExtras().getLong("POSITION", 0);
            List<VodPricingOption> vodPricingOptions = this.content.getPricingOptions();
            if (vodPricingOptions != null && !vodPricingOptions.isEmpty()) {
                App.trackPromotion(EventType.PROMOTION_PLAY, promotion);
                VodPurchaseHelper.playIfPurchased(this, this.content, vodPricingOptions.get(0), pos);
            }
        }
        // Schedules or cancels the availability reload for the freshly loaded item.
        scheduleAvailabilityRefresh();
    }

    /**
     * After marking, the watched button is refreshed and the matching episode card takes the
     * item's play progress. Listeners of last-played changes are then notified.
     */
    @Override
    public void onWatchedUpdated() {
        updateWatchedButtons();
        if (episodesAdapter.getItems() != null) {
            for (EpisodeBasic episode : episodesAdapter.getItems()) {
                if (episode.getContentId() == content.getId()) {
                    episode.setPlayProgress(content.getPlayProgress());
                    break;
                }
            }
            episodesAdapter.refresh();
        }
        EventNotifier.notifyLastPlayedChanged(VodDetails.class.getName());
        // A progress of exactly 1.0 removes the stored position first, so the following
        // updateResumeButton sees no position to resume from.
        if (content.getPlayProgress() == 1.0) {
            PlayPositionRepository.removePosition(StreamType.VOD, content.getId());
        }
        updateResumeButton();
    }

    /**
     * The action chosen in the mark dialog goes straight to the presenter for this item.
     */
    @Override
    public void onMarkAction(int action) {
        if (presenter != null) {
            presenter.markWatched(content, action);
        }
    }

    /**
     * Records that a detail entry was expanded, so the next bind and a recreated screen keep it
     * open.
     */
    @Override
    public void onShowDetail(ContentShowDetailTextView.DetailType type) {
        showDetailsState.put(type, true);
    }

    private MaterialButton sharedButton;

    private View campaignLayout;
    private TextView campaignPrice;
    private TextView messageText;
    private View priceContainer;
    private TextView watchedButton;
    private View watchLaterDivider;
    private TextView rateButton;
    private TextView shareButton;
    private View posterView;
    private LinearLayout detailsContainer;

    /**
     * Key of the season whose episodes the row shows. It is null until showContent or a chip picks
     * one, and it is saved with the instance state.
     */
    private String selectedSeasonKey;
    /**
     * Toolbar title text built in showContent, in the form "Show: Episode" or just the show title.
     */
    private String title;
    private VodPresenter presenter;
    private ShowDetailBuilder sectionBuilder;
    private VodContent content;
    private List<ApiContentCategory> categories;
    private HashMap<ContentShowDetailTextView.DetailType, Boolean> showDetailsState;
    /**
     * Created lazily for the availability reload and discarded in onPause or when the item is no
     * longer in the future.
     */
    private Handler delayHandler;

    private View actionsDivider;
    private View contentView;
    private View contentRoot;
    private ViewGroup recommendedContainer;
    private MaterialButton resumeButton;
    private ChipGroup seasonChips;
    private HorizontalScrollViewEvent chipScroll;
    private RecyclerView episodesList;
    private View seasonsContainer;
    private TextView seasonLabel;
    private LinearLayout buttonContainer;
    private ImageView providerLogo;
    private View shareContainer;
    private TextView metaText;
    private View loadingView;
    private TextView statusText;
    private DataSource<List<ContentItem>> recommendationsSource;
    private View episodesContainer;
    private AdapterList<EpisodeBasic> episodesAdapter;
    private ArrayList<AlignedLayoutManager> categoryRows;
    private View availableUntilContainer;
    private TextView availableUntilText;
    private ImageView backgroundImage;
    private VodDetailsBinding binding;
    private View headerBackground;
    private View progressContainer;
    private ProgressBar progressBar;
    private TextView timeLeftText;
    private Map<String, ArrayList<EpisodeBasic>> episodesBySeason;
    /**
     * Runs refreshRunnable at the rental end. Its queued empty message 0 also serves as the
     * "already scheduled" marker in showContent.
     */
    private final Handler handler = new Handler();
    /**
     * Re-renders the current content as a fresh render, so the expired rental is reset and
     * category rows are rebuilt too.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            showContent(content, false);
        }
    };
    private final View.OnClickListener seasonChipClick = this::onSeasonChipClick;
    /**
     * Tapping the card of the item being shown scrolls the page back to the top in 200 ms. Any
     * other episode opens its own details screen with request code 0 and the same promotion.
     */
    private final OnItemClickListener episodeClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, Object item, View view) {
            if (item instanceof EpisodeBasic) {
                EpisodeBasic episodeBasic = (EpisodeBasic) item;
                if (episodeBasic.getContentId() == content.getId()) {
                    ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", 0);
                    animator.setDuration(200);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.start();
                } else {
                    startWithPromotion(VodDetails.this, view, null, new VodContent(episodeBasic),
                            null, 0, promotion);
                }
            }
        }
    };
    /**
     * Dispatches on the button tag. A single option goes straight to purchase handling, and a list
     * is handled as a choice. Any other tag with content present flips the favourite flag and
     * notifies listeners.
     */
    private final View.OnClickListener pricingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof VodPricingOption) {
                VodPurchaseHelper.handleOptionClick(VodDetails.this, v, content, (VodPricingOption) v.getTag(), null);
            } else if (v.getTag() instanceof List) {
                VodPurchaseHelper.handleOptionClick(VodDetails.this, v, content, null, (List<VodPricingOption>) v.getTag());
            } else if (content != null) {
                content.setFavoriteAndNotify(!content.isFavorite());
            }
        }
    };
    private ScrollViewEvent scrollView;
    /**
     * Set when an event arrives while the screen is not resumed. onRefresh then re-renders once
     * and clears it.
     */
    private boolean pendingRefresh;
}
