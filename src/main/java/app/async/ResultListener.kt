package app.async

/**
 * Listens for changes in the API call result and takes the appropriate action
 * @param T the type of the result data
 */
interface ResultListener<in T> {

    /**
     * Called when the API call starts or finishes loading
     * @param loading is the API call's state to be set to loading
     */
    fun onLoading(loading: Boolean)

    /**
     * Called in case of an error
     * @param result the error result is the error
     */
    fun onError(result: Result2.Error<T>)

    /**
     * Called in case of success
     * @param result the success could contain data in [Result2.Success.data]
     */
    fun onSuccess(result: Result2.Success<T>)
}
