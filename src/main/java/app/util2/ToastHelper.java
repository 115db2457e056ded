package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import tv.perception.android.App;

/**
 * Shows toasts one at a time: a new toast replaces the one still on screen. Safe to call from any
 * thread; the toast is shown on the main thread. Duration is Toast.LENGTH_SHORT (0) or
 * Toast.LENGTH_LONG (1).
 */
public class ToastHelper {
    private static final ToastHelper instance = new ToastHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast currentToast;

    private ToastHelper() {
    }

    public static ToastHelper getInstance() {
        return instance;
    }

    public void show(CharSequence text, int duration) {
        show(App.getAppContext(), text, duration);
    }

    public void showResource(int resId, int duration) {
        show(App.getAppContext(), resId, duration);
    }

    public void show(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        show(appContext, appContext.getText(resId), duration);
    }

    public void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, text, duration);
        } else {
            mainHandler.post(() -> showNow(appContext, text, duration));
        }
    }

    private void showNow(Context context, CharSequence text, int duration) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, text, duration);
        currentToast.show();
    }
}
