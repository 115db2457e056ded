package repository

import app.async.ApiRepository
import app.async.Result2
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse

/**
 * VOD catalogue calls of the portal and the category lists. Each method runs its request on the
 * calling thread and wraps the response with toResult; call it off the main thread.
 */
class VodRepository : ApiRepository<ApiResponse>() {

    /**
     * The portal itself: its content categories and the root VOD categories. A null category id
     * asks for the root.
     */
    fun fetchVodPortal(categoryId: String?, includeSubcategoryContents: Boolean, positionFrom: Int, positionTo: Int): Result2<ApiResponse> {
        val response = ApiClient.getVodCategory(categoryId, includeSubcategoryContents, positionFrom, positionTo)
        return toResult(response)
    }

    /**
     * One page of several content categories at once, as a ContentCategoryResponse.
     */
    fun fetchContentCategories(categoryIds: List<Int>, positionFrom: Int, positionTo: Int, restricted: Boolean): Result2<ApiResponse> {
        val response = ApiClient.getCategory(categoryIds, positionFrom, positionTo, restricted)
        return toResult(response)
    }

    /**
     * One page of a single content category, as a ContentCategoryResponse.
     */
    fun fetchCategoryContents(categoryId: Int, positionFrom: Int, positionTo: Int, restricted: Boolean): Result2<ApiResponse> {
        val response = ApiClient.getCategory(categoryId, positionFrom, positionTo, restricted)
        return toResult(response)
    }

    /**
     * One page of a VOD category, as a VodResponse with its contents and subcategories.
     */
    fun fetchCategoryContents(categoryId: String?, includeSubcategoryContents: Boolean, positionFrom: Int, positionTo: Int): Result2<ApiResponse> {
        val response = ApiClient.getVodCategory(categoryId, includeSubcategoryContents, positionFrom, positionTo)
        return toResult(response)
    }

    /**
     * Playback positions newer than the given time, as a PlayPositionsResponse.
     */
    fun fetchPlayPositions(maxAge: Long): Result2<ApiResponse> {
        val response = ApiClient.listPlaybackPositions(maxAge)
        return toResult(response)
    }

    /**
     * The given VOD contents, as a VodResponse.
     */
    fun fetchVodContents(contentIds: HashSet<Int>): Result2<ApiResponse> {
        val response = ApiClient.getVodContent(contentIds)
        return toResult(response)
    }

    /**
     * The user's rented contents are kept in UserSession; this replaces that copy with a fresh one
     * from the platform. A failed request clears it.
     */
    fun clearCache() {
        ApiClient.getPurchasedVodContent()
    }
}
