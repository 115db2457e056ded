/*
 * Turns an API response into a Result2. An errorType of 0 becomes Success, and any other value
 * becomes Error.
 */
package app.async

import tv.perception.android.net.ApiResponse

open class ApiRepository<T : ApiResponse> {

    protected fun toErrorResult(response: T): Result2.Error<T> {
        return Result2.Error(response)
    }

    protected fun toResult(response: T): Result2<T> {
        // Every nonzero errorType, negative ones included, takes the Error branch.
        @Suppress("MagicNumber")
        return if (response.errorType == 0) {
            Result2.Success(response)
        } else {
            toErrorResult(response)
        }
    }
}
