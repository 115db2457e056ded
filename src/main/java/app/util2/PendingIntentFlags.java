package app.util2;

import android.os.Build;

public class PendingIntentFlags {
    // 67108864 is PendingIntent.FLAG_IMMUTABLE
    public static int getImmutableFlag() {
        return Build.VERSION.SDK_INT >= 23 ? 67108864 : 0;
    }

    /**
     * Below API 23 the flag is left off and i is returned unchanged.
     */
    public static int addImmutableFlag(int i) {
        return Build.VERSION.SDK_INT >= 23 ? i | 67108864 : i;
    }
}
