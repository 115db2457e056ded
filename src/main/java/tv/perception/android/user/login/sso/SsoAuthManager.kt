/*
 * Drives an OAuth authorization-code login through one shared instance. startAuth builds the
 * authorization URL with a fresh random state and opens it through SsoAuthActivity. handleRedirect
 * then checks the returned code and state against the stored value before passing the code to
 * LoginViewModel.loginSso. Redirect errors go straight to the LoginListener, while the API result
 * reaches it through ForwardingCallback. The state field is the only shared state, so
 * handleRedirect must come after startAuth on the same instance.
 */
package tv.perception.android.user.login.sso

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import app.async.Result2
import app.async.ResultListener
import app.auth.AuthType
import app.auth.LoginListener
import app.auth.LoginRepository
import app.auth.LoginViewModel
import app.session.SessionConfig
import tv.perception.android.App
import tv.perception.android.net.ApiResponse
import tv.perception.clients.mobile.android.R
import java.util.UUID

class SsoAuthManager {

    companion object {

        private val instance = SsoAuthManager()

        fun getInstance() = instance

        fun isCallbackUrl(url: String): Boolean {
            val urlUri = Uri.parse(url)
            // This is true only when the scheme equals the app's sharingScheme string and the
            // authority is "oauth_callback", as in <scheme>://oauth_callback?code=abc.
            return urlUri.scheme == App.getAppContext().getString(R.string.sharingScheme) &&
                    urlUri.authority == "oauth_callback"
        }
    }

    private var ssoClient: LoginViewModel
    /**
     * Each startAuth call overwrites this, so only the redirect of the newest flow passes the
     * check.
     */
    private var state: String? = null

    init {
        val networkClient = LoginRepository()
        ssoClient = LoginViewModel(networkClient)
    }

    fun startAuth(activity: Activity) {
        val parameters = SessionConfig.getSsoParameters()

        // With no SSO parameters configured, nothing is opened and state keeps its previous value.
        if (parameters != null) {
            state = UUID.randomUUID().toString()

            // appendQueryParameter encodes each value, so the space in "profile email" is sent
            // encoded.
            val uri = Uri.parse(parameters.authorisationUrl)
                .buildUpon()
                .appendQueryParameter("client_id", parameters.clientId)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", parameters.appRedirectUrl)
                .appendQueryParameter("scope", "profile email")
                .appendQueryParameter("state", state)
                .build()
            val url = uri.toString()
            SsoAuthActivity.openAuth(activity, url)
        }
    }

    fun handleRedirect(uri: Uri?, listener: LoginListener) {
        if (uri != null) {
            val code = uri.getQueryParameter("code")
            // This local shadows the field, so the comparison below uses this.state for the stored
            // value.
            val state = uri.getQueryParameter("state")
            val error = uri.getQueryParameter("error")
            val errorDescription = uri.getQueryParameter("error_description")

            // A present code takes priority; the error parameters are checked only when code is
            // null or empty.
            if (!TextUtils.isEmpty(code)) {
                // A null returned state never matches, even when the stored state is also null.
                if (state != null && state == this.state) {
                    val parameters = SessionConfig.getSsoParameters()
                    if (parameters != null) {
                        // code!! cannot throw here, because TextUtils.isEmpty is true for null and
                        // the branch above rules that out.
                        ssoClient.loginSso(
                            code!!,
                            parameters.appRedirectUrl,
                            ForwardingCallback(listener)
                        )
                    } else {
                        listener.onError(AuthType.OTHER, Result2.Error("Missing SSO parameters"))
                    }
                } else {
                    listener.onError(AuthType.OTHER, Result2.Error("State doesn't match"))
                }
            } else {
                // Either parameter alone is enough to report an OAUTH error, so OAuthError may
                // hold one null field.
                if (!TextUtils.isEmpty(error) || !TextUtils.isEmpty(errorDescription)) {
                    listener.onError(AuthType.OAUTH, Result2.Error(OAuthError(error, errorDescription)))
                } else {
                    listener.onError(AuthType.OTHER, Result2.Error("Unknown error"))
                }
            }
        }
    }

    /**
     * Adapts the API callbacks to LoginListener. It ends the loading state before passing on a
     * success, or an error tagged AuthType.API.
     */
    internal class ForwardingCallback(private val listener: LoginListener) :
        ResultListener<ApiResponse> {
        override fun onLoading(loading: Boolean) {
            listener.onLoading(loading)
        }

        override fun onSuccess(result: Result2.Success<ApiResponse>) {
            listener.onLoading(false)
            listener.onSuccess(result)
        }

        override fun onError(result: Result2.Error<ApiResponse>) {
            listener.onLoading(false)
            listener.onError(AuthType.API, result)
        }
    }

    class OAuthError(private val error: String?, val description: String?)
}
