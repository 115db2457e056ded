/*
 * Loads and keeps fresh the category rows of a VOD portal screen, reporting progress, errors and
 * results to a VodPortalListener on the main dispatcher. A full refresh fetches the portal,
 * requests the first page of contents for the ordinary categories in one batch, then fills the
 * special rows (My Content, the root categories row and last watched) before delivering the whole
 * list. Repository calls run inside Dispatchers.IO blocks, and listener calls are switched back to
 * Dispatchers.Main. A main-looper Handler held in the companion object re-runs the refresh
 * periodically. After each successful refresh, the next run is rescheduled using a delay derived
 * from the user's VOD availability.
 */
package app.vod.category

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import app.model.items.ContentItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util2.FileLogger
import app.mycontent.MyContentManager
import repository.VodRepository
import app.async.Result2.Error
import app.async.Result2.Success
import app.session.Session
import app.session.SessionConfig
import app.session.UserSession
import tv.perception.android.App
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.ContentCategoryResponse
import tv.perception.android.net.PlayPositionsResponse
import tv.perception.android.net.VodResponse
import tv.perception.clients.mobile.android.R
import app.model3.Feature
import app.model3.HomeSection
import app.model3.StreamType
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet

class VodPortalViewModel(
    private val vodRepository: VodRepository,
    private val coroutineScope: CoroutineScope,
    private var listener: VodPortalListener
) : ViewModel() {

    /**
     * Guards against overlapping refreshes. It is set to true inside the launched coroutine, and
     * set back to false on the main dispatcher when a refresh path finishes.
     */
    private var refreshing = false
    /**
     * Delay used by updatePeriodicRefresh. It starts at 0, so calling updatePeriodicRefresh before
     * any refresh posts a run that fires immediately. Each refresh resets it to 5 minutes and may
     * lower or raise it from the user's content expiry.
     */
    private var refreshDelay = 0L

    /**
     * Starts the cycle with a first run after 5 minutes rather than immediately. Clearing pending
     * messages first means repeated calls leave only one scheduled runnable.
     */
    fun startPeriodicRefresh() {
        FileLogger.log("[VOD][ViewModel] startPeriodicRefresh")

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed(RefreshRunnable(), MILLIS_5_MINUTES)
    }

    /**
     * Cancels every pending run on the shared handler and drops it. A later start or update then
     * creates a fresh main-looper Handler.
     */
    fun stopPeriodicRefresh() {
        FileLogger.log("[VOD][ViewModel] stopPeriodicRefresh")

        handler?.removeCallbacksAndMessages(null)

        handler = null
    }

    /**
     * Replaces any pending run with one that fires after refreshDelay. This also replaces the
     * 5-minute repost that RefreshRunnable.run queues.
     */
    fun updatePeriodicRefresh() {
        FileLogger.log("[VOD][ViewModel] updatePeriodicRefresh")
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }

        handler?.removeCallbacksAndMessages(null)

        handler?.postDelayed(RefreshRunnable(), refreshDelay)
    }

    /**
     * Requests the next page of one category, passing currentItemCount and currentItemCount +
     * PAGINATION_LIMIT. For example, 25 items already shown gives 25 and 50.
     */
    fun loadMore(categoryId: Int, currentItemCount: Int) {
        FileLogger.log("[VOD][ViewModel] loadMore")

        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                val responseCategory = vodRepository.fetchCategoryContents(categoryId, currentItemCount, currentItemCount + PAGINATION_LIMIT, true)
                when (responseCategory) {
                    is Success -> {
                        val response = responseCategory.data as ContentCategoryResponse
                        // Copies each category's vod list into responseData, the field the
                        // listener reads items from.
                        response.contentCategories?.forEach {
                            it.responseData = it.vod as List<ContentItem>
                        }
                        withContext(Dispatchers.Main) {
                            // Delivered with a null delay and isRefreshCall false, which marks the
                            // result as a page append rather than a full refresh.
                            listener.onContentCategoriesLoaded(response.contentCategories, null, false)
                        }
                    }

                    is Error -> {
                        FileLogger.log("[VOD][ViewModel] loadMore error")
                        // The error payload is cast to ContentCategoryResponse and wrapped in a
                        // new Error for the listener.
                        val errorResponse = responseCategory.data as ContentCategoryResponse
                        withContext(Dispatchers.Main) {
                            listener.onError(Error(errorResponse))
                        }
                    }
                }
            }
        }
    }

    /**
     * Full reload of the portal. It returns at once if a refresh is already running, so timer
     * ticks that overlap a slow refresh are dropped.
     */
    fun refreshVodPortalData() {
        FileLogger.log("[VOD][ViewModel] refreshVodPortalData isAlreadyRefreshingVodData=$refreshing")

        if (refreshing) {
            return
        }

        // Reset before each refresh, so the 5-minute interval applies unless a shorter or longer
        // expiry is found below.
        refreshDelay = MILLIS_5_MINUTES
        coroutineScope.launch {
            listener.onLoading(true)
            refreshing = true
            withContext(Dispatchers.IO) {
                val responseCategories = vodRepository.fetchVodPortal(null, false, 0, 0)
                when (responseCategories) {
                    is Success -> {
                        val categories = ArrayList<ApiContentCategory>()

                        (responseCategories.data as? VodResponse)?.let {
                            // check if MyContent is enabled
                            if (SessionConfig.isFeatureEnabled(Feature.MY_CONTENT)) {
                                if (MyContentManager.vodCount > 0) {
                                    // My Content is offered only when the feature is enabled and
                                    // the manager reports at least one item. It becomes a
                                    // subcategory rather than a row.
                                    val myContent = VodCategory().apply {
                                        name = App.getAppContext().getString(R.string.MyContent)
                                        id = MY_CONTENT_CATEGORY_ID
                                    }

                                    if (it.subcategories == null) {
                                        it.subcategories = ArrayList<VodCategory>()
                                    }
                                    // Inserted at index 0 so it is the first subcategory. These
                                    // subcategories are attached to the root categories row
                                    // further down.
                                    it.subcategories.add(0, myContent)
                                }
                            }


                            if (it.contentCategories?.isNotEmpty() == true) {
                                val ids = ArrayList<Int>()
                                // Every category is kept in the portal's order. Only the ordinary
                                // ones have their ids sent in the batch request; the root and
                                // last-watched rows are filled later from other sources.
                                for (category in it.contentCategories) {

                                    when (category.type) {
                                        HomeSection.VOD_ROOT_CATEGORIES,
                                        HomeSection.LAST_WATCHED,
                                        HomeSection.RENTED_CONTENT -> {
                                            // these category types are not requested with the category contents
                                        }

                                        else -> {
                                            ids.add(category.categoryId)
                                        }
                                    }
                                    categories.add(category)
                                }

                                // One batch call fetches the first PAGINATION_LIMIT items for each
                                // collected id.
                                val responseContents = vodRepository.fetchContentCategories(ids, 0, PAGINATION_LIMIT, true)
                                when (responseContents) {
                                    is Success -> {
                                        (responseContents.data as ContentCategoryResponse).contentCategories?.forEach { response ->
                                            val categoryIndex = categories.indexOfFirst { it.categoryId == response.categoryId }
                                            val category = categories[categoryIndex]
                                            category.responseData = response.vod as List<ContentItem>
                                            categories[categoryIndex].totalContents = response.totalContents
                                        }

                                        // A row whose categoryId equals the My Content profile id
                                        // gets its full contents, fetched separately with the last
                                        // argument false.
                                        val myContentIndex = categories.indexOfFirst { it.categoryId == MyContentManager.profileId }
                                        if (myContentIndex >= 0) {
                                            if (categories.filter { it.categoryId == MyContentManager.profileId }.isNotEmpty()) {
                                                val myContentResponse = vodRepository.fetchCategoryContents(MyContentManager.profileId, 0, 0, false)
                                                when (myContentResponse) {
                                                    is Success -> {
                                                        val myContentData = myContentResponse.data as ContentCategoryResponse
                                                        // Keeps MyContentManager in step with the fetched
                                                        // list, then replaces the whole row object with the
                                                        // response's first category.
                                                        MyContentManager.setContents(myContentData.contentCategories[0].contents)

                                                        categories[myContentIndex] = myContentData.contentCategories[0]
                                                        categories[myContentIndex].apply {
                                                            this.responseData = myContentData.contentCategories[0].vod as? List<ContentItem>
                                                        }
                                                    }
                                                    is Error -> {
                                                        // the category keeps the contents loaded above
                                                    }
                                                }
                                            }
                                        }

                                        // If the portal sent no root categories row, a named one
                                        // is inserted at position 0. From here on the list always
                                        // has a root row carrying the portal's subcategories.
                                        var rootCategoryIndex = categories.indexOfFirst { cat -> cat.type == HomeSection.VOD_ROOT_CATEGORIES }
                                        if (rootCategoryIndex == -1) {
                                            val rootCategory = ApiContentCategory().apply {
                                                name = App.getAppContext().getString(R.string.Categories)
                                                type = HomeSection.VOD_ROOT_CATEGORIES
                                            }
                                            categories.add(0, rootCategory)
                                            rootCategoryIndex = 0
                                        }
                                        if (rootCategoryIndex >= 0) {
                                            categories[rootCategoryIndex].vodCategories = it.subcategories
                                        }

                                        // fill VOD_ROOT_CATEGORIES with the user's VOD contents; the next refresh follows their availability
                                        rootCategoryIndex = categories.indexOfFirst { category -> category.type == HomeSection.VOD_ROOT_CATEGORIES }
                                        if (rootCategoryIndex >= 0) {
                                            if (Session.isLoggedIn()) {
                                                vodRepository.clearCache()

                                                // Zero means no positive remaining time has been
                                                // seen yet. Each item's availability end is compared
                                                // against the current time.
                                                var earliestExpiry = 0L
                                                UserSession.getVodContents()?.forEach {
                                                    val remaining = it.getAvailableUntil() - System.currentTimeMillis()
                                                    // Items whose availability has already ended are
                                                    // skipped; with none left the 5-minute interval stays.
                                                    // For example, an item available for 90 more seconds
                                                    // gives a delay of 90000 ms.
                                                    if (remaining > 0 && (earliestExpiry == 0L || remaining < earliestExpiry)) {
                                                        earliestExpiry = remaining
                                                    }
                                                }
                                                if (earliestExpiry > 0) {
                                                    // Any positive expiry replaces the 5-minute default,
                                                    // even a longer one. For example, 20 minutes
                                                    // remaining gives a delay of 1200000 ms.
                                                    refreshDelay = earliestExpiry
                                                }

                                                // The root row shows the user's own VOD contents,
                                                // and totalContents is 0 when that list is null.
                                                val rootCategories = UserSession.getVodContents() as? List<ContentItem>
                                                categories[rootCategoryIndex].responseData = rootCategories
                                                categories[rootCategoryIndex].totalContents = rootCategories?.size ?: 0
                                            }
                                        }

                                        // LAST_WATCHED
                                        val indexLastWatched: Int = categories.indexOfFirst { category -> category.type == HomeSection.LAST_WATCHED }
                                        // Last watched is loaded synchronously here, which is
                                        // possible because this code already runs on the IO
                                        // dispatcher.
                                        if (indexLastWatched >= 0) {
                                            val contents = fetchLastWatchedContents() as? List<ContentItem>
                                            categories[indexLastWatched].responseData = contents
                                            categories[indexLastWatched].totalContents = contents?.size ?: 0
                                        }

                                        // Results and the new delay are delivered together.
                                        // updatePeriodicRefresh then swaps the pending run for one
                                        // after refreshDelay, and refreshing is cleared last.
                                        withContext(Dispatchers.Main) {
                                            listener.onContentCategoriesLoaded(categories, refreshDelay, true)
                                            listener.onLoading(false)
                                            updatePeriodicRefresh()
                                            refreshing = false

                                        }


                                    }

                                    is Error -> {
                                        // On a failed batch request the schedule is left as it
                                        // was, so the 5-minute repost queued by a timer run stays
                                        // in place.
                                        val errorResponse = responseContents.data as ContentCategoryResponse
                                        withContext(Dispatchers.Main) {
                                            listener.onError(Error(errorResponse))
                                            listener.onLoading(false)
                                            refreshing = false
                                        }
                                    }
                                }

                            } else {
                                // An empty portal still counts as a completed refresh: null
                                // categories are delivered, and the next run is scheduled with the
                                // default 5 minutes.
                                withContext(Dispatchers.Main) {
                                    listener.onContentCategoriesLoaded(null, null, true)
                                    listener.onLoading(false)
                                    updatePeriodicRefresh()
                                    refreshing = false
                                }
                            }
                        }
                    }

                    is Error -> {
                        withContext(Dispatchers.Main) {
                            // A portal failure forwards the repository's Error unchanged instead
                            // of wrapping it.
                            listener.onError(responseCategories)
                            listener.onLoading(false)
                            refreshing = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the feature is off, the user is logged out or on a guest profile, or
     * either request fails. It returns an empty list when the contents request succeeds but
     * carries no contents. It is called only from IO-dispatcher blocks in this class.
     */
    private fun fetchLastWatchedContents(): ArrayList<VodContent>? {
        var lastWatchedVodContent: ArrayList<VodContent>? = null

        if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS) && Session.isLoggedIn() && !UserSession.isGuestProfile()) {
            val calendar = Calendar.getInstance()
            // Minus 720 hours, so only play positions from the last 30 days are requested.
            calendar.add(Calendar.HOUR_OF_DAY, -1 * 24 * 30)

            val responseContents = vodRepository.fetchPlayPositions(calendar.timeInMillis)
            when (responseContents) {
                is Success -> {
                    val playPositions = (responseContents.data as PlayPositionsResponse).positions
                    // With no positions, null is returned rather than an empty list.
                    if (playPositions.isNullOrEmpty()) {
                        return lastWatchedVodContent
                    }
                    // Sorted in place by the positions' natural ordering before any ids are read.
                    playPositions.sort()

                    val contentIds = ArrayList<Int>()
                    for (playPosition in playPositions) {
                        if (playPosition.type == StreamType.VOD) {
                            contentIds.add(playPosition.contentId)
                        }
                    }


                    // Duplicate ids collapse in the set, so positions for contents 7, 7 and 9
                    // request only 7 and 9.
                    val vodContentIds = HashSet<Int>()
                    for (id in contentIds) {
                        vodContentIds.add(id)
                    }
                    val responseVodContent = vodRepository.fetchVodContents(vodContentIds)
                    when (responseVodContent) {
                        is Success -> {
                            val vodContents = (responseVodContent.data as VodResponse).contents

                            lastWatchedVodContent = ArrayList<VodContent>()
                            // The output follows the order of the contents response, not the
                            // sorted positions. A content is added once per matching VOD position,
                            // so two positions for the same id add it twice.
                            vodContents?.let { contents ->
                                for (vodContent in contents) {
                                    for (playPosition in playPositions) {
                                        if (playPosition.type == StreamType.VOD) {
                                            if (playPosition.contentId == vodContent.id) {
                                                lastWatchedVodContent?.add(vodContent)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        is Error -> {
                            lastWatchedVodContent = null
                        }
                    }
                }

                is Error -> {
                    lastWatchedVodContent = null
                }
            }
        }

        return lastWatchedVodContent
    }

    /**
     * Uses the main listener only for the loading state, and hands the result, possibly null, to
     * the separate callback on the main dispatcher.
     */
    fun refreshLastWatched(lastWatchedListener: LastWatchedListener) {
        coroutineScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val vodContents = fetchLastWatchedContents()
                withContext(Dispatchers.Main) {
                    listener.onLoading(false)
                    lastWatchedListener.onLastWatchedLoaded(vodContents)
                }
            }
        }
    }

    /**
     * Callback for refreshLastWatched; it receives null when last watched could not be loaded.
     */
    interface LastWatchedListener {
        fun onLastWatchedLoaded(vodContent: ArrayList<VodContent>?)
    }

    /**
     * Receives every result of this view model on the main dispatcher.
     */
    interface VodPortalListener {

        fun onLoading(isLoading: Boolean)

        fun onError(error: Error<out ApiResponse>)

        /**
         * refreshDelay is the next refresh interval for full refreshes and null otherwise;
         * isRefreshCall is false only for loadMore pages.
         */
        fun onContentCategoriesLoaded(categories: List<ApiContentCategory>?, refreshDelay: Long?, isRefreshCall: Boolean)
    }


    /**
     * Inner class, so each run drives the refresh of the view model that created it.
     */
    private inner class RefreshRunnable : Runnable {
        override fun run() {
            FileLogger.log("[VOD][ViewModel] RefreshRunnable.run")

            // The refresh only launches a coroutine and returns, so the 5-minute repost below is
            // queued first. A successful refresh later replaces it through updatePeriodicRefresh.
            refreshVodPortalData()

            handler?.removeCallbacksAndMessages(null)
            handler?.postDelayed(this, MILLIS_5_MINUTES)
        }

    }


    companion object {
        /**
         * Id of the My Content entry that is added in front of the root categories.
         */
        const val MY_CONTENT_CATEGORY_ID = "fAvORITe_caTegoRY_7337_kr/jd=_k62h7j"

        /**
         * Default period of the refresh cycle and the delay restored at the start of each refresh.
         */
        private const val MILLIS_5_MINUTES = 300000L
        /**
         * Page size for both the first batch of each category and every loadMore request.
         */
        private const val PAGINATION_LIMIT = 25

        /**
         * Held in the companion object, so one Handler is shared by all instances of this view
         * model. Stopping the cycle in one instance cancels runs posted by any other.
         */
        var handler: Handler? = null
            private set
    }
}
