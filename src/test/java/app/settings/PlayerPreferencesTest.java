package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.profiles.SettingsFragment;
import app.profiles.SettingsScreens;
import app.session.PlayerSettings;
import tv.perception.android.PlatformTest;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 50, stream quality and player settings: kept on the device and shown again on the next visit. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPreferencesTest extends PlatformTest {

    @Test
    public void theChosenQualityAndBackgroundPlaybackAreKept() {
        Harrow app = startApp();
        SettingsFragment settings = SettingsScreens.open(app);
        ListView rows = settings.requireView().findViewById(R.id.absListView);

        SettingsScreens.tapRow(rows, "Player quality");
        RadioGroup qualities = SettingsScreens.shown(settings).requireView().findViewById(R.id.radioGroupWifi);
        SettingsScreens.tap(qualities, "High");
        assertEquals(6000000, PlayerSettings.getQualityBitrate("stream_quality_2"));

        SettingsScreens.tapRow(rows, "Player playback settings");
        View screen = SettingsScreens.shown(settings).requireView();
        boolean before = ((CompoundButton) screen.findViewById(R.id.backgroundPlaybackSwitch)).isChecked();
        screen.findViewById(R.id.backgroundPlayback).performClick();
        settle(1000);
        assertNotEquals(before, PlayerSettings.isBackgroundPlayback());

        SettingsScreens.tapRow(rows, "Player quality");
        qualities = SettingsScreens.shown(settings).requireView().findViewById(R.id.radioGroupWifi);
        assertEquals("High", ((CompoundButton) qualities.findViewById(qualities.getCheckedRadioButtonId())).getText().toString());
    }
}
