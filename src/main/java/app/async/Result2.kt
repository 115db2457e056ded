package app.async

/**
 * Result2 wraps an API result and tells the consumer what type of information it contains
 * @param T the type of the result data
 *
 */
sealed class Result2<out T> {
    /**
     * A successful result
     * @property data the data that the API returned
     */
    data class Success<out T>(val data: T) : Result2<T>()
    /**
     * An error
     * @property data will still contain the data that the API returned along with the error messages
     */
    data class Error<out T>(val data: T) : Result2<T>()
}
