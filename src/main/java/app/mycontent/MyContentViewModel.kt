/*
 * Runs My Content requests through a MyContentRequests repository and reports each outcome to a
 * ResultListener. Each request sends onLoading(true), calls the repository on the IO dispatcher,
 * then switches to Main to send onSuccess or onError followed by onLoading(false). Loading
 * categories is a chain of two requests: fetch the category list, take the first My Content
 * category id, then fetch that category's contents and hand them to MyContentManager before
 * success is reported. Wrapper listeners in that chain filter loading events so the outer listener
 * gets one true at the start and one false at the end.
 */
package app.mycontent

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.async.Result2
import app.async.ResultListener
import app.model3.Feature
import app.session.SessionConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.perception.android.model.ApiContent
import tv.perception.android.model.Epg
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.CategoriesResponse
import tv.perception.android.net.ContentCategoryResponse

/**
 * ViewModel for My Content requests.
 *
 * @property myContentRepository The repository to use.
 */
@Suppress("unused")
class MyContentViewModel(private val listener: ResultListener<ApiResponse>, private val myContentRepository: MyContentRequests) : ViewModel() {

    /**
     * Get actual content instead of id's from My Content categories via the repository.
     *
     * @param categoryIDs A list of category id's to load.
     * @see getAllCategories
     */
    private fun getCategories(scope: CoroutineScope, categoryIDs: List<Int>, listener: ResultListener<ApiResponse>) {
        // A LifecycleCoroutineScope uses launchWhenStarted, so the request waits until the
        // lifecycle reaches STARTED and pauses while it is below that state. Any other scope
        // starts the request at once.
        if (scope is LifecycleCoroutineScope) {
            // Lifecycle-bound launch
            scope.launchWhenStarted {
                runGetCategories(categoryIDs, listener)
            }
        } else {
            scope.launch {
                runGetCategories(categoryIDs, listener)
            }
        }
    }

    /**
     * Chooses how to launch in the same way as getCategories, but for the request that lists all
     * categories.
     */
    private fun getAllCategories(scope: CoroutineScope, listener: ResultListener<ApiResponse>) {
        if (scope is LifecycleCoroutineScope) {
            // Lifecycle-bound launch
            scope.launchWhenStarted {
                runGetAllCategories(listener)
            }
        } else {
            scope.launch {
                runGetAllCategories(listener)
            }
        }
    }

    /**
     * onLoading(true) is sent on the caller's dispatcher before the switch to IO. toMutableList
     * hands the repository a new list, not the caller's list.
     */
    private suspend fun runGetCategories(categoryIDs: List<Int>, listener: ResultListener<ApiResponse>) {
        listener.onLoading(true)
        withContext(Dispatchers.IO) {
            val response = myContentRepository.getCategoryById(categoryIDs.toMutableList())
            // Callbacks run on Main, so the listener may update UI. onLoading(false) comes after
            // the result callback in both branches.
            withContext(Dispatchers.Main) {
                if (response is Result2.Success) {
                    listener.onSuccess(response)
                    listener.onLoading(false)
                } else if (response is Result2.Error) {
                    listener.onError(response)
                    listener.onLoading(false)
                }
            }
        }
    }

    private suspend fun runGetAllCategories(listener: ResultListener<ApiResponse>) {
        listener.onLoading(true)
        withContext(Dispatchers.IO) {
            // The categories property is read inside the IO context, so any work its getter does
            // stays off the main thread.
            val response = myContentRepository.categories
            withContext(Dispatchers.Main) {
                if (response is Result2.Success) {
                    listener.onSuccess(response)
                    listener.onLoading(false)
                } else if (response is Result2.Error) {
                    listener.onError(response)
                    listener.onLoading(false)
                }
            }
        }
    }

    /**
     * Add an epg to My Content.
     *
     * @param epg The epg to add to My Content
     */
    fun addEpgToMyContent(epg: Epg) {
        // viewModelScope is cancelled when the ViewModel is cleared, so a pending add sends no
        // callbacks after that.
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val response = myContentRepository.addEpg(epg)
                withContext(Dispatchers.Main) {
                    if (response is Result2.Success) {
                        listener.onSuccess(response)
                        listener.onLoading(false)
                    } else if (response is Result2.Error) {
                        listener.onError(response)
                        listener.onLoading(false)
                    }
                }
            }
        }
    }

    /**
     * The same function as [addEpgToMyContent] but for vod.
     */
    fun addVodToMyContent(vodContent: VodContent) {
        // Follows the same loading, IO and Main sequence as addEpgToMyContent.
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val response = myContentRepository.addVod(vodContent)
                withContext(Dispatchers.Main) {
                    if (response is Result2.Success) {
                        listener.onSuccess(response)
                        listener.onLoading(false)
                    } else if (response is Result2.Error) {
                        listener.onError(response)
                        listener.onLoading(false)
                    }
                }
            }
        }
    }

    /**
     * Load My Content categories.
     *
     * @see loadCategoriesInScope
     * @see getCategories
     * @see getAllCategories
     */
    fun loadCategories(){
        // Uses viewModelScope, which is never a LifecycleCoroutineScope, so both chained requests
        // start without waiting for a lifecycle state.
        loadCategoriesInScope(viewModelScope)
    }

    fun loadCategoriesInScope(coroutineScope: CoroutineScope) {
        // Without the MY_CONTENT feature nothing is requested, and the listener gets no callbacks
        // at all.
        if (SessionConfig.hasFeature(Feature.MY_CONTENT)) {
            getAllCategories(coroutineScope, object : ResultListener<ApiResponse> {
                // In this wrapper, loading is cleared before the error is reported. The
                // repository-level handlers use the opposite order.
                override fun onError(errorData: Result2.Error<ApiResponse>) {
                    listener.onLoading(false)
                    listener.onError(errorData)
                }

                override fun onLoading(loading: Boolean) {
                    // Only the start of the first request is passed on. The final false comes
                    // from the handlers below.
                    if (loading) {
                        listener.onLoading(true)
                    }
                }

                override fun onSuccess(result: Result2.Success<ApiResponse>) {
                    // A successful response that is not a CategoriesResponse ends loading without
                    // calling onSuccess.
                    if (result.data is CategoriesResponse) {
                        val categories = ArrayList<Int>()
                        // Only the first My Content category is used. For example, categories with
                        // ids 7 and 12 lead to a request for [7]. With a null or empty list the
                        // second request still runs, with an empty id list.
                        if (!result.data.myContentCategories.isNullOrEmpty()){
                            categories.add(result.data.myContentCategories[0].categoryId)
                        }

                        // The second request uses the same scope as the first, so a lifecycle
                        // scope again makes it wait for STARTED.
                        getCategories(coroutineScope,  categories, object : ResultListener<ApiResponse> {
                            override fun onError(errorData: Result2.Error<ApiResponse>) {
                                listener.onLoading(false)
                                listener.onError(errorData)
                            }

                            // Loading events from the second request are dropped, because the
                            // outer true has already been sent.
                            override fun onLoading(loading: Boolean) {}

                            override fun onSuccess(result: Result2.Success<ApiResponse>) {
                                if (result.data is ContentCategoryResponse) {
                                    val content = ArrayList<ApiContent>()
                                    // Only the contents of the first returned category are kept.
                                    // Null or missing contents leave the list empty, and that
                                    // empty list is still passed to setMyContent.
                                    if (!result.data.contentCategories.isNullOrEmpty()){
                                        result.data.contentCategories[0].contents?.let {
                                            content.addAll(it)
                                        }
                                    }
                                    // MyContentManager gets the new content before the listener is
                                    // told the chain succeeded.
                                    MyContentManager.actions.setMyContent(content)
                                }
                                // Unlike the first step, success is passed on even when the data
                                // is not a ContentCategoryResponse, in which case MyContentManager
                                // is not updated.
                                listener.onSuccess(result)
                                listener.onLoading(false)
                            }

                        })
                    } else {
                        listener.onLoading(false)
                    }
                }

            })
        }
    }

    /**
     * Remove a specific item from the users My Content.
     *
     * @param contentId The id of the item to remove
     */
    fun removeFromMyContent(contentId: Int) {
        // Sends the same onLoading, onSuccess or onError and onLoading(false) sequence as the add
        // methods, for removing a content id.
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val response = myContentRepository.removeProfileContent(contentId)
                withContext(Dispatchers.Main) {
                    if (response is Result2.Success) {
                        listener.onSuccess(response)
                        listener.onLoading(false)
                    } else if (response is Result2.Error) {
                        listener.onError(response)
                        listener.onLoading(false)
                    }
                }
            }
        }
    }

    /**
     * Update a specific item in the users My Content.
     *
     * @param contentId The contentId of the item to update
     * @param enabled Whether the item should be enabled or not.
     */
    fun updateMyContent(contentId: Int, enabled: Boolean) {
        // The enabled flag is passed unchanged to the repository, and callbacks follow the same
        // sequence as the other requests.
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val response = myContentRepository.updateProfileContent(contentId, enabled)
                withContext(Dispatchers.Main) {
                    if (response is Result2.Success) {
                        listener.onSuccess(response)
                        listener.onLoading(false)
                    } else if (response is Result2.Error) {
                        listener.onError(response)
                        listener.onLoading(false)
                    }
                }
            }
        }
    }

}
