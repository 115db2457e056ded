/*
 * Runs the search screen: a text field whose edits, search key presses and clear clicks are
 * forwarded to a SearchPresenterImpl, which calls back through the SearchResultsView methods to
 * show a progress bar, a horizontal row of suggestions, a recent-search list and one titled result
 * section per category. Static start methods pack a term and an optional content target into
 * intent extras; onCreate reads them and opens that content at once, while the term is filled in
 * and searched later in onResume. Results survive recreation by being stored in the app's shared
 * bundle holder in onSaveInstanceState and handed back to the presenter in the next onCreate. The
 * text watcher is detached around programmatic text changes and between onPause and onResume, so
 * text set by suggestion and recent-item clicks does not reach presenter.onTextChanged.
 */
package tv.perception.android.search.mvp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.perception.android.App;
import app.home.BaseActivity;
import tv.perception.android.adapters.delegates.DelegatesAdapter;
import tv.perception.android.adapters.delegates.ItemClickHandler;
import tv.perception.android.adapters.delegates.items.ChannelDelegate;
import tv.perception.android.adapters.delegates.items.DelegatesManager;
import tv.perception.android.adapters.delegates.items.EpgDelegate;
import tv.perception.android.adapters.delegates.items.RecordingDelegate;
import tv.perception.android.adapters.delegates.items.ReminderDelegate;
import tv.perception.android.adapters.delegates.items.VodDelegate;
import tv.perception.android.adapters.delegates.model.ListItem;
import tv.perception.android.adapters.delegates.model.OnItemClickListener;
import app.dialog.MessageDialogFragment;
import app.search.SearchHelper;
import tv.perception.android.epg.EpgViewer;
import tv.perception.android.helper.ActionBarUtils;
import app.util2.DeviceUtils;
import tv.perception.android.helper.KeyboardHelper;
import app.util2.FileLogger;
import android.animation.AnimatorListenerAdapter;
import app.util2.UiHelper;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiException;
import tv.perception.android.player.PlayerManager;
import tv.perception.android.player.PlayerManager.PlayerMode;
import tv.perception.android.pvr.details.RecordingDetailsActivity;
import ii.RestrictedEvent;
import tv.perception.android.search.mvp.recent.RecentSearchAdapter;
import tv.perception.android.search.mvp.recent.RecentSearchDelegate;
import tv.perception.android.search.mvp.recent.RecentSearchDialog;
import tv.perception.android.search.mvp.recent.RecentSearchHeaderDelegate;
import tv.perception.android.search.mvp.suggestions.SuggestionDelegate;
import tv.perception.android.vod.mvp.contentDetails.mvp.details.VodDetails;
import tv.perception.android.views.recyclerview.ResultSection;
import app.ui.packages.SpacingItemDecoration;
import tv.perception.android.views.recyclerview.SwipeToDeleteCallback;
import tv.perception.clients.mobile.android.R;

public class SearchActivity extends BaseActivity implements RecentSearchDialog.Listener, SearchResultsView {

    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Animator listener that makes the target visible as soon as an animation starts, so a fade-in
     * is seen from its first frame, and with mode 0 removes it from layout when the animation
     * ends; Android also calls onAnimationEnd after cancel, so a cancelled fade-out still ends in
     * GONE.
     */
    private static class VisibilityAnimatorListener extends AnimatorListenerAdapter {

        private View target;
        // 0 hides the target once the animation ends, any other value only shows it
        private int mode;

        VisibilityAnimatorListener(View target, int mode) {
            this.target = target;
            this.mode = mode;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            target.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mode == 0) {
                target.setVisibility(View.GONE);
            }
        }
    }

    @BindView(R.id.edit_text_search)
    EditText editTextSearch;
    @BindView(R.id.image_clear_search)
    ImageButton imageClearSearch;
    @BindView(R.id.throbber)
    ProgressBar throbber;
    @BindView(R.id.layout_root)
    ViewGroup layoutRoot;
    @BindView(R.id.layout_scroll)
    NestedScrollView scrollView;
    @BindView(R.id.layout_no_result)
    ViewGroup layoutNoResult;
    @BindView(R.id.layout_root_content)
    ViewGroup layoutRootContent;
    @BindView(R.id.recycler_suggestions)
    RecyclerView recyclerSuggestions;
    /**
     * Inflated without a parent in initRecentSearch and added to or removed from layoutRoot by
     * showRecentSearches.
     */
    private View recentSearchLayout;

    private RecentSearchAdapter recentAdapter;
    /**
     * Current result list, handed to the presenter in onResume and cached in onSaveInstanceState;
     * it may hold entries that are not categories, which showResults keeps but draws no section
     * for.
     */
    private ArrayList searchResults;
    /**
     * Result adapters keyed by category type so onRestrictedEvent can rebind them; a second
     * category of the same type replaces the first one's adapter in this map.
     */
    private SparseArray<DelegatesAdapter> resultAdapters;
    private DelegatesAdapter suggestionAdapter;
    /**
     * Last fade-out started by hideSuggestions, kept so a running one is not restarted and so
     * showSuggestions can cancel it.
     */
    private ObjectAnimator hideAnimator;

    /**
     * Last non-empty text reported by searchIfChanged; it is never reset, so the same text is not
     * reported twice in a row.
     */
    private String lastQuery;
    private SearchPresenter presenter;

    /**
     * Term from the launching intent, searched once on the first onResume and then cleared.
     */
    private String pendingTerm;

    /**
     * Forwards each edit to the presenter; an empty field also fades the suggestion row out right
     * away instead of waiting for the presenter.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String query = s.toString();
            if (query.isEmpty()) {
                hideSuggestions();
            }
            if (presenter != null) {
                presenter.onTextChanged(query);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Opens search with a term and a content target carrying both a start time and a playback
     * position; handleIntentExtras uses each one only when it is zero or more.
     */
    public static void startAtTimeAndPosition(Activity activity, String term, String category,
            int id, long startTimestamp, long position) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("term", term);
        intent.putExtra("categoryId", category);
        intent.putExtra("contentId", id);
        intent.putExtra("startTimestamp", startTimestamp);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    /**
     * Stores the single timestamp as the start time for categories containing "epg-" and as the
     * playback position otherwise; for example category "vod" with 9000 gives position 9000, so
     * the video opens in fullscreen player mode.
     */
    public static void startAtTime(Activity activity, String term, String category, int id,
            long timestamp) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("term", term);
        intent.putExtra("categoryId", category);
        intent.putExtra("contentId", id);

        if (category != null && category.contains("epg-")) {
            intent.putExtra("startTimestamp", timestamp);
        } else {
            intent.putExtra("position", timestamp);
        }

        activity.startActivity(intent);
    }

    /**
     * With no time or position extra both read back as -1, so the content opens without playback.
     */
    public static void startForContent(Activity activity, String term, String category, int id) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("term", term);
        intent.putExtra("categoryId", category);
        intent.putExtra("contentId", id);

        activity.startActivity(intent);
    }

    public static void startWithTerm(Activity activity, String term) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("term", term);
        activity.startActivity(intent);
    }

    /**
     * A null term leaves pendingTerm null, so onResume starts no search.
     */
    public static void startBlank(Activity activity) {
        startWithTerm(activity, null);
    }

    /**
     * Consumes only the keyboard's search action; returning false for other actions leaves them to
     * the default handling.
     */
    private TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (presenter != null) {
                            presenter.onSearchAction(v.getText().toString());
                        }
                        return true;
                    }
                    return false;
                }
            };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.onClearClicked();
            }
        }
    };

    /**
     * Shows the recent-search dialog from the header's info button, passing no target fragment.
     */
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecentSearchDialog.show(getSupportFragmentManager(), (androidx.fragment.app.Fragment) null);
        }
    };

    /**
     * Before a clicked result is opened, the typed text is reported through searchIfChanged, which
     * also hides the keyboard and suggestions.
     */
    private OnItemClickListener itemClickListener =
            new OnItemClickListener() {
                @Override
                public void onItemClick(int position, Object item, View view) {
                    searchIfChanged();
                    ItemClickHandler.open(SearchActivity.this, item, view);
                }
            };

    /**
     * Any scroll of the page reports the typed text and dismisses the keyboard through
     * searchIfChanged.
     */
    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            searchIfChanged();
        }
    };

    /**
     * Attached to every result section; the report happens only when a section's scroll state
     * changes, not on each scroll step.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            searchIfChanged();
        }
    };

    /**
     * Order matters: the presenter exists before restoreCachedResults hands it cached items, views
     * are bound before anything touches them, and handleIntentExtras may launch another screen
     * straight away while the term waits for onResume. The EventBus registration made last is
     * undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileLogger.log("[SaveInstanceState] SearchActivity.onCreate()");
        super.onCreate(savedInstanceState);
        setTheme(R.style.ThemeFora);
        setContentView(R.layout.search_activity);

        this.presenter = new SearchPresenterImpl(this);

        initViews();
        initRecentSearch();
        restoreCachedResults();
        handleIntentExtras();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        // Must run first, since every @BindView field is null until this call.
        ButterKnife.bind(this);

        initToolbar();
        ActionBarUtils.setup(this, getSupportActionBar(), true, true);

        scrollView.setOnScrollChangeListener(scrollListener);
        editTextSearch.setOnEditorActionListener(editorActionListener);
        UiHelper.setMaxLength(editTextSearch, 256);

        UiHelper.tintDrawable(imageClearSearch.getDrawable(), androidx.core.content.ContextCompat.getColor(this, android.R.color.black));
        imageClearSearch.setOnClickListener(clearClickListener);

        recyclerSuggestions.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        recyclerSuggestions.addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.space_around_small)));
        // No item animator, so replacing the suggestions in showSuggestions swaps them without
        // change animations.
        recyclerSuggestions.setItemAnimator(null);
        DelegatesManager delegates = new DelegatesManager<>();
        delegates.addDelegate(new SuggestionDelegate((position, item, view) ->
                onSuggestionClick(position, item, view)));
        suggestionAdapter = new DelegatesAdapter(new ArrayList<>(), delegates);
        recyclerSuggestions.setAdapter(suggestionAdapter);
    }

    /**
     * Replaces the field with the tapped suggestion and searches it. The watcher is detached
     * around append so the presenter gets no onTextChanged for it, and requestSuggestions then
     * reports the term through presenter.onTermSelected.
     */
    private void onSuggestionClick(int position, Object item, View view) {
        String query = ((SuggestionDelegate.Suggestion) item).getText();
        clearSearchText();
        editTextSearch.removeTextChangedListener(textWatcher);
        hideSuggestions();
        editTextSearch.append(query);
        editTextSearch.addTextChangedListener(textWatcher);
        setKeyboardVisible(false, false);
        if (presenter != null) {
            presenter.search(query, false);
        }
        requestSuggestions(query);
    }

    private void initRecentSearch() {
        // The adapter is built once and reused, while the layout that shows it is inflated anew on
        // each call.
        if (recentAdapter == null) {
            DelegatesManager delegates = new DelegatesManager<>();
            delegates.addDelegate(new RecentSearchHeaderDelegate(infoClickListener));
            delegates.addDelegate(new RecentSearchDelegate((position, item, view) ->
                    onRecentItemClick(position, item, view),
                    tagView -> onRecentTagClick(tagView)));
            recentAdapter = new RecentSearchAdapter(new ArrayList<>(), delegates);
        }
        // Inflated without a parent and hidden; showRecentSearches attaches it to layoutRoot only
        // when recents are to be shown.
        recentSearchLayout = getLayoutInflater().inflate(R.layout.recent_search, null, false);
        recentSearchLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = recentSearchLayout.findViewById(R.id.recycler_view);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Reads the theme's listDivider and insets it by the list padding on both sides; the
        // TypedArray is recycled right after the read, as Android requires.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(R.style.ThemeFora,
                new int[] { android.R.attr.listDivider });
        Drawable listDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        int padding = getResources()
                .getDimensionPixelSize(R.dimen.listview_material__padding);
        dividerItemDecoration.setDrawable(
                new InsetDrawable(listDivider, padding, 0, padding, 0));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(recentAdapter);

        // swipe to delete is not attached for values from 6.3 up to (excluding) 7.5
        if (!(DeviceUtils.getScreenDiagonal() < 6.3f || DeviceUtils.getScreenDiagonal() >= 7.5f)) {
            return;
        }
        ItemTouchHelper helper =
                new ItemTouchHelper(new SwipeToDeleteCallback(this,
                        RecentSearchDelegate.ViewHolder.class,
                        androidx.core.content.ContextCompat.getColor(this, R.color.background_search_recent_delete),
                        R.drawable.ic_delete_white_24dp,
                        R.dimen.listview_material__padding) {
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                        // The adapter position locates the swiped row, so its term and index go to
                        // removeRecentSearch, which drops the row and tells the presenter.
                        int position = viewHolder.getAdapterPosition();
                        SearchActivity.this.removeRecentSearch(
                                ((RecentSearchDelegate.RecentSearchItem) recentAdapter.getItem(position))
                                        .getTerm(), position);
                    }
                });
        helper.attachToRecyclerView(recyclerView);
    }

    private void onRecentItemClick(int position, Object item, View view) {
        // Recent entries arrive here as plain strings; null or empty ones are ignored, otherwise
        // the term is put in the field, searched and reported just like a suggestion tap.
        String query = (String) item;
        if (query != null && !query.isEmpty()) {
            clearSearchText();
            setSearchText(query);
            setKeyboardVisible(false, false);
            if (presenter != null) {
                presenter.search(query, false);
            }
            requestSuggestions(query);
        }
    }

    /**
     * Unlike a row click, a tag click only fills the field and updates the clear button; it starts
     * no search.
     */
    private void onRecentTagClick(View view) {
        String query = (String) view.getTag();
        clearSearchText();
        setSearchText(query);
        setClearButtonHidden(query.isEmpty());
    }

    /**
     * Restores results that onSaveInstanceState put in the shared holder under TAG, then removes
     * them so they are restored at most once.
     */
    private void restoreCachedResults() {
        Bundle cachedResults = (Bundle) App.getBundleHolder().getShared(TAG);
        if (cachedResults != null && presenter != null) {
            ArrayList items = (ArrayList) cachedResults.getSerializable(
                    "search_result_items_tag");
            if (items != null) {
                presenter.restoreResults(items);
            }
            App.getBundleHolder().removeShared(TAG);
        }
    }

    /**
     * The term is kept for onResume, and the other extras matter only when a category is present.
     * Missing contentId, position and startTimestamp read as -1; epg and channel need an id other
     * than -1, while pvr and vod use the id as given.
     */
    private void handleIntentExtras() {
        pendingTerm = getIntent().getStringExtra("term");
        String category = getIntent().getStringExtra("categoryId");
        int id = getIntent().getIntExtra("contentId", -1);
        long position = getIntent().getLongExtra("position", -1L);
        long startTimestamp = getIntent().getLongExtra("startTimestamp", -1L);

        if (category == null) {
            return;
        }
        PvrRecording recording;
        VodContent vodContent;
        // Any category containing "epg-" is handled as "epg"; for example "epg-x" with id 5,
        // startTimestamp 1000 and position -1 opens the EPG viewer at 1000 and starts no playback.
        if (category.contains("epg-")) {
            category = "epg";
        }
        switch (category) {
            case "epg":
            case "channel":
                if (id != -1) {
                    if (startTimestamp >= 0) {
                        EpgViewer.open(this, new Epg(0, id, startTimestamp, startTimestamp));
                    } else {
                        EpgViewer.open(this, id, 0);
                    }
                    if (position >= 0) {
                        PlayerManager.getInstance().play(this, id, position, null, false,
                                PlayerMode.FULLSCREEN, null);
                    }
                }
                break;
            case "pvr":
                // Only the id is set on the recording; a position of zero or more opens its
                // details in fullscreen player mode at that position, otherwise plain details
                // open.
                recording = new PvrRecording();
                recording.setId(id);
                if (position >= 0) {
                    RecordingDetailsActivity.startInPlayerMode(this, recording,
                            PlayerMode.FULLSCREEN, position);
                } else {
                    RecordingDetailsActivity.startWithBundle(this, recording, null);
                }
                break;
            case "vod":
                // Only the id is set on the content; a position of zero or more opens it in
                // fullscreen player mode, otherwise the details screen opens.
                vodContent = new VodContent();
                vodContent.setId(id);
                if (position >= 0) {
                    VodDetails.openInPlayerMode(this, vodContent, PlayerMode.FULLSCREEN,
                            position, 0);
                } else {
                    VodDetails.open(this, null, vodContent, null, 0);
                }
                break;
            // Unknown categories open nothing, leaving only the term to be searched.
            default:
                break;
        }
    }

    /**
     * Builds a one-delegate adapter for a category type: 0, 1, 3 and 4 each get their own
     * delegate, types 2, 5, 6 and 7 share EpgDelegate with the type passed on, and any other type
     * gets an adapter with no delegate.
     */
    private DelegatesAdapter createAdapter(List<ListItem> items, int viewType) {
        DelegatesManager<List<ListItem>> delegates = new DelegatesManager<>();
        if (viewType == 0) {
            delegates.addDelegate(new ChannelDelegate(itemClickListener));
        } else if (viewType == 1) {
            delegates.addDelegate(new ReminderDelegate(itemClickListener, true));
        } else if (viewType == 2 || viewType == 7 || viewType == 6 || viewType == 5) {
            delegates.addDelegate(new EpgDelegate(itemClickListener, viewType, false));
        } else if (viewType == 3) {
            delegates.addDelegate(new RecordingDelegate(itemClickListener));
        } else if (viewType == 4) {
            delegates.addDelegate(new VodDelegate(itemClickListener));
        }
        return new DelegatesAdapter(items, delegates);
    }

    /**
     * Section title for each category type handled in createAdapter; any other type gets null.
     */
    private String getSectionTitle(int type) {
        if (type == 0) {
            return getString(R.string.TvChannels);
        }
        if (type == 1) {
            return getString(R.string.Reminders);
        }
        if (type == 2) {
            return getString(R.string.TvShows);
        }
        if (type == 5) {
            return getString(R.string.NowPlaying);
        }
        if (type == 6) {
            return getString(R.string.FutureTvShows);
        }
        if (type == 7) {
            return getString(R.string.PastTvShows);
        }
        if (type == 3) {
            return getString(R.string.Recordings);
        }
        if (type == 4) {
            return getString(R.string.Videos);
        }
        return null;
    }

    @Override
    public void clearResultData() {
        searchResults = new ArrayList();
        resultAdapters = new SparseArray<>();
    }

    @Override
    public void showProgress(boolean visible) {
        if (throbber != null) {
            throbber.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showResults(ArrayList searchResults) {
        this.searchResults = new ArrayList();
        this.resultAdapters = new SparseArray<>();
        if (searchResults != null) {
            this.searchResults.addAll(searchResults);
            for (Object item : this.searchResults) {
                if (item instanceof SearchResult.Category) {
                    SearchResult.Category result = (SearchResult.Category) item;
                    int viewType = result.getType();
                    DelegatesAdapter adapter = createAdapter(result.getItems(), viewType);
                    ResultSection.addTo(this,
                            layoutRootContent,
                            getSectionTitle(viewType),
                            adapter,
                            recyclerScrollListener);
                    resultAdapters.put(viewType, adapter);
                }
            }
        }
    }

    /**
     * Changes the text without notifying the watcher. Null text or unbound views are ignored; an
     * empty string clears the text and its key meta state, and any other string is appended, so
     * callers clear first to replace.
     */
    public void setSearchText(String query) {
        if (editTextSearch != null && query != null) {
            editTextSearch.removeTextChangedListener(textWatcher);
            if (query.isEmpty()) {
                editTextSearch.getText().clear();
                TextKeyListener.clear(editTextSearch.getText());
            } else {
                editTextSearch.append(query);
            }
            editTextSearch.addTextChangedListener(textWatcher);
        }
    }

    @Override
    public void clearSearchText() {
        setSearchText("");
    }

    @Override
    public void clearResults() {
        if (layoutRootContent != null) {
            layoutRootContent.removeAllViews();
        }
        searchResults = new ArrayList();
        resultAdapters = new SparseArray<>();
    }

    /**
     * Hides the keyboard and suggestions on every call, but reports the text to the presenter only
     * when it is non-empty and differs from lastQuery; typing "news" and then scrolling twice
     * reports it once.
     */
    public void searchIfChanged() {
        setKeyboardVisible(false, false);
        String query = editTextSearch.getText().toString();
        if (!TextUtils.isEmpty(query) && !query.equals(lastQuery)) {
            lastQuery = query;
            requestSuggestions(query);
        }
    }

    public void requestSuggestions(String query) {
        if (presenter != null) {
            presenter.onTermSelected(query);
        }
    }

    @Override
    public void showNoResults(boolean visible) {
        if (layoutNoResult != null) {
            layoutNoResult.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Alpha is set to 0.5 on every call, whether the layout is shown or hidden.
            layoutNoResult.setAlpha(0.5f);
        }
    }

    @Override
    public void setKeyboardVisible(boolean visible, boolean withField) {
        if (visible) {
            if (withField) {
                UiHelper.showKeyboard(this, editTextSearch);
            } else {
                KeyboardHelper.showKeyboard(this);
            }
        } else {
            UiHelper.hideKeyboard(this, null);
            hideSuggestions();
        }
    }

    @Override
    public void setClearButtonHidden(boolean hidden) {
        if (imageClearSearch == null) {
            return;
        }
        if (hidden) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            imageClearSearch.setVisibility(View.INVISIBLE);
        } else {
            imageClearSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        if (layoutRoot == null || recyclerSuggestions == null) {
            return;
        }
        // Suggestions are hidden whenever the field is empty, even if the presenter sent some.
        if (editTextSearch.getText().toString().isEmpty() || suggestions == null ||
                suggestions.isEmpty()) {
            hideSuggestions();
        } else {
            // Cancelling a running fade-out triggers its end callback, which sets the row GONE, so
            // the check below then starts a fresh fade-in from alpha 0.
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            if (recyclerSuggestions.getVisibility() != View.VISIBLE) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(
                        recyclerSuggestions, "alpha", 0.0f, 1.0f).setDuration(200);
                animator.addListener(new VisibilityAnimatorListener(recyclerSuggestions, 1));
                animator.start();
            }
            // The whole list of suggestions is replaced on each call.
            List<ListItem> items = new ArrayList<>();
            for (String suggestion : suggestions) {
                items.add(new SuggestionDelegate.Suggestion(suggestion));
            }
            suggestionAdapter.setItems(items);
        }
    }

    @Override
    public void showRecentSearches(boolean visible, List<String> recents) {
        if (layoutRoot == null || recentSearchLayout == null) {
            return;
        }
        recentSearchLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (recentSearchLayout.getParent() != null) {
                ((ViewGroup) recentSearchLayout.getParent())
                        .removeView(recentSearchLayout);
            }
            if (recentAdapter != null) {
                List<ListItem> items = new ArrayList<>();
                for (String recent : recents) {
                    items.add(new RecentSearchDelegate.RecentSearchItem(recent));
                }
                recentAdapter.setItems(items);
            }
            layoutRoot.addView(recentSearchLayout);
        } else {
            layoutRoot.removeView(recentSearchLayout);
        }
    }

    @Override
    public void addResultCategory(SearchResult.Category result) {
        if (result != null && result.getItems() != null && !result.getItems().isEmpty()) {
            if (searchResults != null) {
                searchResults.add(result);
            }
            if (resultAdapters == null) {
                resultAdapters = new SparseArray<>();
            }
            int viewType = result.getType();
            DelegatesAdapter adapter = createAdapter(result.getItems(), viewType);
            ResultSection.addTo(this,
                    layoutRootContent,
                    getSectionTitle(viewType),
                    adapter,
                    recyclerScrollListener);
            resultAdapters.put(viewType, adapter);
        }
    }

    @Override
    public void showError(ApiException exception) {
        // Errors with code 26 are not shown, and no dialog is shown unless isActive() is true.
        if (exception.getErrorCode() != 26 && isActive()) {
            MessageDialogFragment.showApiException(exception, getSupportFragmentManager());
        }
    }

    @Override
    public void hideSuggestions() {
        // Runs only when the row is not already GONE and no fade-out is running, so repeated
        // calls do not restart the fade-out.
        if (recyclerSuggestions != null && recyclerSuggestions.getVisibility() != View.GONE
                && (hideAnimator == null || !hideAnimator.isRunning())) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    recyclerSuggestions, "alpha", 1.0f, 0.0f).setDuration(200);
            animator.addListener(new VisibilityAnimatorListener(recyclerSuggestions, 0));
            hideAnimator = animator;
            animator.start();
        }
    }

    /**
     * Delivered by EventBus between the register in onCreate and the unregister in onDestroy;
     * every row of every result adapter is rebound so it redraws.
     */
    @Subscribe
    public void onRestrictedEvent(RestrictedEvent event) {
        if (event == null || resultAdapters == null) {
            return;
        }
        int count = resultAdapters.size();
        for (int i = 0; i < count; i++) {
            DelegatesAdapter adapter =
                    resultAdapters.get(resultAdapters.keyAt(i));
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    @Override
    public void removeRecentSearch(String item, int position) {
        if (item == null) {
            return;
        }
        if (recentAdapter != null) {
            recentAdapter.removeItem(recentAdapter.getItem(position));
        }
        presenter.removeRecentSearch(item);
    }

    @Override
    public void clearRecentSearches() {
        if (recentAdapter != null) {
            recentAdapter.setItems((List<ListItem>) null);
        }
    }

    @Override
    public void onDialogResult(int requestCode, Bundle extras) {

    }

    @Override
    protected boolean isPlayerEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        FileLogger.log("[SaveInstanceState] SearchActivity.onResume()");
        super.onResume();
        if (presenter != null && editTextSearch != null) {
            presenter.resume(editTextSearch.getText().toString(), searchResults);
            editTextSearch.addTextChangedListener(textWatcher);
        }
        if (pendingTerm != null) {
            editTextSearch.setText(pendingTerm);
            if (presenter != null) {
                presenter.search(pendingTerm, true);
            }
            pendingTerm = null;
        }
    }

    @Override
    protected void onPause() {
        FileLogger.log("[SaveInstanceState] SearchActivity.onPause()");
        // Pairs with the attach in onResume, so the watcher does not pile up across pause and
        // resume cycles.
        editTextSearch.removeTextChangedListener(textWatcher);
        setKeyboardVisible(false, false);
        // The logged search is cleared only when the activity is really closing, not on a plain
        // pause.
        if (isFinishing()) {
            SearchHelper.clearLogSearch();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        FileLogger.log("[SaveInstanceState] SearchActivity.onDestroy()");
        // When finishing, the cached results are dropped so a later fresh launch does not restore
        // them; on recreation they stay for restoreCachedResults.
        if (isFinishing()) {
            FileLogger.log("[SaveInstanceState] SearchActivity finishing");
            App.getBundleHolder().removeShared(TAG);
        }
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        FileLogger.log("[SaveInstanceState] SearchActivity.onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        // Results go to the app-wide holder under TAG rather than into outState and are read back
        // by restoreCachedResults in the next onCreate; searchResults may still be null here if
        // nothing set it.
        Bundle bundleCache = new Bundle();
        bundleCache.putSerializable("search_result_items_tag", searchResults);
        App.getBundleHolder().putShared(TAG, bundleCache);
    }

}
