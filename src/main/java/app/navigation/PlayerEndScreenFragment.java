/*
 * Screen drawn over the player when playback ends. onViewCreated takes the current content from
 * PlayerController. It then either restores the lists saved by onSaveInstanceState in the app's
 * shared bundle holder and calls presenter.playNext, or calls presenter.loadRelated. Results
 * arrive through the EndScreenView callbacks, and showContent rebuilds items, the list the
 * ContentListAdapter renders. The helper listeners reach private state through package-level
 * static accessors. Scrolling the list shrinks and fades the info panel, and the toolbar menu
 * takes over the panel's actions while it is faded.
 */
package app.navigation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DataSource;
import app.calveza.EndScreenPresenter;
import app.calveza.EndScreenPresenterImpl;
import app.calveza.EndScreenView;
import pj.RatedEvent;
import app.home.BaseFragment;
import app.model.items.ContentItem;
import app.navigation2.RecordingDetailFragment;
import app.recommend.ContentDelegate;
import app.recommend.ContentListAdapter;
import app.recommend.HeaderDelegate;
import app.recommend.PlayNextView;
import app.rows.AdapterBuilder;
import app.session.ChannelRegistry2;
import app.session.UserSession;
import app.ui.binding.PlayerEndScreenRootBinding;
import app.ui.binding.PlayerScreenBinding;
import app.ui.binding.ActionsPanelBinding;
import app.util2.TextHelper;
import app.util2.UiHelper;
import app.util2.ViewAnimations;
import app.vod.category.VodPortalFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerController;
import tv.perception.android.views.DrawableRatingBar;
import tv.perception.android.vod.content.details.mvp.details.RateContentDialog;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.R;

/**
 * End-of-playback screen for the current VodContent or PvrRecording: title, action buttons,
 * category shortcuts and a list with the next item and recommendations. The presenter exists from
 * onAttach until onDetach, and every callback that uses it must run in that window.
 */
public class PlayerEndScreenFragment extends BaseFragment implements EndScreenView, View.OnClickListener {

    /**
     * Serves both as the fragment tag in end_screen_container and as the key of the shared bundle
     * written in onSaveInstanceState.
     */
    public static final String TAG = "kh.m";

    // view fields
    private View rootView;
    private Toolbar toolbar;
    private View infoContainer;
    private TextView titleView;
    private TextView descriptionView;
    //buttons
    private View detailsButton;
    private View deleteButton;
    private View watchLaterButton;
    private ImageView watchLaterIcon;
    private TextView watchLaterLabel;
    //rating bar
    private View ratingContainer;
    private View rateButton;
    private DrawableRatingBar ratingBar;
    private TextView ratingLabel;
    private ImageView ratingIcon;
    //categories
    private View recommendationsContainer;
    private ViewGroup categoriesContainer;
    //recommendations
    private RecyclerView recyclerView;

    //background image
    private ImageView backdropImage;
    private View overlayView;

    // content
    private Content content;
    /**
     * Next item, set by showContent; it is null until then, and the instanceof checks make a null
     * harmless.
     */
    private Content nextContent;
    /**
     * Recordings other than the current one, as handed to showRecordings; getRecordings returns
     * this list.
     */
    private List<PvrRecording> pvrRecordings;
    /**
     * showRecordings sets this to the same list as pvrRecordings; it is saved under its own key.
     */
    private List<PvrRecording> recommendedRecordings;
    /**
     * VOD recommendation categories from showCategories, rendered by bindVodRecommendations.
     */
    private List<ApiContentCategory> recommendedVod;
    /**
     * Category shortcuts from showCategoryEntries. While this is null, bindContent asks the
     * presenter for them.
     */
    private Collection<CategoryEntry> categories;

    private ContentListAdapter adapter;
    /**
     * Backing list of the adapter; bindRecordingContent and bindVodRecommendations clear and
     * refill it in place.
     */
    private List<ContentItem> items;
    /**
     * List position captured in onConfigurationChanged and cleared by restoreLayoutState once it
     * has been reapplied.
     */
    private Parcelable layoutState;

    private EndScreenPresenter presenter;
    /**
     * Holds at most one pending alpha fade, because updateScrollAlpha clears it before posting.
     */
    private final Handler handler = new Handler();
    /**
     * True while a fade runs, as set by FadeAnimatorListener; no new fade is posted meanwhile.
     */
    private boolean animating;
    /**
     * Set to true by ContentActionListener.onTimerCancelled and reported back to the play-next
     * card as timer suppression.
     */
    private boolean playerActive;

    /**
     * Info panel height measured at setup; it is the upper bound when the panel shrinks on scroll.
     */
    private int expandedHeight;
    private int currentHeight;

    /**
     * Cleared in onDestroyView; the view fields above are not cleared there.
     */
    private PlayerEndScreenRootBinding binding;

    /**
     * Registered in onViewCreated and removed in onDestroyView, so each view lifetime holds one
     * registration.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = () -> refreshNavigationIcon(this);

    /**
     * Default constructor
     */
    public PlayerEndScreenFragment() { }

    private static Fragment createFragment() {
        return new PlayerEndScreenFragment();
    }

    /**
     * Returns false and commits nothing while fragmentManager.isStateSaved() is true. Otherwise the
     * transaction targets end_screen_container under TAG with fade animations.
     */
    public static boolean showIn(FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        if (fragmentManager.isStateSaved())
            return false;
        // replace drops whatever else is in end_screen_container. commitNow runs the transaction
        // before returning, so findFragment sees the new instance at once.
        fragmentManager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).replace(R.id.end_screen_container, createFragment(), TAG).commitNow();
        return true;
    }

    /**
     * Returns true only when an instance is registered under TAG and the transaction is committed.
     * It returns false while isStateSaved() is true or when no instance is found.
     */
    public static boolean hideIn(FragmentActivity fragmentActivity) {
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return false;
        }
        Fragment f = fragmentManager.findFragmentByTag(TAG);
        if (f != null) {
            // Uses the same fades as showIn and also commits synchronously.
            fragmentManager.beginTransaction().setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out).remove(f).commitNow();
            return true;
        }
        return false;
    }

    /**
     * Returns null while isStateSaved() is true as well as when nothing is registered. The cast relies on
     * only this class being added under TAG.
     */
    public static PlayerEndScreenFragment findFragment(FragmentActivity actionBarActivity) {
        FragmentManager fragmentManager = actionBarActivity.getSupportFragmentManager();
        if (fragmentManager.isStateSaved())
            return null;
        return (PlayerEndScreenFragment) fragmentManager.findFragmentByTag(TAG);
    }

    public static void setControlsVisible(FragmentActivity actionBarActivity, boolean visible) {
        // Does nothing when findFragment returns null, that is, while state is saved or no end
        // screen is shown.
        PlayerEndScreenFragment fragment = findFragment(actionBarActivity);
        if (fragment != null)
            fragment.animateControls(visible);
    }

    /**
     * Null-tolerant because bindContent fills items before it creates the adapter.
     */
    private void notifyAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds items for a recording in this order. First comes a next-in-album header and
     * play-next card, when the next item is a recording. Then a watch-TV header and the
     * recording's channel, when that channel is found and playable. Last come a header and the
     * given recordings. Each group is skipped when its data is missing, and nothing is added
     * unless the current content is a PvrRecording.
     */
    private void bindRecordingContent(List<PvrRecording> recordings) {
        items.clear();
        if (content instanceof PvrRecording) {
            // "next" recording
            if (nextContent instanceof PvrRecording) {
                items.add(new HeaderDelegate.HeaderItem(getString(R.string.NextInAlbum)));
                items.add(new ContentDelegate.PlayNextItem(nextContent));
            }
            // current channel
            Channel channel = ChannelRegistry2.findChannel(((PvrRecording) content).getChannelId());
            if (channel != null && channel.isPlayable()) {
                items.add(new HeaderDelegate.HeaderItem(getString(R.string.WatchTv)));
                items.add(channel);
            }
            // my recordings
            if (recordings != null && !recordings.isEmpty()) {
                StringBuilder title = new StringBuilder(getString(R.string.AllRecordingsAlbum));
                // For a recording owned by another profile, the header gets that profile's name
                // and a colon in front; if the profile is not found, the plain title stays.
                if (!content.isFromCurrentProfile()) {
                    // prefix the owner profile
                    Profile profile = UserSession.findProfile(content.getOwnerProfileGuid());
                    if (profile != null)
                        title.insert(0, profile.getName() + ": ");
                }
                items.add(new HeaderDelegate.HeaderItem(title.toString()));
                items.addAll(recordings);
            }
        }
        notifyAdapter();
    }
    /**
     * Rebuilds items for VOD: an optional next-episode header and card, then one header plus its
     * entries for each category. A category with null or empty data is dropped together with its
     * header, so a null or empty list leaves at most the next-episode group.
     */
    private void bindVodRecommendations(List<ApiContentCategory> recommendations) {
        items.clear();
        // "next" episode
        if (nextContent instanceof VodContent) {
            items.add(new HeaderDelegate.HeaderItem(getString(R.string.NextEpisode)));
            items.add(new ContentDelegate.PlayNextItem(nextContent));
        }
        // recommendations
        if (recommendations != null && !recommendations.isEmpty()) {
            for (ApiContentCategory category : recommendations) {
                if (category.getResponseData() != null && !category.getResponseData().isEmpty()) {
                    items.add(new HeaderDelegate.HeaderItem(category.getName()));
                    items.addAll(category.getResponseData());
                }
            }
        }
        notifyAdapter();
    }

    /**
     * Package-level static accessors through which the helper classes in this package read and
     * change private state.
     */
    static void setPlayerActive(PlayerEndScreenFragment fragment, boolean active) {
        fragment.playerActive = active;
    }
    static boolean isPlayerActive(PlayerEndScreenFragment fragment) {
        return fragment.playerActive;
    }
    static void setAnimating(PlayerEndScreenFragment fragment, boolean animating) {
        fragment.animating = animating;
    }
    static View getInfoContainer(PlayerEndScreenFragment fragment) {
        return fragment.infoContainer;
    }
    static ViewGroup getCategoriesContainer(PlayerEndScreenFragment fragment) {
        return fragment.categoriesContainer;
    }
    static ContentListAdapter getAdapter(PlayerEndScreenFragment fragment) {
        return fragment.adapter;
    }
    public static void refreshNavigationIcon(PlayerEndScreenFragment fragment) {
        fragment.applyNavigationIcon();
    }

    /**
     * Shows the back arrow when getChildFragmentManager().getBackStackEntryCount() is positive and
     * the close icon otherwise. It is re-run through the listener registered in onViewCreated.
     */
    private void applyNavigationIcon() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        else
            toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
    }
    /**
     * Takes the info panel's current height as the expanded height, so it must run after layout;
     * bindContent defers it to a pre-draw callback while the height is still 0. It applies the
     * state once for the current scroll position and then again on every scroll.
     */
    private void setupRecyclerScroll() {
        if (infoContainer == null)
            return;
        expandedHeight = infoContainer.getHeight();
        currentHeight = expandedHeight;
        updateScrollAlpha(infoContainer, recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateScrollAlpha(PlayerEndScreenFragment.getInfoContainer(PlayerEndScreenFragment.this), recyclerView);
            }
        });
    }
    /**
     * Drives the panel from the first attached child. offset is that child's top minus the list's
     * top padding: 0 at rest at the top, negative once scrolled. The panel fades to 1 at offset 0
     * and to 0 otherwise, and its height follows expandedHeight + offset. An empty list gives
     * offset 0, so the panel stays full height and opaque.
     */
    private void updateScrollAlpha(View layout, RecyclerView recyclerView) {
        int offset = 0;
        View child = recyclerView.getChildAt(0);
        if (child != null)
            offset = child.getTop() - recyclerView.getPaddingTop();

        float alpha = layout.getAlpha();
        float targetAlpha = offset == 0 ? 1f : 0f;

        // Drops any fade still pending from an earlier scroll event, so only the latest target is
        // posted. While a fade runs none is posted, and the next scroll event tries again.
        handler.removeCallbacksAndMessages(null);
        if (!animating && alpha != targetAlpha) {
            handler.post(() -> animateAlpha(layout, alpha, targetAlpha));
        }

        // Example: expandedHeight 300 with offset -120 gives 180; offset -450 gives -150, which is
        // clamped to 0.
        int newHeight = expandedHeight + offset;
        currentHeight = newHeight;
        newHeight = Math.max(newHeight, 0);
        newHeight = Math.min(newHeight, expandedHeight);
        // New LinearLayout params, with the panel's current pixel width, replace the old ones on
        // every scroll event, and the parent is asked to lay out again.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(layout.getWidth(), newHeight);
        layout.setLayoutParams(layoutParams);
        layout.getParent().requestLayout();
    }
    private void animateAlpha(final View view, float from, float to) {
        // 100 ms fade whose listener toggles animating and refreshes the menu at the end, since
        // menu visibility depends on the panel's final alpha.
        ViewAnimations.animateAlpha(view, from, to, 100L, new FadeAnimatorListener(this));
    }

    /**
     * Sets the watch-later label and icon from the favorite state. updateMenu then copies that
     * icon into the toolbar item, so the icon must be set first.
     */
    @Override
    public void refreshContent(VodContent vodContent) {
        if (watchLaterLabel != null && watchLaterIcon != null) {
            if (vodContent.isFavorite()) {
                watchLaterLabel.setText(R.string.RemoveFromWatchLaterShort);
                watchLaterIcon.setImageResource(R.drawable.ic_button_watch_later_active);
            } else {
                watchLaterLabel.setText(R.string.AddToWatchLaterShort);
                watchLaterIcon.setImageResource(R.drawable.ic_button_watch_later);
            }
        }
        updateMenu();
    }

    /**
     * Runs once the reattach in onConfigurationChanged has been committed. Clearing layoutState
     * lets the next configuration change capture a fresh position.
     */
    private void restoreLayoutState() {
        if (recyclerView.getLayoutManager() != null)
            recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
        layoutState = null;
    }

    // EndScreenView & callbacks

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so it exists before onViewCreated and bindContent call it; it lives until
        // onDetach.
        presenter = new EndScreenPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the touchable overlay that pauses the countdown on touch, while the
        // FrameLayout root is what gets returned.
        binding = PlayerEndScreenRootBinding.inflate(inflater, container, false);
        FrameLayout layout = binding.getRoot();
        rootView = binding.touchableOverlay;

        // views
        PlayerScreenBinding endScreen = binding.endScreen;
        toolbar = endScreen.toolbar.toolbar;
        titleView = endScreen.titleText;
        descriptionView = endScreen.subtitleText;
        infoContainer = endScreen.actionsCollapsible;
        // The actions panel binding can be null. Then every action field stays null, which is why
        // the click, visibility and rating code null-checks them.
        if (endScreen.endScreenActions != null) {
            ActionsPanelBinding actions = endScreen.endScreenActions;
            detailsButton = actions.layoutButtonInfo;
            deleteButton = actions.layoutButtonDelete;
            watchLaterButton = actions.layoutButtonDeleteVod;
            watchLaterIcon = actions.imageDeleteVod;
            watchLaterLabel = actions.textDeleteVod;
            ratingContainer = actions.layoutRate;
            rateButton = actions.layoutButtonRate;
            ratingBar = actions.rating;
            ratingLabel = actions.textRate;
            ratingIcon = actions.imageRate;
        }
        recommendationsContainer = endScreen.categoryLayout;
        categoriesContainer = endScreen.categoriesLayout;
        recyclerView = endScreen.recommendedList;
        backdropImage = endScreen.blurredBackground;
        overlayView = endScreen.backgroundOverlay;

        // menu callback
        toolbar.inflateMenu(R.menu.options_player_end_screen);
        toolbar.setOnMenuItemClickListener(item -> PlayerEndScreenFragment.this.onMenuItemClick(item));
        // On first creation content is still null here, so at most the details item can show, and
        // only if the panel is already faded.
        updateMenu();
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated.
        getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Pauses the countdown while the presenter still exists, before it is destroyed and
        // dropped.
        pausePlayNextTimer();
        presenter.onDestroy();
        presenter = null;
        super.onDetach();
    }

    @Override
    public List<PvrRecording> getRecordings() {
        return pvrRecordings;
    }

    @Override
    public void showRecordings(List<PvrRecording> pvrRecordings) {
        // Removes the current recording, found by id, so it is not offered again. Example: ids 5,
        // 7, 9 with current id 7 leave 5, 9. Only the first match is removed, and the list passed
        // in is itself changed. Both fields then share that list; showContent renders it once
        // playNext has been requested.
        int contentPosition = -1;
        if (pvrRecordings != null) {
            for (int i = 0; i < pvrRecordings.size(); i++) {
                if (pvrRecordings.get(i).getId() == content.getId()) {
                    contentPosition = i;
                    break;
                }
            }
        }
        if (contentPosition >= 0)
            pvrRecordings.remove(contentPosition);
        this.pvrRecordings = pvrRecordings;
        this.recommendedRecordings = pvrRecordings;
        presenter.playNext();
    }
    @Override
    public void showCategories(List<ApiContentCategory> recommendations) {
        // Only stored here; showContent renders it.
        this.recommendedVod = recommendations;
        presenter.playNext();
    }

    @Override
    public void showCategoryEntries(Collection<CategoryEntry> categories) {
        this.categories = categories;
        // An empty collection hides the shortcut area. A non-empty one goes to the private
        // showCategories overload for CategoryEntry, not the List overload above.
        if (categories.isEmpty())
            setViewVisibility(recommendationsContainer, View.INVISIBLE);
        else
            showCategories(categories);
    }

    @Override
    public void showContent(Content nextContent) {
        // Rendering follows the current content's type and uses the lists stored by earlier
        // callbacks; for any other type nothing is rebuilt.
        this.nextContent = nextContent;
        if (content instanceof PvrRecording) {
            bindRecordingContent(recommendedRecordings);
        } else if (content instanceof VodContent) {
            bindVodRecommendations(recommendedVod);
        }
    }

    // rendering & callbacks

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground pauses any running play-next countdown.
        pausePlayNextTimer();
    }

    /**
     * Refreshes the list on a return, in onStart: entering with its fade, the fragment resumes only
     * when the fade ends, and a refresh then would recycle a play-next card already counting down,
     * which cancels its countdown.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The lists are copied into ArrayLists and stored in the app-wide bundle holder under TAG
        // rather than in outState; onViewCreated reads them back from there.
        Bundle info = new Bundle();
        if (recommendedVod != null)
            info.putSerializable("vod_recommended", new ArrayList<>(recommendedVod));
        if (categories != null)
            info.putSerializable("vod_categories", new ArrayList<>(categories));
        if (recommendedRecordings != null)
            info.putSerializable("pvr_recommended", new ArrayList<>(recommendedRecordings));
        if (pvrRecordings != null)
            info.putSerializable("pvr_all", new ArrayList<>(pvrRecordings));
        App.getBundleHolder().putShared(TAG, info);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = App.getBundleHolder().getShared(TAG);
        content = PlayerController.getInstance().getContentOrNull();
        // A shared bundle means the lists were saved earlier: they are restored and rendered
        // without a new load, and playNext requests the next item. Without a bundle, loadRelated
        // is asked for everything about the current content.
        if (bundle != null) {
            recommendedVod = (List<ApiContentCategory>) bundle.getSerializable("vod_recommended");
            categories = (Collection<CategoryEntry>) bundle.getSerializable("vod_categories");
            recommendedRecordings = (List<PvrRecording>) bundle.getSerializable("pvr_recommended");
            pvrRecordings = (List<PvrRecording>) bundle.getSerializable("pvr_all");
            bindContent();
            presenter.playNext();
        } else {
            bindContent();
            presenter.loadRelated(content);
        }
        // Keeps the navigation icon in step with getChildFragmentManager().getBackStackEntryCount()
        // from now on.
        getChildFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    /**
     * Resets the view for the current content: a new items list, the toolbar, deferred scroll
     * setup, per-type title, buttons and rating, the list adapter, control visibility and the
     * blurred backdrop. It runs from onViewCreated, including after the detach and reattach in
     * onConfigurationChanged.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindContent() {
        items = new ArrayList<>();
        // hide categories
        setViewVisibility(recommendationsContainer, View.INVISIBLE);
        // details button
        setClickListener(detailsButton, this);

        // toolbar
        toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        toolbar.setNavigationOnClickListener(v -> PlayerEndScreenFragment.this.onNavigationClick(v));

        // collapse the info container while the list scrolls
        if (infoContainer instanceof ViewGroup) {
            // A panel not yet laid out has height 0. The pre-draw callback removes itself and then
            // runs setupRecyclerScroll once, on the first frame.
            if (infoContainer.getHeight() == 0) {
                final ViewTreeObserver observer = infoContainer.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (observer.isAlive()) {
                            observer.removeOnPreDrawListener(this);
                            setupRecyclerOnDraw(PlayerEndScreenFragment.this);
                        }
                        return true;
                    }
                });
            } else {
                setupRecyclerScroll();
            }
        }

        // fill content
        if (content instanceof VodContent) {
            final VodContent vodContent = (VodContent) content;
            // An empty name hides the title view.
            titleView.setVisibility(vodContent.getName().isEmpty() ? View.GONE : View.VISIBLE);
            titleView.setText(vodContent.getName());
            descriptionView.setText(vodContent.getDescription());

            setViewVisibility(deleteButton, View.GONE);
            setViewVisibility(ratingContainer, View.VISIBLE);
            setViewVisibility(rateButton, View.VISIBLE);
            setViewVisibility(watchLaterButton, View.VISIBLE);

            setClickListener(rateButton, this);
            setClickListener(watchLaterButton, this);
            // Overrides the VISIBLE set above: the button stays visible only while the content is
            // a favorite.
            setViewVisibility(watchLaterButton, vodContent.isFavorite() ? View.VISIBLE : View.GONE);
            refreshContent(vodContent);

            // With a rating bar, the rating is edited inline; without one, the icon and label only
            // show whether a rating exists.
            if (ratingBar != null) {
                ratingBar.setRating(vodContent.getRating());
                ratingBar.setOnTouchListener((v, event) -> onRatingTouch(v, event));
                ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> PlayerEndScreenFragment.this.onRatingChanged(bar, rating, fromUser));
            } else if (ratingIcon != null && ratingLabel != null) {
                ratingIcon.setImageResource(vodContent.getRating() > 0 ? R.drawable.ic_button_rated : R.drawable.ic_button_rate);
                ratingLabel.setText(vodContent.getRating() > 0 ? R.string.Rated : R.string.Rate);
            }

            // recommended categories
            if (categories == null)
                presenter.loadCategories((VodContent) content);
            // A null categories means nothing was restored, so they were just requested, and
            // showCategories(null) below returns at once. On a fresh start recommendedVod and
            // nextContent are also null, so items stays empty for now.
            bindVodRecommendations(recommendedVod);
            showCategories(categories);

        } else if (content instanceof PvrRecording) {
            final PvrRecording pvrRecording = (PvrRecording) content;
            titleView.setText(pvrRecording.getName());
            descriptionView.setText(pvrRecording.getSubtitle(requireContext(), true));

            setViewVisibility(deleteButton, View.VISIBLE);
            setViewVisibility(ratingContainer, View.GONE);
            setViewVisibility(rateButton, View.GONE);
            setViewVisibility(watchLaterButton, View.GONE);
            setClickListener(deleteButton, this);
            bindRecordingContent(recommendedRecordings);
        }

        // Item clicks go to onPlaybackAction, and play-next card events go to a new
        // ContentActionListener.
        DataSource<List<ContentItem>> dataSource = AdapterBuilder.createDataSource(AdapterBuilder.DelegateType.PLAYBACK_END, (action, payload, view) -> PlayerEndScreenFragment.this.onPlaybackAction(action, payload, view), new ContentActionListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter is created once per fragment instance and kept across view recreation; a new
        // RecyclerView receives it when it has no adapter.
        if (adapter == null)
            adapter = new ContentListAdapter(items, dataSource);
        if (recyclerView.getAdapter() == null)
            recyclerView.setAdapter(adapter);

        // show the controls depending on the player state
        PlayerController player = PlayerController.getInstance();
        // Controls show when the player is minimized or getPlayerState() returns 4; otherwise they
        // fade out.
        animateControls(player.isMinimized() || player.getPlayerState() == 4);

        // A color blended 20% toward black shows first. Then the content image, center-cropped and
        // blurred, is loaded into the same view.
        backdropImage.setBackgroundColor(ColorUtils.blendARGB(content.getImageAverageColor(), Color.BLACK, 0.2f));
        Glide.with(getContext()).load(content.getImageUrl())
                .bitmapTransform(new CenterCrop(getContext())
                        , new jp.wasabeef.glide.transformations.BlurTransformation(requireContext(), 200))
                .into(backdropImage);

        // reset the play-next view on any touch
        rootView.setOnTouchListener((v, event) -> onRootTouch(v, event));
    }

    /**
     * Any touch on the overlay pauses the countdown; returning false lets the touch carry on to
     * the views beneath.
     */
    private boolean onRootTouch(View v, MotionEvent event) {
        pausePlayNextTimer();
        return false;
    }

    // navigation, animation & categories click callbacks

    private void animateControls(boolean controlsVisible) {
        // Both fades start from the current alpha, so a reversal mid-fade continues from where it
        // is. The overlay goes to 0.54 when controls show and 0.8 when they hide, darkening the
        // screen while the backdrop fades out.
        float toAlpha = controlsVisible ? 1f : 0f;
        final long duration = 300L;
        ViewAnimations.animateAlpha(backdropImage, backdropImage.getAlpha(), toAlpha, duration);
        ViewAnimations.animateAlpha(overlayView, overlayView.getAlpha(), toAlpha == 1f ? 0.54f : 0.8f, duration);
    }

    static void fillCategoriesOnDraw(PlayerEndScreenFragment fragment, ViewGroup categoriesLayout, Collection<CategoryEntry> categories) {
        fragment.populateCategories(categoriesLayout, categories);
    }
    static void setupRecyclerOnDraw(PlayerEndScreenFragment fragment) {
        fragment.setupRecyclerScroll();
    }

    /**
     * Adds one cell per category, in the collection's order, while the remaining height still fits
     * a whole cell. Example: a 500 px container with 120 px cells gives 4 cells, since only 20 px
     * is left after 480. The shortcut area becomes visible with the first cell, so a container
     * shorter than one cell leaves it hidden.
     */
    private void populateCategories(final ViewGroup categoriesLayout, Collection<CategoryEntry> categories) {
        // empty the categories
        categoriesLayout.removeAllViews();
        // populate categories
        for (CategoryEntry category : categories) {
            int height = getResources().getDimensionPixelSize(R.dimen.cell_height);
            if (categoriesLayout.getHeight() - (categoriesLayout.getChildCount() * height) >= height) {
                setViewVisibility(recommendationsContainer, View.VISIBLE);

                final ViewGroup item = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.player_end_screen_category_item, categoriesLayout, false);
                final TextView name = item.findViewById(R.id.text_info_category);
                final ImageView image = item.findViewById(R.id.image_info_category);
                name.setText(category.getCategoryName());
                // The image is loaded as a bitmap and tinted white before display.
                Glide.with(getContext()).load(category.getImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        image.setImageBitmap(UiHelper.tintBitmap(resource, Color.WHITE));
                    }
                });
                // The tag carries the entry for onCategoryClick.
                item.setTag(category);
                item.setOnClickListener(v -> PlayerEndScreenFragment.this.onCategoryClick(v));
                categoriesLayout.addView(item);
            }
        }
    }
    private void showCategories(Collection<CategoryEntry> categories) {
        // Before layout the height is 0 and no cell would fit. So population waits for a post,
        // then a pre-draw hook, and only then calls populateCategories with the measured height.
        if (categoriesContainer == null || categories == null)
            return;
        if (categoriesContainer.getHeight() == 0) {
            categoriesContainer.post(() -> PlayerEndScreenFragment.this.populateCategoriesOnPreDraw(categories));
        } else {
            populateCategories(categoriesContainer, categories);
        }
    }
    private void populateCategoriesOnPreDraw(final Collection<CategoryEntry> categories) {
        if (categoriesContainer == null)
            return;
        final ViewTreeObserver observer = categoriesContainer.getViewTreeObserver();
        observer.addOnPreDrawListener(new LayoutPreDrawListener(this, observer, categories));
    }

    static void refreshMenu(PlayerEndScreenFragment fragment) {
        fragment.updateMenu();
    }
    /**
     * The menu items duplicate the panel's buttons and show only while the panel's alpha is below
     * 1, that is, while it is fading or faded. Delete needs a recording, rate needs a VOD, and
     * watch later needs a VOD that is a favorite.
     */
    private void updateMenu() {
        Menu menu = toolbar.getMenu();
        boolean visible = infoContainer != null && infoContainer.getAlpha() < 1f;
        menu.findItem(R.id.option_end_details).setVisible(visible);
        menu.findItem(R.id.option_end_delete).setVisible(visible && content instanceof PvrRecording);
        menu.findItem(R.id.option_end_rate).setVisible(visible && content instanceof VodContent);

        if (content instanceof VodContent) {
            menu.findItem(R.id.option_end_rate).setIcon(((VodContent) content).getRating() > 0 ? R.drawable.ic_button_rated : R.drawable.ic_button_rate);
        }

        menu.findItem(R.id.option_end_watch_later).setVisible(visible && content instanceof VodContent && ((VodContent) content).isFavorite());
        // The watch-later item borrows the panel icon's drawable, so refreshContent must run first
        // to keep the two in step.
        if (watchLaterIcon != null)
            menu.findItem(R.id.option_end_watch_later).setIcon(watchLaterIcon.getDrawable());
    }

    // menu

    private boolean onMenuItemClick(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.option_end_details) {
            // The menu item's action view becomes the view the details open from, as the button
            // does in onClick.
            showDetails(item.getActionView());
            return true;
        } else if (id == R.id.option_end_delete) {
            deleteRecording();
            return true;
        } else if (id == R.id.option_end_rate) {
            showRateDialog();
            return true;
        } else if (id == R.id.option_end_watch_later) {
            toggleWatchLater();
            return true;
        }
        return false;
    }

    // view & item clicks

    private void onCategoryClick(View v) {
        if (v.getTag() instanceof CategoryEntry)
            openCategoryItem((CategoryEntry) v.getTag());
    }
    private void onNavigationClick(View v) {
        // The toolbar's navigation goes to the activity's back handling, whether the icon shows
        // back or close.
        requireActivity().onBackPressed();
    }
    private boolean onRatingTouch(View ratingBar, MotionEvent event) {
        // While the bar is dragged, the label shows the live rating read from the field bar.
        // Returning false leaves the touch to the bar itself.
        if (ratingLabel != null && ratingBar.isPressed() && event.getAction() == MotionEvent.ACTION_MOVE) {
            ratingLabel.setText(TextHelper.formatRating(this.ratingBar.getRating()));
        }
        return false;
    }
    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        applyRating(rating);
    }

    private void onPlaybackAction(int actionId, Object item, View view) {
        AdapterBuilder.openItem(requireActivity(), getChildFragmentManager(), R.id.content_frame, item, view);
    }

    @Override
    public void onCommand(int command, Bundle parameters) { }
    /**
     * On a configuration change while resumed, the fragment saves the list position, keeping any
     * earlier value not yet restored. It then detaches and reattaches itself synchronously, so the
     * view is rebuilt for the new configuration through onDestroyView, onCreateView and
     * onViewCreated. runOnCommit restores the position once the attach has run. When not resumed,
     * only the menu is refreshed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        pausePlayNextTimer();
        if (isResumed()) {
            backdropImage.dispatchConfigurationChanged(newConfig);
            // keep the list position to restore it afterwards
            if (layoutState == null && recyclerView.getLayoutManager() != null)
                layoutState = recyclerView.getLayoutManager().onSaveInstanceState();

            getParentFragmentManager().beginTransaction().setReorderingAllowed(false).detach(this).commitNow();
            getParentFragmentManager().beginTransaction().attach(this).runOnCommit(this::restoreLayoutState).commitNow();
        }
        updateMenu();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by id, and absent buttons are null, hence the null checks.
        final int id = v.getId();
        // player options
        if (deleteButton != null && id == deleteButton.getId()) {
            deleteRecording();
        } else if (rateButton != null && id == rateButton.getId()) {
            showRateDialog();
        } else if (detailsButton != null && id == detailsButton.getId()) {
            showDetails(v);
        } else if (watchLaterButton != null && id == watchLaterButton.getId()) {
            toggleWatchLater();
        }
    }

    private void deleteRecording() {
        // Delete removes nothing directly; it asks the presenter to show options for the
        // recording.
        if (content instanceof PvrRecording)
            presenter.showRecordingOptions((PvrRecording) content);
    }
    private void showDetails(View actionView) {
        if (content instanceof VodContent) {
            VodDetails.startFromFragmentWithView(getActivity(), actionView, null, (VodContent) content, null, 0);
        } else if (content instanceof PvrRecording) {
            // The recording detail goes through the parent manager into end_screen_container, the
            // container this fragment occupies.
            RecordingDetailFragment.Companion.showWithBundle(getParentFragmentManager(), R.id.end_screen_container, (PvrRecording) content, true, null);
        }
    }
    private void showRateDialog() {
        // The dialog reports the chosen rating back to applyRating.
        if (content instanceof VodContent)
            RateContentDialog.show(requireActivity().getSupportFragmentManager(), ((VodContent) content).getRating(), this::applyRating);
    }
    private void toggleWatchLater() {
        if (content instanceof VodContent)
            presenter.toggleFavorite((VodContent) content);
    }

    // helpers

    private void openCategoryItem(CategoryEntry categoryItem) {
        // Opens the VOD portal at the category's path and position, then finishes the host
        // activity.
        VodPortalFragment.Companion.open(getActivity(), categoryItem.getCategoryPath(), categoryItem.getPosition(), null);
        requireActivity().finish();
    }
    /**
     * Only VOD paths reach this, since the rating bar and the rate dialog are wired only for
     * VodContent, so the cast holds. The float is cut to an int (3.5 becomes 3) for the model and
     * for the RatedEvent posted on the default EventBus. Ratings of 1 or more go to the presenter.
     * Below 1 nothing is sent, and a rating bar is put back to 1.
     */
    private void applyRating(float rating) {
        ((VodContent) content).setRating((int) rating);
        EventBus.getDefault().post(new RatedEvent((int) rating));
        if (rating >= 1)
            presenter.setRating(content.getId(), rating);
        else if (ratingBar != null)
            ratingBar.setRating(1);
        if (ratingIcon != null && ratingLabel != null) {
            ratingIcon.setImageResource(rating > 0 ? R.drawable.ic_button_rated : R.drawable.ic_button_rate);
            ratingLabel.setText(rating > 0 ? R.string.Rated : R.string.Rate);
        }
        updateMenu();
    }

    /**
     * Pauses the first PlayNextView among the attached rows; rows not attached are not reached,
     * and before any view exists this does nothing.
     */
    private void pausePlayNextTimer() {
        if (recyclerView == null)
            return;

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof PlayNextView) {
                ((PlayNextView) child).pauseTimer();
                break;
            }
        }
    }

    // setters

    private void setClickListener(View view, View.OnClickListener clickListener) {
        // Null-tolerant helpers for the optional action views.
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }
    private void setViewVisibility(View view, int visibility) {
        if (view != null)
            view.setVisibility(visibility);
    }
}
