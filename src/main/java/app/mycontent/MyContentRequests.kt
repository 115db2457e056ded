/*
 * Wraps ApiClient calls for saved content and turns each response into a Result2 through the
 * inherited toResult. Each method returns its result directly once ApiClient returns, so callers
 * wait on the call.
 */
package app.mycontent

import app.async.ApiRepository
import app.async.Result2
import app.model3.BrowseKind
import app.model3.ChannelKind
import app.session.ChannelRegistry2
import tv.perception.android.model.Channel
import tv.perception.android.model.Epg
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiAddProfileContent
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.CategoriesResponse
import tv.perception.android.net.ContentCategoryResponse

class MyContentRequests : ApiRepository<ApiResponse>() {
    /**
     * Shared by the Epg and VOD paths; for VOD the channel kind and both times are null.
     */
    private fun addProfileContent(browseKind: BrowseKind, channelKind: ChannelKind?, id: Int, startTime: Long?, endTime: Long?): Result2<ApiResponse> {
        val content: ApiAddProfileContent = ApiClient.addProfileContent(browseKind, channelKind, id, startTime, endTime)
        return toResult(content)
    }

    fun addEpg(epg: Epg): Result2<ApiResponse> {
        // Sends the programme's channel type and id plus its start and end, not an id of the
        // programme itself.
        val channel: Channel = ChannelRegistry2.getChannel(epg.channelId)
        return addProfileContent(BrowseKind.EPG, channel.type, channel.id, epg.start, epg.end)
    }

    fun addVod(vodContent: VodContent): Result2<ApiResponse> {
        return addProfileContent(BrowseKind.VOD, null, vodContent.id, null, null)
    }

    /**
     * Every read calls ApiClient again; no result is cached.
     */
    val categories: Result2<ApiResponse>
        get() {
            val result: CategoriesResponse = ApiClient.getCategories(false)
            return toResult(result)
        }

    fun getCategoryById(categoryIds: MutableList<Int>): Result2<ApiResponse> {
        val result: ContentCategoryResponse = ApiClient.getCategory(categoryIds, false)
        return toResult(result)
    }

    fun removeProfileContent(profileContentId: Int): Result2<ApiResponse> {
        val result: ApiResponse = ApiClient.removeProfileContent(profileContentId)
        return toResult(result)
    }

    fun updateProfileContent(profileContentId: Int, isMyContent: Boolean): Result2<ApiResponse> {
        val result: ApiResponse = ApiClient.updateProfileContent(profileContentId, isMyContent)
        return toResult(result)
    }
}
