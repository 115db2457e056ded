/*
 * Wraps the PVR network calls of ApiClient, covering PVR information, albums, recent recordings,
 * one album's recordings and schedules, into Result2 values through the inherited toResult. Each
 * method runs its request directly and returns the wrapped outcome. The two recording calls also
 * send the maximum content image width and height read from dimension resources.
 */
package app.pvr.sections

import app.async.ApiRepository
import app.async.Result2
import app.util2.UiHelper
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse
import tv.perception.clients.mobile.android.R

class PvrDataSource : ApiRepository<ApiResponse>() {

    fun loadPvrInformation(): Result2<ApiResponse> {
        return toResult(ApiClient.getPvrInformation())
    }

    fun loadAlbums(): Result2<ApiResponse> {
        // Delegates with a null owner GUID, so both album loaders share one request path.
        return loadAlbumsForOwner(null)
    }

    fun loadAlbumsForOwner(ownerProfileGuid: String?): Result2<ApiResponse> {
        return toResult(ApiClient.listAlbums(ownerProfileGuid))
    }

    fun loadRecentRecordings(): Result2<ApiResponse> {
        // Image size limits come from the content_image_max dimensions, converted by UiHelper, and
        // are sent with the request.
        return toResult(
            ApiClient.listRecentRecordings(
                UiHelper.getDimensionOffset(R.dimen.content_image_max_width),
                UiHelper.getDimensionOffset(R.dimen.content_image_max_height)
            )
        )
    }

    fun loadRecordings(albumId: String, ownerProfileGuid: String): Result2<ApiResponse> {
        return toResult(
            ApiClient.listRecordings(
                albumId,
                ownerProfileGuid,
                UiHelper.getDimensionOffset(R.dimen.content_image_max_width),
                UiHelper.getDimensionOffset(R.dimen.content_image_max_height)
            )
        )
    }

    fun loadSchedules(): Result2<ApiResponse> {
        return toResult(ApiClient.listSchedules())
    }
}
