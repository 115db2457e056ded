/*
 * Runs device operations (authorize, list, remove, rename) through a DeviceRepository and reports
 * each outcome to a ResultListener. Each method launches a coroutine in the lifecycle scope and
 * signals loading on. It calls the repository on the IO dispatcher, then switches to Main to
 * deliver success or error and signal loading off. Methods taking a listener report to it; the
 * others use the constructor's listener.
 */
package app.devices

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import app.async.Result2
import app.async.ResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.perception.android.model.devices.AuthenticationType
import tv.perception.android.net.ApiResponse

/**
 * The constructor listener receives results from listDevices() and renameDevice; the lifecycle
 * scope decides when launched work begins.
 */
class DevicesViewModel(private val listener: ResultListener<ApiResponse>, private val devicesRepository: DeviceRepository,
                       private val lifecycleCoroutineScope: LifecycleCoroutineScope) : ViewModel() {


    fun authenticateDevice(authenticationToken: String, listener: ResultListener<ApiResponse>) {
        // launchWhenStarted holds the block until the lifecycle is at least STARTED, so
        // onLoading(true) is not sent before then.
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result: Result2<ApiResponse> = devicesRepository.authorize(authenticationToken)
                // Callbacks go out on Main so listeners can update the UI; in each branch the
                // result callback precedes onLoading(false).
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result2.Success -> {
                            listener.onSuccess(result)
                            listener.onLoading(false)
                        }
                        is Result2.Error -> {
                            listener.onError(result)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Overload that reports to the constructor listener.
     */
    fun listDevices() = listDevices(listener)

    /**
     * The listener parameter shadows the constructor field, letting callers route results
     * elsewhere.
     */
    fun listDevices(listener: ResultListener<ApiResponse>) {
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result: Result2<ApiResponse> = devicesRepository.listDevices()
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result2.Success -> {
                            listener.onSuccess(result)
                            listener.onLoading(false)
                        }
                        is Result2.Error -> {
                            listener.onError(result)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }

    fun removeDevice(id: Int, authType: AuthenticationType, listener: ResultListener<ApiResponse>) {
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                // The call depends on how the device was authenticated: AUTHORISED devices are
                // deauthorized, LOGIN devices are logged out, and any other type sends no request.
                val result: Result2<ApiResponse>? = when (authType) {
                    AuthenticationType.AUTHORISED -> {
                        devicesRepository.deauthorize(id)
                    }
                    AuthenticationType.LOGIN -> {
                        devicesRepository.logout(id)
                    }
                    else -> null
                }
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result2.Success -> {
                            listener.onSuccess(result)
                            listener.onLoading(false)
                        }
                        is Result2.Error -> {
                            listener.onError(result)
                            listener.onLoading(false)
                        }
                        // With no request sent, the listener sees loading turn on then off, with
                        // neither onSuccess nor onError.
                        null -> {
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports to the constructor listener, since this method takes none.
     */
    fun renameDevice(id: Int, newName: String) {
        lifecycleCoroutineScope.launchWhenStarted {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result: Result2<ApiResponse> = devicesRepository.rename(id, newName)
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result2.Success -> {
                            listener.onSuccess(result)
                            listener.onLoading(false)
                        }
                        is Result2.Error -> {
                            listener.onError(result)
                            listener.onLoading(false)
                        }
                    }
                }
            }
        }
    }

}
