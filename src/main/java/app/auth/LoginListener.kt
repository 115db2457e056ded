/*
 * Callback contract for login progress, success, and errors tagged with their login kind.
 */
package app.auth

import app.async.Result2
import tv.perception.android.net.ApiResponse

interface LoginListener {
    fun onLoading(loading: Boolean)
    fun onSuccess(success: Result2.Success<out ApiResponse>)
    fun onError(authType: AuthType, error: Result2.Error<*>)
}
