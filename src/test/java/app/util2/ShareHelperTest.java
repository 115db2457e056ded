package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model3.NavigationTab;
import app.navigation2.RecordingDetailFragmentTest;
import tv.perception.android.PlatformTest;
import tv.perception.android.epg.ChannelEpgTest;
import tv.perception.android.helper.LibraryContentProvider;
import tv.perception.android.net.ApiClient;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Job 46: share a programme and a title (the share sheet gets the link and the image through the
 * app's content provider) and a recording (shared with the account's other profiles).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest extends PlatformTest {

    @Test
    public void programmeAndTitleShareTheLinkAndImageAndARecordingIsSharedWithTheProfiles() throws Exception {
        // Android creates the manifest's providers as the process starts; Robolectric on this SDK does not.
        ProviderInfo declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getProviderInfo(new ComponentName(RuntimeEnvironment.getApplication(), LibraryContentProvider.class), 0);
        Robolectric.setupContentProvider(LibraryContentProvider.class, declared.authority);
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        ComponentName shareSheet = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(shareSheet);
        IntentFilter sharesText = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        sharesText.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(shareSheet, sharesText);
        String site = app.getString(R.string.ShareBaseUrl);

        ListView epg = ChannelEpgTest.openFirstChannelEpg(app);
        View programme = row(epg, "Morning Headlines");
        programme.findViewById(R.id.basicEpgPress).performClick();
        settle(1000);
        row(epg, "Morning Headlines").findViewById(R.id.button_share).performClick();
        settle(2000);
        assertShared(app, shadowOf(app).getNextStartedActivity(), site + "/tv/epg/1/time/");

        app.getSupportFragmentManager().popBackStackImmediate();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.HOME, null);
        settle(2000);
        assertTrue(tapText(app.findViewById(R.id.sectionsRecyclerView), "Open Water"));
        settle(500);
        VodDetails title = Robolectric.buildActivity(VodDetails.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle(3000);
        title.findViewById(R.id.buttonShare).performClick();
        settle(2000);
        assertShared(app, shadowOf(title).getNextStartedActivity(), site + "/vod/asset/501");

        RecordingDetailFragmentTest.openRecordingDetails(app, "Open Water");
        app.findViewById(R.id.button_share).performClick();
        settle(1500);
        assertTrue(ApiClient.getRecordings(new ArrayList<>(List.of(9002)), 100, 100).getRecordings().get(0).isShared());
    }

    /** The share sheet got the text with the link, and the image it can read from the app's provider. */
    private static void assertShared(Harrow app, Intent sent, String link) throws Exception {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(link));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + app.getString(R.string.content_provider_authority) + "/content_image/content_image.jpg", image.toString());
        // Left open: closing a file descriptor under Robolectric needs java.io opened to it, which the test JVM does not do.
        InputStream in = app.getContentResolver().openInputStream(image);
        byte[] head = new byte[4];
        assertEquals(4, in.read(head));
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
