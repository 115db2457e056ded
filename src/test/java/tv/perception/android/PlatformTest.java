package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.session.SessionConfig;
import platformstub.PlatformStub;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;

/**
 * Base of the tests that run the app against the platform stand-in (stubs/): one stand-in per
 * test class, the app pointed at it, and the steps the jobs start from, through the app's own code.
 */
public abstract class PlatformTest {

    protected static PlatformStub platform;
    private static long platformHour;
    private static final long HOUR = 3_600_000;
    private static ActivityController<Harrow> started;

    @BeforeClass
    public static void startPlatform() throws Exception {
        platform = PlatformStub.start();
        platformHour = System.currentTimeMillis() / HOUR;
        System.setProperty("platform.url", platform.baseUrl());
    }

    @AfterClass
    public static void stopPlatform() {
        platform.stop();
    }

    /**
     * Each test starts as a fresh install would: Robolectric keeps the app's static state from the
     * tests before, whose sessions this stand-in does not know. The app's own full reset (as at logout).
     */
    @Before
    public void startFresh() throws Exception {
        // The stand-in lays its schedule from the hour it starts in, and the app reads the day as it
        // starts: a test begins five minutes or more before the hour turns, on that hour's stand-in.
        long left = HOUR - System.currentTimeMillis() % HOUR;
        if (left < 5 * 60_000) {
            Thread.sleep(left + 1000);
        }
        if (platformHour != System.currentTimeMillis() / HOUR) {
            platform.stop();
            startPlatform();
        }
        SessionConfig.reset(true);
    }

    /** Leaves the app started by the test, as Android does; a still-resumed one would take the next test's broadcasts. */
    @After
    public void leaveApp() {
        if (started != null) {
            started.pause().stop();
            started = null;
        }
    }

    /** Logs in as the stand-in's account, as LoginFragment does; the session is then stored. */
    protected static void logIn() {
        assertEquals(0, ApiClient.login("anna", "anna-pass-1").getErrorType());
    }

    /** Picks a profile of the account, as ProfileSelectionFragment does (its repository's getProfile); 101 is Anna. */
    protected static void chooseProfile(long profileGuid) {
        assertEquals(0, ApiClient.getProfile(profileGuid).getErrorType());
    }

    /** Runs the main looper while background work, which talks to the stand-in in real time, ends. */
    protected static void settle(int millis) {
        try {
            for (int waited = 0; waited < millis; waited += 100) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the launcher as Android does and lets its session start finish. */
    protected static Harrow startApp() {
        return startApp(null);
    }

    /** Starts the launcher with this intent (a link, a shortcut), as Android does. */
    protected static Harrow startApp(Intent intent) {
        started = Robolectric.buildActivity(Harrow.class, intent).setup();
        Harrow activity = started.get();
        settle(3000);
        return activity;
    }

    /** Hands an intent for the launcher to the one running, as Android does (paused, onNewIntent, resumed). */
    protected static void bringToFront(Intent intent) {
        started.pause().newIntent(intent).resume();
        settle(2000);
    }

    /** Taps the bottom navigation's item with this label, as the user does, and lets the screen load. */
    protected static void tapTab(Harrow activity, String label) {
        ViewGroup bar = activity.findViewById(tv.perception.clients.mobile.android.R.id.bottom_navigation);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (texts(bar.getChildAt(i)).contains(label)) {
                bar.getChildAt(i).performClick();
                settle(2000);
                return;
            }
        }
        throw new AssertionError("no tab " + label + " in " + texts(bar));
    }

    /** The texts a view and its children show, in order; hidden views show none. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Clicks the innermost clickable view that shows this text; a hidden view can't be tapped. */
    protected static boolean tapText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        if (view.hasOnClickListeners() && texts(view).contains(text)) {
            view.performClick();
            return true;
        }
        return false;
    }

    /** Answers the password prompt shown last with the account's password, as the user does. */
    protected static void enterAccountPassword() {
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(tv.perception.clients.mobile.android.R.id.editText)).setText("anna-pass-1");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(3000);
    }

    /** The view as the screen draws it. */
    protected static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The first shown TextView under this view whose text holds this. */
    protected static TextView textShown(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textShown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether this text on the screen stands out from what is drawn behind it (a contrast ratio of 3 or more). */
    protected static boolean readable(View screen, String text) {
        TextView view = textShown(screen, text);
        ColorStateList colors = view.getTextColors();
        Bitmap shown = drawn(screen);
        view.setTextColor(Color.TRANSPARENT);
        Bitmap behind = drawn(screen);
        view.setTextColor(colors);
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                double a = Color.luminance(shown.getPixel(x, y)) + 0.05, b = Color.luminance(behind.getPixel(x, y)) + 0.05;
                if (Math.max(a, b) >= 3 * Math.min(a, b)) {
                    return true;
                }
            }
        }
        return false;
    }
}
