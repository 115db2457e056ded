/*
 * Callback for loading start or stop; BaseFragment captures hosts implementing it.
 */
package app.home

interface LoadingListener {
    fun onLoading(isLoading: Boolean)
}
