/*
 * Loads the contents of a video-on-demand category from the repository in pages of 25 on the IO
 * dispatcher, then switches to the main thread to report success or error to the listener.
 * `loadVodCategory` fetches one page at any offset without loading notifications.
 * `refreshVodCategory` fetches the first page and fills in the first page of each subcategory one
 * after another, and it signals loading true before and false after.
 */
package app.vod2

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import app.async.Result2
import app.async.ResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import repository.VodRepository
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.VodResponse

class VodContentListViewModel(
    private val vodRepository: VodRepository,
    private val coroutineScope: LifecycleCoroutineScope,
    private val listener: ResultListener<ApiResponse>
) : ViewModel() {

    /**
     * The range runs from offset to offset plus 25, so offset 50 asks for 50 to 75.
     */
    fun loadVodCategory(categoryId: String, leafOnly: Boolean, offset: Int) {
        coroutineScope.launch {
            withContext(Dispatchers.IO) {

                when (val result =
                    vodRepository.fetchCategoryContents(
                        categoryId,
                        leafOnly,
                        offset,
                        offset + 25
                    )) {
                    is Result2.Success -> {
                        // post-process data
                        val response = result.data as VodResponse
                        // Tagging the response with the category id lets the listener tell which
                        // category a page belongs to.
                        response?.vodCategoryId = categoryId

                        // callback on main thread
                        withContext(Dispatchers.Main) { listener.onSuccess(result) }
                    }

                    is Result2.Error -> withContext(Dispatchers.Main) { listener.onError(result) }
                }
            }
        }
    }

    fun refreshVodCategory(category: VodCategory) {
        // Called on the caller's thread before the coroutine starts, so the loading state appears
        // immediately.
        listener.onLoading(true)
        coroutineScope.launch {
            withContext(Dispatchers.IO) {
                // The first page is requested as leaf-only exactly when the category has no
                // subcategories.
                when (val result = vodRepository.fetchCategoryContents(
                    category.id,
                    !category.hasSubcategories(),
                    0,
                    25
                )) {
                    is Result2.Success -> {
                        val categoryResponse = result.data as VodResponse
                        // preload subcategories
                        if (!category.isSeriesListCategory && categoryResponse.hasSubcategories()) {
                            // Subcategories are fetched one at a time, so refresh time grows with
                            // their number. The objects inside the response are mutated, so the
                            // listener receives them already filled in. A failed subcategory fetch
                            // leaves that entry untouched and does not fail the refresh.
                            for (sub in categoryResponse.subcategories) {
                                // Here leaf-only is taken from the series-list flag, not from
                                // subcategory presence.
                                when (val subResult = vodRepository.fetchCategoryContents(
                                    sub.id, !sub.isSeriesListCategory, 0, 25
                                )) {
                                    is Result2.Success -> {
                                        val subcategoryResponse = subResult.data as VodResponse
                                        sub.contentList = subcategoryResponse.contents
                                        sub.totalContents = subcategoryResponse.totalContents
                                        sub.subcategories = subcategoryResponse.subcategories
                                    }
                                    is Result2.Error -> {
                                    }
                                }
                            }
                        }

                        // callback on main thread
                        withContext(Dispatchers.Main) {
                            // Loading is cleared before the result is delivered, on both the
                            // success and error paths.
                            listener.onLoading(false)
                            listener.onSuccess(result)
                        }
                    }
                    is Result2.Error -> {
                        withContext(Dispatchers.Main) {
                            listener.onLoading(false)
                            listener.onError(result)
                        }
                    }
                }
            }
        }
    }
}
