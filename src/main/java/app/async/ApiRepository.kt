package app.async

import tv.perception.android.net.ApiResponse

open class ApiRepository<T : ApiResponse> {

    protected fun toErrorResult(response: T): Result.Error<T> {
        return Result.Error(response)
    }

    /**
     * Only errorType 0 counts as success; any other value gives an Error wrapping the same
     * response.
     */
    protected fun toResult(response: T): Result<T> {
        @Suppress("MagicNumber")
        return if (response.errorType == 0) {
            Result.Success(response)
        } else {
            toErrorResult(response)
        }
    }
}
