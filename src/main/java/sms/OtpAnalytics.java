package sms;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics of the phone number (SMS code) login.
 */
public final class OtpAnalytics {

    private OtpAnalytics() {
    }

    public static final class Events {

        private Events() {
        }

        /**
         * The code was requested and the code entry is shown.
         */
        public static void trackOtpLoginContinue(Context context) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.METHOD, "sms");
            FirebaseAnalytics.getInstance(context).logEvent("otp_login_continue", bundle);
        }
    }
}
