package app.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model3.NavigationTab;
import app.profiles.ProfileListFragment.ListItemType;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.devices.ApiDevice;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 48: manage devices (list, rename, remove). */
@RunWith(RobolectricTestRunner.class)
public class DevicesFragmentTest extends PlatformTest {

    @Test
    public void devicesAreListedRenamedAndRemovedBySwipe() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        RecyclerView list = openDevices(app);
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("Living room box", "Kitchen tablet")));

        row(list, "Living room box").findViewById(R.id.buttonRename).performClick();
        settle(500);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.editText)).setText("Lounge box");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(2000);
        assertTrue(texts(list).toString(), texts(list).contains("Lounge box"));

        swipeLeft(list, row(list, "Kitchen tablet"));
        settle(3000);
        assertFalse(texts(list).toString(), texts(list).contains("Kitchen tablet"));

        List<String> held = platformDeviceNames();
        assertTrue(held.toString(), held.contains("Lounge box") && !held.contains("Living room box"));
        assertFalse(held.toString(), held.contains("Kitchen tablet"));
    }

    /** Opens My devices from the settings list, as the user does. */
    static RecyclerView openDevices(Harrow app) {
        app.bottomNavigation.navigateToMenuItem(NavigationTab.SETTINGS, null);
        settle(2000);
        ListView settings = app.findViewById(R.id.absListView);
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            if (settings.getAdapter().getItemViewType(i) == ListItemType.MY_DEVICES.ordinal()) {
                settings.performItemClick(settings.getAdapter().getView(i, null, settings), i, settings.getAdapter().getItemId(i));
                settle(2000);
                return app.findViewById(R.id.devicesList);
            }
        }
        throw new AssertionError("no My devices row in the settings list");
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    static List<String> platformDeviceNames() {
        List<String> names = new ArrayList<>();
        for (ApiDevice device : ApiClient.listDevices().getDevices()) {
            names.add(device.getName());
        }
        return names;
    }

    /** Drags the row to the left across the list, as a finger does. */
    private static void swipeLeft(RecyclerView list, View row) {
        long down = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= list.getWidth() / 12f;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y, 0));
    }
}
