package otp

import app.async.Result2
import app.async.ResultListener
import app.auth.AuthType
import app.auth.LoginListener
import app.auth.LoginRepository
import app.auth.LoginViewModel
import app.util2.FileLogger
import com.google.android.gms.auth.api.phone.SmsRetriever
import tv.perception.android.App
import tv.perception.android.net.ApiResponse

/**
 * Runs the phone number login for LoginFragment: requesting a code for a number, then logging in
 * with the code. Failures reach the listener tagged AuthType.API.
 */
class OtpPresenter {

    private val loginViewModel = LoginViewModel(LoginRepository())
    private var codeRequestRunning = false

    /**
     * True while a code request is on its way; its answer opens the code entry.
     */
    fun isOtpActive(): Boolean {
        return codeRequestRunning
    }

    /**
     * SMS retrieval is started first, so SmsBroadcastReceiver gets the SMS with the code for the
     * next five minutes.
     */
    fun requestCode(phoneNumber: String, listener: LoginListener) {
        SmsRetriever.getClient(App.getAppContext()).startSmsRetriever()
            .addOnFailureListener { e -> FileLogger.log("[LOGIN][SMS] SMS retriever not started: $e") }
        codeRequestRunning = true
        loginViewModel.requestOtpCode(phoneNumber, Forwarder(listener))
    }

    fun submitCode(code: String, listener: LoginListener) {
        loginViewModel.loginOtp(code, Forwarder(listener))
    }

    private inner class Forwarder(private val listener: LoginListener) : ResultListener<ApiResponse> {
        override fun onLoading(loading: Boolean) {
            listener.onLoading(loading)
        }

        override fun onSuccess(result: Result2.Success<ApiResponse>) {
            codeRequestRunning = false
            listener.onSuccess(result)
        }

        override fun onError(result: Result2.Error<ApiResponse>) {
            codeRequestRunning = false
            listener.onError(AuthType.API, result)
        }
    }
}
