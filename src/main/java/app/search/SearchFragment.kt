/*
 * Runs a search screen that puts an input card into the host activity's toolbar, with a horizontal
 * suggestion strip, a vertical list of result sections and a recent/popular search panel. Typing
 * reaches the presenter through the text watcher. The presenter answers through the SearchView
 * methods (showSuggestions, showResult, showSearchHistory, setEmptyState, onLoading), which update
 * the views. The toolbar card is re-added in onResume and detached in onPause, and launch
 * arguments can open an EPG, recording or VOD item over this screen when the view is created.
 * binding is set only between onCreateView and onDestroyView, so callbacks that may run later test
 * it first.
 */
package app.search

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TextKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import app.adapter.DataSource
import app.bottomnav.BoolSource
import app.cast.events.CastManager
import app.ui.binding.SearchFragmentBinding
import app.dialog.MessageDialogFragment
import app.home.BaseFragment
import app.home.HomeActivity
import app.model.items.ContentItem
import app.model.items.OnItemClickListener
import app.model3.Feature
import search.recent.RecentSearchAdapter
import search.recent.RecentSearchesDialog
import search.recent.RecentSearchFooterAdapter
import search.recent.RecentSearchTabAdapter
import app.navigation2.RecordingDetailFragment
import app.list.SpaceItemDecoration
import tv.perception.android.views.recyclerview.SwipeToDeleteCallback
import ii.RestrictedEvent
import app.rows.AdapterBuilder
import app.rows.AdapterList
import app.session.SessionConfig
import app.suggestion.SuggestionAdapter
import app.util2.GridLayouts
import app.util2.DeviceUtils
import app.util2.ToolbarStyler
import app.util2.UiHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import tv.perception.android.App
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiException
import tv.perception.android.player.PlayerController
import tv.perception.android.epg.EpgViewerFragment
import tv.perception.android.vod.content.details.mvp.details.VodDetails
import tv.perception.clients.mobile.android.R
import kotlin.math.roundToInt

class SearchFragment : BaseFragment(), SearchView, RecentSearchesDialog.RecentSearchesDialogListener, BoolSource, SectionAdapter.OnSeeAllClickListener, OnItemClickListener {
    /**
     * Holds the view binding from onCreateView until onDestroyView sets it to null. getBinding
     * throws through !! if it is read outside that window.
     */
    private var binding: SearchFragmentBinding? = null

    @Suppress("LateinitUsage")
    private lateinit var searchRecyclerView: RecyclerView

    @Suppress("LateinitUsage")
    private lateinit var searchRecyclerLayoutManager: LinearLayoutManager

    @Suppress("LateinitUsage")
    private lateinit var adapter: SectionAdapter

    @Suppress("LateinitUsage")
    private lateinit var searchView: View

    @Suppress("LateinitUsage")
    private lateinit var editTextSearch: EditText

    @Suppress("LateinitUsage")
    private lateinit var recentSearchViewRoot: View

    @Suppress("LateinitUsage")
    private lateinit var adapterRecentTrendingSearch: RecentSearchTabAdapter

    @Suppress("LateinitUsage")
    private lateinit var tabLayout: TabLayout

    @Suppress("LateinitUsage")
    private lateinit var noRecentSearchesLayout: View
    /**
     * Results shown so far, which onResume hands to presenter.onResultsRestored. Only non-empty
     * results are added here, and they are cleared when loading starts or the results are reset.
     */
    private val searchResults = ArrayList<SearchRepository.SearchResult>()

    /**
     * Backing list of the suggestion strip. showSuggestions replaces its items as a whole.
     */
    private var suggestionsAdapter: AdapterList<Any>? = null
    /**
     * The current fade-out of the suggestion strip. It is kept so that showSearchHome does not
     * stack a second fade-out and showSuggestions can cancel it.
     */
    private var hideAnimator: ObjectAnimator? = null

    /**
     * Text last passed to performSearch by submitSearch. It stops submitSearch from saving the
     * same text twice in a row.
     */
    private var lastQuery = ""

    /**
     * Value of the "term" argument. onResume uses it only when the field is empty.
     */
    private var initialTerm = ""

    /**
     * True from onCreateView until onPause. It lets the first resume of a new view run a search
     * even when the field already holds text.
     */
    private var viewCreated = false

    /**
     * Each scroll of the results submits the field text, which also closes the keyboard and drops
     * focus. The shadow shows while scrolling down (dy > 0) and hides otherwise. The text watcher
     * detaches this listener on every text change.
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            submitSearch()
            getBinding().shadow.view.visibility = if (dy > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * One presenter is created per fragment instance and released in onDestroy.
     */
    private val presenter: SearchPresenter = SearchPresenterImpl(this)

    /**
     * On the keyboard search action, the keyboard closes and the text is submitted and searched.
     * Returning true consumes the action, while any other action returns false and falls through
     * to default handling.
     */
    private val editorActionListener = TextView.OnEditorActionListener { v, actionId, _ ->
        return@OnEditorActionListener when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                setSearchActive(false, true)
                presenter.submitSearch(v.text.toString())
                presenter.search(v.text.toString(), false)
                true
            }
            else -> false
        }
    }

    /**
     * Puts the search card into the toolbar. The first call inflates it and caches its EditText.
     * Later calls detach the same card from its current parent before re-adding it, because a view
     * can have only one parent. The cast requires the host to be a HomeActivity.
     */
    private fun attachSearchView() {
        val activity = (activity as HomeActivity)

        if (!this::editTextSearch.isInitialized) {
            searchView = layoutInflater.inflate(R.layout.search_view_card, activity.toolbar, false)
            (searchView.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = DeviceUtils.dpToPx(activity, 16F).roundToInt()
            activity.toolbar?.addView(searchView)
            editTextSearch = searchView.findViewById<EditText>(R.id.editTextSearch)!!
        } else {
            UiHelper.detachFromParent(searchView)
            activity.toolbar?.addView(searchView)
        }
        // A false argument always turns toolbar elevation off here.
        updateToolbarElevation(false)
    }

    /**
     * Reads the launch arguments and may open a detail screen at once. Missing values fall back to
     * "" or -1, and -1 means "not given" for the content id, timestamp and position.
     */
    private fun readArguments() {
        var categoryId = ""
        // The label X lets an unknown category leave the whole block without opening anything.
        run X@{
            initialTerm = arguments?.getString("term") ?: ""
            categoryId = arguments?.getString("categoryId", "") ?: ""
            val contentId = arguments?.getInt("contentId", -1) ?: -1
            val startTimestamp = arguments?.getLong("startTimestamp", -1L) ?: -1L
            val position = arguments?.getLong("position", -1L) ?: -1L

            // Any category containing "epg-", for example "epg-5", is handled as "epg".
            if (categoryId.contains("epg-")) {
                categoryId = "epg"
            }

            // Nothing is opened while the fragment has no activity.
            activity?.let {
                when (categoryId) {
                    "epg", "channel" -> {
                        // Without a content id, the EPG and channel categories open nothing.
                        if (contentId != -1) {
                            // A timestamp of 0 or more opens that programme, using the same value
                            // as its start and end. Otherwise the channel guide opens.
                            if (startTimestamp >= 0) {
                                EpgViewerFragment.openEpg(requireActivity().supportFragmentManager, R.id.content_frame, Epg(0, contentId, startTimestamp, startTimestamp), null, null)
                            } else { // Open channel EPG
                                EpgViewerFragment.openChannelEpg(requireActivity().supportFragmentManager, R.id.content_frame, contentId, 0, null, null)
                            }
                            // Separately from the guide choice, a position of 0 or more also
                            // starts the channel in the fullscreen player at that position.
                            if (position >= 0) {
                                PlayerController.openChannelWithView(it, contentId, position, null, false, PlayerController.OpenMode.FULLSCREEN, null)
                            }
                        }
                    }
                    "pvr" -> {
                        // This branch builds a recording with only its id set and does not check
                        // contentId against -1.
                        val recording = PvrRecording()
                        recording.id = contentId
                        if (position >= 0) {
                            // With a position, the recording plays fullscreen through the parent
                            // manager. Otherwise its details open inside this fragment's own
                            // container.
                            RecordingDetailFragment.showInPlayer(parentFragmentManager, R.id.content_frame, recording, true, PlayerController.OpenMode.FULLSCREEN, position)
                        } else {
                            RecordingDetailFragment.show(childFragmentManager, R.id.search_fragment_container, recording, true)
                        }
                    }
                    "vod" -> {
                        // A VOD item with only its id set either starts playing at the position or
                        // opens its details from this fragment.
                        val vodContent = VodContent()
                        vodContent.id = contentId
                        if (position >= 0) { // Start from position
                            VodDetails.startWithPlayerMode(it, vodContent, PlayerController.OpenMode.FULLSCREEN, position, 0)
                        } else {
                            VodDetails.startFromFragment(it, this, vodContent, null, 0)
                        }
                    }
                    else -> return@X
                }
            }
        }
    }

    /**
     * Builds the recent/popular panel: an adapter with a footer delegate that opens the recent
     * searches dialog, a term delegate, tabs that switch the adapter mode, an empty-state view and
     * swipe-to-delete. The panel is inflated without a parent and joins the layout only through
     * showSearchHistory.
     */
    private fun setupRecentSearch() {
        val dataSource = DataSource<List<ContentItem>>()
        dataSource.addDelegate(RecentSearchFooterAdapter(View.OnClickListener {
            RecentSearchesDialog.show(childFragmentManager, null)
        }))
        // Clicking a term fills the field, closes the keyboard, runs the search and saves the term
        // as recent. Items that are not Strings are ignored.
        dataSource.addDelegate(RecentSearchAdapter(OnItemClickListener { _, item, _ ->
            if (item is String) {
                editTextSearch.requestFocus()
                setSearchText(item)
                setSearchActive(false, true)
                presenter.search(item, false)
                performSearch(item)
            }
        }, View.OnClickListener { v ->
            val term = v.tag as String
            // The second listener takes the term from the view tag and places it in the field for
            // editing with the keyboard open. clearResults empties the field first, and
            // setSearchText then writes the term without notifying the text watcher.
            editTextSearch.requestFocus()
            setSearchActive(true, true)
            clearResults()
            setSearchText(term)
        }))

        val items = ArrayList<ContentItem>()
        // The empty-state view shows when the mode is not 1 and there are no items. For example,
        // mode 0 with zero items shows it, while mode 1 never does.
        adapterRecentTrendingSearch = RecentSearchTabAdapter(items, dataSource, RecentSearchTabAdapter.TabChangeListener { itemCount, mode ->
            noRecentSearchesLayout.visibility = if (mode != 1 && itemCount == 0)
                View.VISIBLE else View.GONE
        })

        // Create the recent search view and its tabs
        recentSearchViewRoot = layoutInflater.inflate(R.layout.recent_search, null, false)
        // Starts hidden; showSearchHistory switches it on and off.
        recentSearchViewRoot.visibility = View.GONE
        tabLayout = recentSearchViewRoot.findViewById<TabLayout>(R.id.tabLayout)!!

        // The tab row appears only with PROFILES. Elevation may come back only without that
        // feature, and even then only under the focus rules of updateToolbarElevation.
        if (SessionConfig.isFeatureEnabled(Feature.PROFILES)) {
            tabLayout.visibility = View.VISIBLE
            updateToolbarElevation(false)
        } else {
            tabLayout.visibility = View.GONE
            updateToolbarElevation(true)
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The selected tab index is passed straight through as the adapter mode.
                adapterRecentTrendingSearch.setMode(tabLayout.selectedTabPosition)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        noRecentSearchesLayout = recentSearchViewRoot.findViewById<View>(R.id.noRecentSearchesLayout)!!

        val recyclerView = recentSearchViewRoot.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.adapter = adapterRecentTrendingSearch

        var itemTouchHelper: ItemTouchHelper? = null
        // The swipe helper is created only while a context is available.
        context?.let {
            itemTouchHelper = ItemTouchHelper(object : SwipeToDeleteCallback(
                    it,
                    RecentSearchAdapter.RecentSearchViewHolder::class.java,
                    UiHelper.getColorAttr(R.attr.colorFontError, it),
                    R.drawable.ic_button_delete,
                    R.dimen.listview_material__padding) {

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The position within the bound adapter is used both to look up the item and
                    // to remove it.
                    val index = viewHolder.bindingAdapterPosition
                    val model = adapterRecentTrendingSearch.getItem(index)
                    // The callback is set up for RecentSearchViewHolder, and the swiped item is
                    // cast to SearchTermItem.
                    onSearchTermRemoved((model as RecentSearchAdapter.SearchTermItem).term, index)
                }

                // Reports the list as empty in any mode other than 0.
                override fun isAdapterEmpty(): Boolean {
                    return adapterRecentTrendingSearch.mode != 0
                }
            })
        }
        itemTouchHelper?.attachToRecyclerView(recyclerView)
    }

    /**
     * Attaches the toolbar card, then sets up the results list, the suggestion strip and the field
     * listeners.
     */
    private fun setupSearch() {
        attachSearchView()
        GridLayouts.createDefaultLayout(getBinding().recyclerSuggestions)
        // The section adapter gets this fragment as both its see-all and item listener, plus a
        // scroll listener that submits the field text whenever a section's scroll state changes.
        adapter = SectionAdapter(requireActivity(), childFragmentManager, LinkedHashMap(), this, this, object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                submitSearch()
            }
        })
        searchRecyclerView = getBinding().sectionsRecyclerView
        searchRecyclerLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        searchRecyclerView.layoutManager = searchRecyclerLayoutManager
        searchRecyclerView.setNestedScrollingEnabled(true)
        // Keeps up to four off-screen section views ready for reuse.
        searchRecyclerView.setItemViewCacheSize(4)
        searchRecyclerView.adapter = adapter
        searchRecyclerView.addOnScrollListener(scrollListener)

        editTextSearch.setOnEditorActionListener(editorActionListener)
        editTextSearch.setOnClickListener {
            // A tap fades the suggestion strip back in over 200 ms only when the strip is hidden
            // and has items. The field is activated either way.
            if (getBinding().recyclerSuggestions.visibility != View.VISIBLE && getBinding().recyclerSuggestions.adapter?.itemCount ?: 0 > 0) {
                updateToolbarElevation(false)
                ObjectAnimator.ofFloat(getBinding().recyclerSuggestions, "alpha", 0f, 1f).setDuration(200).apply {
                    addListener(VisibilityAnimatorListener(getBinding().recyclerSuggestions, 1))
                }.start()
            }
            setSearchActive(true, true)
        }

        editTextSearch.setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(view, hasFocus)
        }

        // Input is capped at 256 characters.
        UiHelper.setMaxLength(editTextSearch, 256)

        with(getBinding().recyclerSuggestions) {
            layoutManager = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.space_around_small)))
            // With no item animator, replacing the suggestions does not animate.
            itemAnimator = null
        }

        val dataSource = DataSource<List<Any>>()
        // Picking a suggestion empties the field, fades out the strip and appends the text with
        // the watcher removed, so no new suggestion query starts. The term is then searched and
        // saved.
        dataSource.addDelegate(SuggestionAdapter(OnItemClickListener { _, item, _ ->
            val itemValue = (item as SuggestionAdapter.Suggestion).text
            clearResults()
            editTextSearch.removeTextChangedListener(textWatcher)
            showSearchHome()
            editTextSearch.append(itemValue)
            editTextSearch.addTextChangedListener(textWatcher)
            setSearchActive(false, true)
            presenter.search(itemValue, false)
            performSearch(itemValue!!)
        }))

        suggestionsAdapter = AdapterList(ArrayList(), dataSource)
        getBinding().recyclerSuggestions.adapter = suggestionsAdapter
    }

    /**
     * Elevation is turned on only when allowElevation is true and the field has focus with
     * suggestions hidden. With PROFILES the recent search view must also be hidden. A false
     * argument always turns elevation off.
     */
    private fun updateToolbarElevation(allowElevation: Boolean) {
        // For example, with allowElevation true, no PROFILES, focus held and suggestions GONE, the
        // result is true. The same case with suggestions VISIBLE gives false.
        val elevate = if (allowElevation) {
            if (SessionConfig.isFeatureEnabled(Feature.PROFILES)) editTextSearch.hasFocus() && getBinding().recyclerSuggestions.visibility != View.VISIBLE && recentSearchViewRoot.visibility != View.VISIBLE
            else getBinding().recyclerSuggestions.visibility != View.VISIBLE && editTextSearch.hasFocus()
        } else allowElevation
        (activity as? HomeActivity)?.setToolbarElevation(allowElevation && elevate)
    }

    /**
     * Callers that may run after onDestroyView test binding before calling this.
     */
    private fun getBinding(): SearchFragmentBinding {
        return binding!!
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        // The card drops its 8 dp elevation while focused and gets it back when focus leaves.
        searchView.elevation = if (hasFocus) 0f else DeviceUtils.dpToPx(view.context, 8F)
        updateToolbarElevation(hasFocus)
    }

    /**
     * Writes into the field with the watcher detached, so the presenter hears no query change.
     * Null leaves the field as it is. Empty text clears it, and any other text is set with the
     * cursor at the end.
     */
    fun setSearchText(text: String?) {
        if (text != null) {
            editTextSearch.removeTextChangedListener(textWatcher)
            if (text.isEmpty()) {
                editTextSearch.text.clear()
                // Also clears the key listener input state stored in the text.
                TextKeyListener.clear(editTextSearch.text)
            } else {
                editTextSearch.setText(text)
                editTextSearch.setSelection(text.length)
            }
            editTextSearch.addTextChangedListener(textWatcher)
        }
    }

    /**
     * Reselecting the tab activates the search field and shows the keyboard.
     */
    override fun onTabReselected(): Boolean {
        setSearchActive(true, true)
        return true
    }

    /**
     * Focus is always cleared first with the focus listener detached, so clearing it does not run
     * onFocusChanged; the listener is then restored. Active with a keyboard requests focus and
     * shows the keyboard, and active without one toggles it. Inactive hides the keyboard and calls
     * onFocusChanged(false) directly to restore the card elevation and turn off toolbar elevation.
     */
    override fun setSearchActive(active: Boolean, showSoftKeyboard: Boolean) {
        editTextSearch.onFocusChangeListener = null
        editTextSearch.clearFocus()
        editTextSearch.setOnFocusChangeListener { view, hasFocus ->
            onFocusChanged(view, hasFocus)
        }
        if (active) {
            if (showSoftKeyboard) {
                editTextSearch.requestFocus()
                UiHelper.showKeyboard(activity, editTextSearch)
            } else {
                UiHelper.toggleKeyboard(activity)
            }
        } else {
            UiHelper.hideKeyboard(activity, if (showSoftKeyboard) editTextSearch else null)
            editTextSearch.clearFocus()
            onFocusChanged(editTextSearch, false)
        }
    }

    /**
     * Goes through setSearchText, so the watcher is not notified and showSearchHome does not run
     * from here.
     */
    override fun clearResults() {
        setSearchText("")
    }

    /**
     * On every user edit, empty text fades out the suggestions, the results scroll listener is
     * detached, and the presenter gets the new term. Edits made through setSearchText, or while
     * the watcher is removed, skip all of this.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(seq: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {
            val term = seq.toString()
            if (term.isEmpty()) {
                showSearchHome()
            }
            searchRecyclerView.removeOnScrollListener(scrollListener)
            presenter.onQueryChanged(term)
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Submit the user's input (if not already).
     * **/
    fun submitSearch() {
        // The keyboard closes and focus drops even when nothing is submitted.
        setSearchActive(false, true)
        val query = editTextSearch.text.toString()
        // Empty text and a repeat of lastQuery are skipped. For example, submitting "news" twice
        // saves it once.
        if (!TextUtils.isEmpty(query) && query != lastQuery) {
            lastQuery = query
            performSearch(query)
        }
    }

    override fun showSearchHome() {
        // Fades the strip out over 200 ms only if the binding exists, the strip is not already
        // GONE and no fade-out is running.
        if (binding != null && getBinding().recyclerSuggestions.visibility != View.GONE && hideAnimator?.isRunning != true) {
            hideAnimator = ObjectAnimator.ofFloat(getBinding().recyclerSuggestions, "alpha", 1f, 0f).setDuration(200).apply {
                addListener(VisibilityAnimatorListener(getBinding().recyclerSuggestions, 0))
                start()
            }
        }
    }

    override fun showSuggestions(suggestions: List<String>?) {
        // The strip shows only when the field has text and there is at least one suggestion;
        // otherwise it fades out.
        if (editTextSearch.text.isNotEmpty() && !suggestions.isNullOrEmpty()) {
            // A running fade-out ends at once (GONE), so the fade-in below starts.
            hideAnimator?.cancel()
            if (getBinding().recyclerSuggestions.visibility != View.VISIBLE) {
                updateToolbarElevation(false)
                ObjectAnimator.ofFloat(getBinding().recyclerSuggestions, "alpha", 0f, 1f).setDuration(200).apply {
                    addListener(VisibilityAnimatorListener(getBinding().recyclerSuggestions, 1))
                }.start()
            }
            val items = ArrayList<Any>()
            for (s in suggestions) items.add(SuggestionAdapter.Suggestion(s))
            // Replaces the strip contents with one Suggestion per string, keeping their order.
            suggestionsAdapter?.items = items
        } else {
            showSearchHome()
        }
    }

    override fun showResult(searchResult: SearchRepository.SearchResult?) {
        // Null or empty results are dropped. Any other result is kept for restoring and passed to
        // the adapter as a section.
        if (searchResult != null && searchResult.items != null && searchResult.items.isNotEmpty()) {
            searchResults.add(searchResult)
            adapter.updateSection(searchResult)
        }
    }

    /**
     * When showing, the panel is detached from any old parent, filled from the lists (null counts
     * as empty), given a tab, and added to layoutRoot. When hiding, it is made GONE and removed.
     * Toolbar elevation is allowed only when hiding.
     */
    override fun showSearchHistory(show: Boolean, recent: List<String>?, popular: List<String>?) {
        recentSearchViewRoot.visibility = if (show) View.VISIBLE else View.GONE

        if (show) {
            if (recentSearchViewRoot.parent != null) {
                (recentSearchViewRoot.parent as ViewGroup).removeView(recentSearchViewRoot)
            }

            val recentItems = ArrayList<RecentSearchAdapter.SearchTermItem>()
            recent?.forEach {
                recentItems.add(RecentSearchAdapter.SearchTermItem(it))
            }

            val popularItems = ArrayList<RecentSearchAdapter.SearchTermItem>()
            popular?.forEach {
                popularItems.add(RecentSearchAdapter.SearchTermItem(it))
            }

            adapterRecentTrendingSearch.setRecentItems(recentItems)
            adapterRecentTrendingSearch.setPopularItems(popularItems)

            // If recent searches are empty, select popular tab
            if (recentItems.isEmpty() && popularItems.isNotEmpty()) {
                tabLayout.selectTab(tabLayout.getTabAt(1))
                adapterRecentTrendingSearch.setMode(tabLayout.selectedTabPosition)
            } else {
                // Either way, the adapter mode follows the tab that is selected at this point.
                adapterRecentTrendingSearch.setMode(tabLayout.selectedTabPosition)
            }

            getBinding().layoutRoot.addView(recentSearchViewRoot)
        } else {
            getBinding().layoutRoot.removeView(recentSearchViewRoot)
        }

        updateToolbarElevation(!show)
    }

    override fun onSearchTermRemoved(term: String?, position: Int) {
        // Null terms are ignored. Otherwise the item at that position is removed from the adapter
        // and the presenter deletes the term.
        if (term != null) {
            adapterRecentTrendingSearch.removeItem(adapterRecentTrendingSearch.getItem(position))
            presenter.deleteRecentSearch(term)
        }
    }

    override fun onHistoryCleared() {
        // Dropping the recent items and reapplying the current tab mode refreshes the visible
        // list.
        adapterRecentTrendingSearch.setRecentItems(null)
        adapterRecentTrendingSearch.setMode(tabLayout.selectedTabPosition)
    }

    fun performSearch(term: String) {
        // Only saves the term as recent. Callers start the search itself through presenter.search.
        presenter.saveRecentSearch(term)
    }

    override fun resetResults() {
        // Without a binding neither the sections nor the stored results are cleared.
        if (binding != null) {
            adapter.clearSections()
            searchResults.clear()
        }
    }

    override fun showLoadingStart() {
        // Clears only the stored results. The shown sections stay until resetResults.
        searchResults.clear()
    }

    override fun onLoading(loading: Boolean) {
        if (binding != null) {
            getBinding().throbber.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    override fun showError(e: ApiException?) {
        // Null errors and error code 26 show nothing. A dialog appears only while the fragment is
        // added and its state is not yet saved.
        if (e != null && e.getErrorCode() != 26) {
            if (!isStateSaved && isAdded) {
                MessageDialogFragment.showApiException(e, childFragmentManager)
            }
        }
    }

    override fun setEmptyState(showEmptyState: Boolean) {
        if (binding != null) {
            getBinding().noResult.root.visibility = if (showEmptyState) View.VISIBLE else View.GONE
            // The alpha is set to 0.5 whether the view is shown or hidden.
            getBinding().noResult.root.alpha = 0.5F
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupSearch must run first because it creates editTextSearch, which setupRecentSearch's
        // listeners and updateToolbarElevation read. readArguments runs last because it may open
        // another screen over this one.
        setupSearch()
        setupRecentSearch()
        readArguments()
        val activity = activity
        if (activity != null) {
            ToolbarStyler.styleToolbar(activity, getToolbar(), !UiHelper.isDarkTheme(activity))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays registered until onDestroy. onRestrictedEvent is the @Subscribe method that
        // receives the events.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Marks a fresh view, so the next onResume runs a search.
        viewCreated = true
        binding = SearchFragmentBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onResume() {
        super.onResume()
        App.trackScreenName(getString(R.string.GaSearch))
        // onPause detached the card, so it is added back to the toolbar here.
        attachSearchView()
        // hasText is true when the field already holds text. The field text then wins over
        // initialTerm, which only fills an empty field.
        val hasText = !TextUtils.isEmpty(editTextSearch.text)
        val query = if (hasText) editTextSearch.text.toString() else initialTerm
        // The presenter gets the query and the kept results before any new search.
        presenter.onResultsRestored(query, searchResults)
        editTextSearch.requestFocus()
        setSearchText(query)
        setSearchActive(false, true)
        // A search runs when the field was empty or the view is new. For example, field "abc" on a
        // resumed old view runs no search.
        if (!hasText || viewCreated) {
            presenter.search(query, false)
        }

        activity?.findViewById<Toolbar>(R.id.toolbar)?.let {
            CastManager.setCastMenuVisible(it.menu, false)
        }
        // Posted so that elevation is worked out after the focus and visibility changes made above
        // have been applied.
        view?.post { updateToolbarElevation(true) }
    }

    /**
     * Re-attaches the section adapter after the next layout, keeping the scroll state.
     **/
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself, so it runs only on the first layout after the
                // change.
                view?.removeOnLayoutChangeListener(this)
                // Saves the scroll state, sets the same adapter again so the views are rebuilt,
                // then restores the scroll state.
                val savedRecyclerViewState = searchRecyclerLayoutManager.onSaveInstanceState()
                searchRecyclerView.adapter = adapter
                searchRecyclerLayoutManager.onRestoreInstanceState(savedRecyclerViewState)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // A later resume of this same view does not force a search.
        viewCreated = false
        // Text changes while paused reach no presenter. setSearchText in onResume adds the watcher
        // back.
        editTextSearch.removeTextChangedListener(textWatcher)
        setSearchActive(false, true)
        // The search log is cleared only when the fragment is being removed.
        if (isRemoving) {
            SearchHelper.clearLogSearch()
        }
        activity as HomeActivity
        // The card leaves the toolbar so that other screens do not show it, and toolbar elevation
        // is turned back on.
        UiHelper.detachFromParent(searchView)
        if (activity is HomeActivity) {
            (activity as HomeActivity).setToolbarElevation(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The focus listener reads the binding through updateToolbarElevation, so it is dropped
        // before the binding is cleared.
        editTextSearch.onFocusChangeListener = null
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the event bus, then releases the presenter.
        EventBus.getDefault().unregister(this)
        presenter.onDestroy()
    }

    override fun isRootScreen(): Boolean {
        return true
    }

    override fun onItemClick(dataSourceId: Int, data: Any, view: View?) {
        // Opening an item first submits the field text, which closes the keyboard and saves the
        // term.
        submitSearch()
        activity?.let {
            AdapterBuilder.openItem(it, it.supportFragmentManager, R.id.content_frame, data, view)
        }
    }

    override fun onCommand(commandId: Int, payLoad: Bundle?) {
        // Removes this fragment from the parent manager, then commits a hide in a separate
        // transaction.
        parentFragmentManager.beginTransaction().remove(this@SearchFragment).commit()
        parentFragmentManager.beginTransaction().hide(this@SearchFragment).commit()
    }

    override fun onSeeAllClicked(requestId: Int, title: String, items: ArrayList<ContentItem>) {
        // See all opens a list in content_frame with the section title, items and request id.
        SeeAllNavigator.open(parentFragmentManager, R.id.content_frame, title, items, requestId)
    }

    /**
     * Refreshes all sections.
     **/
    @Subscribe
    fun onRestrictedEvent(restrictedEvent: RestrictedEvent?) {
        // Only while the binding exists, every section is rebound through notifyItemRangeChanged.
        if (restrictedEvent != null && binding != null) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    companion object {
        private val TAG = SearchFragment::class.java.name
        fun getTag() = TAG

        fun newInstance() = SearchFragment()

        fun createSearch() = newInstance()

        /**
         * A null term leaves "term" out. The arguments bundle is set either way.
         */
        fun createForQuery(term: String?): SearchFragment {
            val args = Bundle()
            if (term != null) {
                args.putString("term", term)
            }
            val fragment = newInstance()
            fragment.arguments = args
            return fragment
        }

        fun createForItem(term: String?, categoryId: String?, contentId: Int?): SearchFragment {
            return createForPlayback(term, categoryId, contentId, -1L, -1L)
        }

        /**
         * Stores the timestamp under "startTimestamp" for categories containing "epg-", and under
         * "position" otherwise, replacing the -1 set earlier. For example, "epg-5" with 1000 opens
         * that programme, while "vod" with 1000 plays from position 1000. Null becomes -1.
         */
        fun createForItemAt(term: String?, categoryId: String?, contentId: Int?, startTimestamp: Long?): SearchFragment {
            val fragment = createForItem(term, categoryId, contentId)
            fragment.arguments?.putLong(
                if (categoryId != null && categoryId.contains("epg-")) "startTimestamp"
                else "position",
                startTimestamp ?: -1L
            )
            return fragment
        }

        /**
         * Null ids and times are stored as -1, which readArguments treats as absent. The term and
         * category are stored even when null.
         */
        fun createForPlayback(term: String?, categoryId: String?, contentId: Int?, startTimestamp: Long?, position: Long?): SearchFragment {
            val args = Bundle()
            args.putString("term", term)
            args.putString("categoryId", categoryId)
            args.putInt("contentId", contentId ?: -1)
            args.putLong("startTimestamp", startTimestamp ?: -1L)
            args.putLong("position", position ?: -1L)
            val fragment = newInstance()
            fragment.arguments = args
            return fragment
        }
    }
}
