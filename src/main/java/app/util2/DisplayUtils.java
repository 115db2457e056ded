/*
 * Static helpers for screen metrics: the status bar height from the platform dimension resource,
 * and the default display's height or width, either the full real size or the size left for the
 * app. The overloads without a Context use the application context. Two time constants and an
 * integer check against a fixed set of error codes sit here as well.
 */
package app.util2;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import tv.perception.android.App;

public class DisplayUtils {
    public static final int FIVE_MINUTES_MILLIS;
    public static final long ONE_MINUTE_MILLIS;
    public static String THEME = "HOLO_LIGHT";

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such resource, so the height then falls
        // back to 0.
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static boolean isLoginError(int errorCode) {
        return errorCode == 15 || errorCode == 26 || errorCode == 40 || errorCode == 48;
    }

    public static int getDisplayHeight(Context context, boolean includesNavBar) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no WindowManager, both size methods return 0 instead of throwing.
        if (windowManager == null) {
            return 0;
        }

        Display display = windowManager.getDefaultDisplay();
        // getRealSize covers the whole display including system bars, while getSize gives the area
        // available to the app, which can leave out the navigation bar.
        if (includesNavBar) {
            Point size = new Point();
            display.getRealSize(size);
            return size.y;
        }

        Point size2 = new Point();
        display.getSize(size2);
        return size2.y;
    }

    public static int getDisplayHeight(boolean includesNavBar) {
        return getDisplayHeight(App.getAppContext(), includesNavBar);
    }

    public static int getDisplayWidth(Context context, boolean includesNavBar) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }

        Display display = windowManager.getDefaultDisplay();
        if (includesNavBar) {
            Point size = new Point();
            display.getRealSize(size);
            return size.x;
        }
        Point size2 = new Point();
        display.getSize(size2);
        return size2.x;
    }

    public static int getDisplayWidth(boolean includesNavBar) {
        return getDisplayWidth(App.getAppContext(), includesNavBar);
    }

    static {
        TimeUnit timeUnit = TimeUnit.MINUTES;
        ONE_MINUTE_MILLIS = timeUnit.toMillis(1L);
        // Five minutes is 300000 ms, which fits in an int, so the cast loses nothing;
        // ONE_MINUTE_MILLIS stays a long of 60000.
        FIVE_MINUTES_MILLIS = (int) timeUnit.toMillis(5L);
    }
}
