/*
 * Saves a default reminder time in a coroutine. On success it updates the current profile, and it
 * reports loading, success or error to a ResultListener.
 */
package app.reminders

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import app.async.Result2
import app.async.ResultListener
import app.session.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.perception.android.net.ApiResponse

class RemindersTimeViewModel(
    private val remindersTimeRepository: RemindersTimeRepository,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope)
    : ViewModel() {

    fun setDefaultReminderTime(timeInMillis: Long, listener: ResultListener<ApiResponse>) {
        // The coroutine waits until the lifecycle is at least resumed; the listener receives
        // onLoading(true) before the request starts.
        lifecycleCoroutineScope.launchWhenResumed {
            listener.onLoading(true)

            // The request and every later listener callback run on the IO dispatcher.
            // onLoading(false) always follows onSuccess or onError.
            withContext(Dispatchers.IO) {
                val result = remindersTimeRepository.saveDefaultReminderTime(timeInMillis)

                if (result is Result2.Success) {
                    UserSession.getCurrentProfile()?.defaultReminderTime = timeInMillis
                    listener.onSuccess(result)
                    listener.onLoading(false)
                } else if (result is Result2.Error) {
                    listener.onError(result)
                    listener.onLoading(false)
                }
            }
        }
    }
}
