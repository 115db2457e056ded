package app.util2;

import android.util.Log;

/**
 * The app's log. Messages carry their own "[AREA]" prefix; all of them go to Logcat under one tag.
 */
public class FileLogger {
    private static final String TAG = "FileLogger";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        logInfo(message);
    }

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logWarning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void handleError(Throwable error) {
        Log.e(TAG, error == null ? "null" : String.valueOf(error.getMessage()), error);
    }
}
