package app.util2;

import android.app.Activity;
import android.content.Context;

public class PlayServicesCheck {
    /**
     * Static for the whole process, so the error dialog appears at most once per process, even
     * across activities.
     */
    public static boolean errorDialogShown = false;

    public static boolean checkPlayServices(Activity activity, boolean interruptive) {
        boolean res = false;
        v6.h_2 googleAPI = v6.h_2.n();
        int result = googleAPI.g(activity);
        // Only a result of 0 counts as available. Other results show a dialog only when
        // interruptive is set and j(result) holds.
        if (result == 0)
            res = true;
        else if (interruptive && !errorDialogShown && googleAPI.j(result)) {
            googleAPI.k(activity, result, 0).show();
            errorDialogShown = true;
        }
        return res;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        v6.h_2 googleAPI = v6.h_2.n();
        int isAvailable = googleAPI.g(context);
        return isAvailable == 0;
    }
}
