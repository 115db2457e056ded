package app.util2;

import android.app.PendingIntent;
import android.os.Build;

public class PendingIntentFlags {
    public static int getImmutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * Below API 23 the flag is left off and flags is returned unchanged.
     */
    public static int addImmutableFlag(int flags) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }
}
