package app.player.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.perception.android.player.LiveChannelPlayerTest.streamUri;
import static tv.perception.android.player.LiveChannelPlayerTest.watchChannel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.profiles.SettingsFragment;
import app.profiles.SettingsScreens;
import tv.perception.android.PlatformTest;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 30: with playback not allowed while roaming, the player says so and plays by itself once the device is on Wi-Fi (a class of its own: it plays). */
@RunWith(RobolectricTestRunner.class)
public class NetworkRetryTest extends PlatformTest {

    @Test
    public void playbackNotAllowedWhileRoamingRetriesOnWifi() throws Exception {
        logIn();
        chooseProfile(101);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        connect(NetworkCapabilities.TRANSPORT_CELLULAR);
        Harrow app = startApp();
        SettingsFragment settings = SettingsScreens.open(app);
        SettingsScreens.tapRow(settings.requireView().findViewById(R.id.absListView), "Player quality");
        SettingsScreens.tap(SettingsScreens.shown(settings).requireView().findViewById(R.id.radioGroupRoaming), "Dont allow playback");

        PlayerActivity player = watchChannel(app, 0).get();
        View error = player.findViewById(R.id.errorLayout);
        assertEquals(List.of("Sorry", "User disabled playback", "Change in settings"), texts(error));
        assertFalse(PlayerController.getInstance().isCastingOrPlaying());

        connect(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(PlayerController.getInstance().isCastingOrPlaying());
        assertTrue(streamUri(), streamUri().startsWith(platform.baseUrl() + "/stream/tv/1/index.m3u8?"));
    }

    /** The device joins a network of this transport (cellular without NOT_ROAMING: roaming) and Android announces it. */
    private static void connect(int transport) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int type = transport == NetworkCapabilities.TRANSPORT_WIFI ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(3000);
    }
}
