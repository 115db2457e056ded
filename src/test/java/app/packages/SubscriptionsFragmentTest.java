package app.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.model3.NavigationTab;
import platformstub.PaidState;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;
import tv.perception.android.packages.confirm.PackageConfirm;
import tv.perception.android.packages.details.PackageDetails;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 47: view the subscriptions, subscribe to a package (the stand-in takes no payments) and unsubscribe from one. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsFragmentTest extends PlatformTest {

    @Test
    public void packagesAreListedAndSubscribingIsRefusedWithoutGrantingThePackage() {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.SUBSCRIPTIONS, null);
        settle(2000);
        RecyclerView list = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(R.id.recycler_view);
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("Basic TV", "Sports Extra")));
        assertEquals(3, list.getAdapter().getItemCount());

        row(list, "Sports Extra").performClick();
        settle(2000);
        Intent opened = shadowOf(app).getNextStartedActivity();
        PackageDetails details = Robolectric.buildActivity(PackageDetails.class, opened).setup().get();
        settle(2000);
        details.findViewById(R.id.package_action_button).performClick();
        settle(500);
        enterAccountPassword();

        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(texts(refused.getWindow().getDecorView()).toString(),
                texts(refused.getWindow().getDecorView()).contains(details.getString(R.string.InsufficientFundsTitle)));
        assertFalse(ApiClient.getPackage("sports").getPackage().isBilled());
    }

    @Test
    public void unsubscribingAfterTheConfirmStepEndsThePackage() {
        PaidState.subscribe(platform, "cinema");
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.SUBSCRIPTIONS, null);
        settle(2000);
        RecyclerView list = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView().findViewById(R.id.recycler_view);
        list.scrollToPosition(2);
        settle(500);
        row(list, "Cinema Library").performClick();
        settle(2000);
        PackageDetails details = Robolectric.buildActivity(PackageDetails.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle(2000);
        details.findViewById(R.id.package_action_button).performClick();
        settle(500);
        enterAccountPassword();
        assertTrue(ApiClient.getPackage("cinema").getPackage().isBilled());

        PackageConfirm confirm = Robolectric.buildActivity(PackageConfirm.class, shadowOf(details).getNextStartedActivity()).setup().get();
        settle(1000);
        confirm.findViewById(R.id.package_action_button).performClick();
        settle(3000);
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        String ended = confirm.getString(R.string.InfoUnsubscribeText).replace("${package}", "");
        assertTrue(texts(done.getWindow().getDecorView()).toString(),
                texts(done.getWindow().getDecorView()).stream().anyMatch(text -> text.startsWith(ended)));
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(500);

        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertFalse(ApiClient.getPackage("cinema").getPackage().isBilled());
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("ga_package_cancel ")));
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(list));
    }
}
