/*
 * Wraps ApiClient calls for logout, listing profiles, creating a profile, looking up a profile and
 * updating favorite channels, and turns each ApiResponse into a Result2. An errorType of 0 becomes
 * Success carrying the response; any other value goes through toErrorResult from ApiRepository.
 * The first four methods each make a single call and map its result. updateFavorites also reads
 * and writes the shared channel registries and the Favorites store, handling the TV group before
 * the radio group.
 */
package app.account

import app.async.ApiRepository
import app.async.Result2
import app.model3.ChannelGroup
import app.session.ChannelRegistry
import app.session.ChannelRegistry2
import app.session.Favorites
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse

class ProfileRepository : ApiRepository<ApiResponse>() {

    fun logout(sessionId: String?): Result2<ApiResponse> {
        val response = ApiClient.logout(sessionId)
        return if (response.errorType == 0) {
            Result2.Success(response)
        } else {
            toErrorResult(response)
        }
    }

    fun listProfiles(): Result2<ApiResponse> {
        val response = ApiClient.listProfiles()
        return if (response.errorType == 0) {
            Result2.Success(response)
        } else {
            toErrorResult(response)
        }
    }

    fun addProfile(newProfileName: String, subscriberPassword: String): Result2<ApiResponse> {
        val response = ApiClient.addProfile(newProfileName, subscriberPassword)
        return if (response.errorType == 0) {
            Result2.Success(response)
        } else {
            toErrorResult(response)
        }
    }

    fun getProfile(profileGuid: Long): Result2<ApiResponse> {
        val response = ApiClient.getProfile(profileGuid)
        return if (response.errorType == 0) {
            Result2.Success(response)
        } else {
            toErrorResult(response)
        }
    }

    /**
     * Adds favorites already flagged in the registry to each requested list, changing the caller's
     * lists in place, then sends the full list for each group. For example, TV ids [5] with
     * registry favorites 3 and 5 become [5, 3]. A failed TV call returns at once and radio is
     * never sent. A failed radio call leaves the TV changes in place. With both lists empty no
     * request is made, and the default ApiResponse is returned as Success.
     */
    fun updateFavorites(
        favoriteTvChannelsToMove: ArrayList<Int>,
        favoriteRadioChannelsToMove: ArrayList<Int>
    ): Result2<ApiResponse> {
        // Stays the default instance unless a group is sent; otherwise it holds the response from
        // the last group sent, and that is what gets returned.
        var response = ApiResponse()
        if (favoriteTvChannelsToMove.isNotEmpty()) {
            val channelCount = ChannelRegistry2.getChannelCount()
            for (i in 0 until channelCount) {
                val channelTemp = ChannelRegistry2.getChannelAt(i)
                if (channelTemp.isFavorite && !favoriteTvChannelsToMove.contains(channelTemp.id)) {
                    favoriteTvChannelsToMove.add(channelTemp.id)
                }
            }
            response = ApiClient.setFavoriteChannels(
                ChannelGroup.TV,
                favoriteTvChannelsToMove
            )
            if (response.errorType == 0) {
                val iter: Iterator<Int> = favoriteTvChannelsToMove.iterator()
                while (iter.hasNext()) {
                    val favoriteChannelId = iter.next()
                    ChannelRegistry2.getChannel(favoriteChannelId).setFavorite(true)
                }
                // Local TV favorites are cleared only after the server has accepted the list and
                // the registry flags have been set.
                Favorites.clearTvFavorites()

            } else {
                return toErrorResult(response)
            }
        }

        if (favoriteRadioChannelsToMove.isNotEmpty()) {
            val channelCount = ChannelRegistry.getChannelCount()
            for (i in 0 until channelCount) {
                val channelTemp = ChannelRegistry.getChannel(i)
                if (channelTemp.isFavorite && !favoriteRadioChannelsToMove.contains(channelTemp.id)) {
                    favoriteRadioChannelsToMove.add(channelTemp.id)
                }
            }
            response = ApiClient.setFavoriteChannels(
                ChannelGroup.RADIO,
                favoriteRadioChannelsToMove
            )
            if (response.errorType == 0) {
                for (favoriteChannelId in favoriteRadioChannelsToMove) {
                    ChannelRegistry.getChannelOrEmpty(favoriteChannelId)
                        .setFavorite(true)
                }
                Favorites.clearRadioFavorites()
            } else {
                return toErrorResult(response)
            }
        }
        return Result2.Success(response)
    }
}
