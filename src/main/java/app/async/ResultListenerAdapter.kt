/*
 * Makes onLoading and onError no-ops, so subclasses need only implement onSuccess.
 */
package app.async

abstract class ResultListenerAdapter<in T> : ResultListener<T> {
    override fun onLoading(loading: Boolean) { }
    override fun onError(result: Result2.Error<T>) { }
}
