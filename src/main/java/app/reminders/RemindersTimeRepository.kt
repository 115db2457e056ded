/*
 * Saves the default reminder time through ApiClient and wraps the response as a Result2, using the
 * inherited errorType check.
 */
package app.reminders

import app.async.ApiRepository
import app.async.Result2
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse

class RemindersTimeRepository : ApiRepository<ApiResponse>() {

    fun saveDefaultReminderTime(timeInMillis: Long): Result2<ApiResponse> {
        val apiResponse = ApiClient.setDefaultReminderTime(timeInMillis)
        return toResult(apiResponse)
    }

}
