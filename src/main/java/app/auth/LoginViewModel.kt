/*
 * Runs each login step as a coroutine bound to the ViewModel's lifetime and reports through a
 * ResultListener. Every method sets loading on the main thread, calls LoginRepository on the IO
 * dispatcher, then returns to Main to deliver the result and clear loading. Overlapping calls are
 * not merged; each runs and reports on its own.
 */
package app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.async.Result2
import app.async.ResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.perception.android.net.ApiResponse

/**
 * Holds no state; each call keeps its result within its own coroutine.
 */
class LoginViewModel(private val loginRepository: LoginRepository): ViewModel() {


    fun loginOtp(otp: String, listener: ResultListener<ApiResponse>) {
        viewModelScope.launch {
            // Runs on the main dispatcher of viewModelScope, before any network work, so a spinner
            // can show at once.
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result = loginRepository.loginWithOtp(otp)
                // Listener calls go back to Main because the UI reacts to them; if the ViewModel
                // is cleared meanwhile, withContext throws on cancellation and no callback fires.
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result2.Success -> {
                            // onSuccess is delivered before loading is cleared, so the listener
                            // gets the result while still marked loading.
                            listener.onSuccess(result); listener.onLoading(false)
                        }

                        is Result2.Error -> {
                            listener.onError(result); listener.onLoading(false)
                        }

                        else -> { /*ignore*/
                        }
                    }
                }
            }
        }
    }

    fun loginSso(oauthCode: String, redirectUrl: String, listener: ResultListener<ApiResponse>) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                val result = loginRepository.loginWithSso(oauthCode, redirectUrl)
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result2.Success -> {
                            listener.onSuccess(result); listener.onLoading(false)
                        }

                        is Result2.Error -> {
                            listener.onError(result); listener.onLoading(false)
                        }

                        else -> { /*ignore*/
                        }
                    }
                }
            }
        }
    }

    fun requestOtpCode(phoneNumber: String, listener: ResultListener<ApiResponse>) {
        viewModelScope.launch {
            listener.onLoading(true)
            withContext(Dispatchers.IO) {
                // Same IO-then-Main dispatch as loginOtp.
                val result = loginRepository.requestOtpCode(phoneNumber)
                withContext(Dispatchers.Main) {
                    when (result) {
                        is Result2.Success -> {
                            listener.onSuccess(result); listener.onLoading(false)
                        }

                        is Result2.Error -> {
                            listener.onError(result); listener.onLoading(false)
                        }

                        else -> { /*ignore*/
                        }
                    }
                }
            }
        }
    }

}
