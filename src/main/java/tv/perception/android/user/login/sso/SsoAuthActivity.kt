/*
 * Runs both halves of the SSO round trip. openAuth starts this activity with an "auth" flag and
 * the URL. handleIntent opens that URL in a custom tab when one can handle it, or in
 * WebViewActivity otherwise. A later intent without the flag is treated as the redirect and posted
 * as a sticky OAuthEvent. Each onResume, including the first one after onCreate, schedules
 * finish() one second later.
 */
package tv.perception.android.user.login.sso

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.browser.customtabs.CustomTabsIntent
import oauth.OAuthEvent
import app.home.BaseActivity
import tv.perception.android.WebViewActivity
import tv.perception.clients.mobile.android.R
import app.util2.DeviceUtils
import app.util2.FileLogger
import app.util2.UiHelper
import org.greenrobot.eventbus.EventBus

/**
 * Shows a centred progress bar while it hands the auth URL to a browser tab or web view. When the
 * redirect comes back, it forwards it as an OAuthEvent.
 */
class SsoAuthActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FileLogger.log("[LOGIN][SsoAuthActivity] onCreate")

        val layout = FrameLayout(this)
        layout.setBackgroundColor(UiHelper.getColorAttr(R.attr.backgroundColor, this))

        val progressBar = ProgressBar(this)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        progressBar.layoutParams = layoutParams

        layout.addView(progressBar)
        setContentView(layout)

        // The intent is handled only on a fresh start; after recreation the saved state is
        // non-null, so the auth URL is not opened a second time.
        if (savedInstanceState == null) {
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        FileLogger.log("[LOGIN][SsoAuthActivity] onNewIntent")

        // Intents delivered to an instance that is already running arrive here and get the same
        // handling as onCreate's.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        FileLogger.log("[LOGIN][SsoAuthActivity] handle intent")

        if (intent != null) {
            if (intent.getBooleanExtra("auth", false)) {
                // openAuth always sets "authUri"; an intent carrying the flag without it would
                // pass null to Uri.parse.
                val url = Uri.parse(intent.getStringExtra("authUri"))

                val customTabsIntent = CustomTabsIntent.Builder().build()
                if (DeviceUtils.canHandleIntent(this, customTabsIntent.intent)) {
                    FileLogger.log("[LOGIN][SsoAuthActivity] open auth in custom tab: $url")

                    // Assigning flags replaces whatever the builder set, leaving only NO_HISTORY,
                    // so the tab is not kept in the back stack once the user leaves it.
                    customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    customTabsIntent.launchUrl(this, url)
                } else {
                    FileLogger.log("[LOGIN][SsoAuthActivity] open auth in web view: $url")

                    WebViewActivity.launch(this, url.toString())
                }
            } else {
                FileLogger.log("[LOGIN][SsoAuthActivity] redirect received")

                // A sticky post keeps the event for subscribers that register after this activity
                // has finished; intent.data is the redirect URI, or null if the intent carries
                // none.
                EventBus.getDefault().postSticky(OAuthEvent(intent.data))
            }
        }
    }

    override fun onCommand(command: Int, args: Bundle?) {
        //do nothing
    }

    override fun hasBackButton(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        applyBackNavigation(true)

        // The delay is 1000 ms on the main looper, and each resume posts another finish.
        Handler(mainLooper).postDelayed({
            FileLogger.log("[LOGIN][SsoAuthActivity] delayed finish()")
            finish()
        }, 1000)
    }

    companion object {

        fun openAuth(context: Context, authUri: String) {
            FileLogger.log("[LOGIN][SsoAuthActivity] openAuth authUri=$authUri")

            val intent = Intent(context, SsoAuthActivity::class.java)
            // The true flag makes handleIntent open the URL instead of treating this intent as a
            // redirect.
            intent.putExtra("auth", true)
            intent.putExtra("authUri", authUri)
            context.startActivity(intent)
        }
    }
}
