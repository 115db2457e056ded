/*
 * A view model that runs profile requests through a ProfileRepository and reports each outcome to
 * a ResultListener. These requests add, list, select and log out profiles, and upload locally
 * stored favorites. Every request method launches a coroutine in the injected lifecycle scope,
 * calls the repository on the IO dispatcher, and then switches to the Main dispatcher to call the
 * listener. Loading is turned on before a request where a method does so, and turned off on every
 * path that reaches the listener. Adding a profile chains into selecting it, so the caller sees
 * one loading span across both requests.
 */
package app.account

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import app.async.Result2
import app.async.ResultListener
import app.session.Favorites
import app.util2.FileLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.ProfileAddResponse

/**
 * Work launched here waits until the lifecycle is at least STARTED, so a call made while the
 * screen is stopped runs only after it restarts.
 */
class SelectProfileViewModel(
    private val selectProfileRepository: ProfileRepository,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope)
    : ViewModel() {

    fun addProfile(newProfileName: String, subscriberPassword: String, listener: ResultListener<ApiResponse>) {
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                // A blank name, such as "  ", stops the request before the repository is reached.
                // The listener gets neither onSuccess nor onError, only the end of loading.
                if (newProfileName.isBlank()) {
                    FileLogger.log("[SELECT_PROFILE] addProfile error: profile name is empty!")
                    withContext(Dispatchers.Main) { listener.onLoading(false) }
                    // This return leaves only the IO block, which skips the repository call and
                    // the result handling below it.
                    return@withContext
                }

                val addProfileResult: Result2<ApiResponse> = selectProfileRepository.addProfile(newProfileName, subscriberPassword)

                withContext(Dispatchers.Main) {
                    // On success, loading is not turned off here. selectProfile turns it on again
                    // and ends it after fetching the new profile, and the success data must be a
                    // ProfileAddResponse for its profileGuid to be read.
                    when (addProfileResult) {
                        is Result2.Success -> {
                            // Select the newly added profile
                            selectProfile((addProfileResult.data as ProfileAddResponse).profileGuid, listener)
                        }
                        is Result2.Error -> {
                            listener.onError(addProfileResult)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks whether any TV or radio channels are stored locally
     */
    fun hasChannels(): Boolean {
        val tvChannels = Favorites.getTvFavorites()
        val radioChannels = Favorites.getRadioFavorites()
        // True when either list has an entry. For example, 0 TV and 3 radio favorites gives true,
        // and only 0 and 0 gives false.
        return !(tvChannels.isEmpty() && radioChannels.isEmpty())
    }

    fun listProfiles(listener: ResultListener<ApiResponse>) {
        // Unlike the other requests, this never calls onLoading(true), yet both branches still
        // call onLoading(false).
        lifecycleCoroutineScope.launchWhenStarted {
            withContext(Dispatchers.IO) {
                val listProfilesResult: Result2<ApiResponse> = selectProfileRepository.listProfiles()

                withContext(Dispatchers.Main) {
                    when (listProfilesResult) {
                        is Result2.Success -> {
                            listener.onSuccess(listProfilesResult)
                            listener.onLoading(false)
                        }
                        is Result2.Error -> {
                            listener.onError(listProfilesResult)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * The session id is passed to the repository as is, including null.
     */
    fun logout(sessionId: String?, listener: ResultListener<ApiResponse>) {
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val logoutResult: Result2<ApiResponse> = selectProfileRepository.logout(sessionId)

                withContext(Dispatchers.Main) {
                    when (logoutResult) {
                        is Result2.Success -> {
                            listener.onSuccess(logoutResult)
                            listener.onLoading(false)
                        }
                        is Result2.Error -> {
                            listener.onError(logoutResult)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * This is callable directly and also from addProfile's success branch. Each call launches its
     * own coroutine, so the listener may receive onLoading(true) twice in a row before a result
     * arrives.
     */
    fun selectProfile(profileGuid: Long,  listener: ResultListener<ApiResponse>) {
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val getProfileResult: Result2<ApiResponse> = selectProfileRepository.getProfile(profileGuid)

                withContext(Dispatchers.Main) {
                    when (getProfileResult) {
                        is Result2.Success -> {
                            listener.onSuccess(getProfileResult)
                            listener.onLoading(false)
                        }
                        is Result2.Error -> {
                            listener.onError(getProfileResult)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }

    fun transferExistingDataToServer(listener: ResultListener<ApiResponse>) {
        // Both lists are read when the method is called, outside the coroutine. The upload
        // therefore sends this snapshot even if launching waits for STARTED.
        val tvFavorites = Favorites.getTvFavorites()
        val radioFavorites = Favorites.getRadioFavorites()
        val hasFavorites = !(tvFavorites.isEmpty() && radioFavorites.isEmpty())

        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                // When both lists are empty no request is made, the loading state is ended and the
                // listener receives no result.
                if (hasFavorites) {
                    val updateFavoritesResult: Result2<ApiResponse> = selectProfileRepository.updateFavorites(tvFavorites, radioFavorites)

                    // The repository result is handled on IO, and each branch switches to Main
                    // itself before touching the listener.
                    when (updateFavoritesResult) {
                        is Result2.Success -> {
                            withContext(Dispatchers.Main) {
                                listener.onSuccess(updateFavoritesResult)
                                listener.onLoading(false)
                            }
                        }
                        is Result2.Error -> {
                            withContext(Dispatchers.Main) {
                                listener.onError(updateFavoritesResult)
                                listener.onLoading(false)
                            }
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) { listener.onLoading(false) }
                }
            }
        }
    }
}
