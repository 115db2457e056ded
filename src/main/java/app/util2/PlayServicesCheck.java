/*
 * Reports whether Google Play services are usable on the device. From an activity, it can also
 * show the library's resolution dialog, at most once per process, tracked by a static flag.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class PlayServicesCheck {
    /**
     * Set once a dialog has been shown and not reset in this class, so later interruptive checks
     * stay silent for the rest of the process.
     */
    public static boolean errorDialogShown = false;

    public static boolean checkPlayServices(Activity activity, boolean interruptive) {
        boolean res = false;
        com.google.android.gms.common.GoogleApiAvailability googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        // Only SUCCESS counts as available. Other results show a dialog only when interruptive is
        // set and isUserResolvableError(result) holds.
        if (result == ConnectionResult.SUCCESS)
            res = true;
        else if (interruptive && !errorDialogShown && googleAPI.isUserResolvableError(result)) {
            // Only reached when the error is user-resolvable, so a dialog is available; request
            // code 0 is passed with it.
            googleAPI.getErrorDialog(activity, result, 0).show();
            errorDialogShown = true;
        }
        return res;
    }

    /**
     * Same availability test as checkPlayServices but needs only a Context and never shows UI.
     */
    public static boolean isPlayServicesAvailable(Context context) {
        com.google.android.gms.common.GoogleApiAvailability googleAPI = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }
}
