/*
 * Runs the login network calls, blocking until ApiClient replies, and turns each ApiResponse into
 * a Result2 through the inherited toResult; callers run these off the main thread.
 */
package app.auth

import app.async.ApiRepository
import app.async.Result2
import tv.perception.android.net.ApiClient
import tv.perception.android.net.ApiResponse

class LoginRepository : ApiRepository<ApiResponse>() {

    fun loginWithOtp(otpNumber: String): Result2<ApiResponse> {
        val response: ApiResponse = ApiClient.loginOtp(otpNumber)
        return toResult(response)
    }

    fun loginWithSso(oauthCode: String, redirectUrl: String): Result2<ApiResponse> {
        val response: ApiResponse = ApiClient.loginSso(oauthCode, redirectUrl)
        return toResult(response)
    }

    /**
     * Starts the OTP flow for a phone number, ahead of loginWithOtp.
     */
    fun requestOtpCode(phoneNumber: String): Result2<ApiResponse> {
        val response: ApiResponse = ApiClient.startOtpLogin(phoneNumber)
        return toResult(response)
    }

}
