/*
 * Listens for the SMS Retriever broadcast. On success it takes the first run of exactly four
 * digits from the message and passes it to EventNotifier. On a timeout it logs the event and
 * reports it to App as an error.
 */
package tv.perception.android.receivers.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.concurrent.TimeoutException
import java.util.regex.Pattern
import app.receivers.EventNotifier
import tv.perception.android.App
import app.util2.FileLogger

class SmsBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) return
        // Only the SMS Retriever action is handled; any other action returns before anything is
        // logged.
        if (SmsRetriever.SMS_RETRIEVED_ACTION != intent.action) return

        FileLogger.log("[SMS][BROADCAST] sms received")

        val extras: Bundle? = intent.extras
        val status =
            extras?.get(SmsRetriever.EXTRA_STATUS) as? Status

        // A missing extras bundle or status gives a null code, which matches neither branch, so
        // nothing happens; other status codes are ignored too.
        when (status?.statusCode) {
            CommonStatusCodes.SUCCESS -> {
                FileLogger.log("[SMS][BROADCAST] SMS received")

                val message = extras?.getString(SmsRetriever.EXTRA_SMS_MESSAGE)
                FileLogger.log("[SMS][BROADCAST] message length=${message?.length}")

                if (message == null) return

                // the verification code is the first group of exactly 4 digits
                val m = Pattern.compile("\\d+").matcher(message)
                // Each find() returns a maximal run of digits, so "123456" is one six-digit group
                // and is skipped, never split; in "Code 12 is 3456" the loop passes 12 and returns
                // 3456.
                while (m.find()) {
                    val code = m.group()
                    if (code.length == 4) {
                        FileLogger.log("[SMS][BROADCAST] code found")

                        // If no run has exactly four digits, the loop ends and nothing is
                        // notified.
                        EventNotifier.notifySmsReceived(code)
                        return
                    }
                }
            }
            CommonStatusCodes.TIMEOUT -> {
                FileLogger.log("[SMS][BROADCAST] Waiting for SMS timed out")
                App.reportError(TimeoutException("Waiting for SMS timed out"))
            }
        }
    }
}
