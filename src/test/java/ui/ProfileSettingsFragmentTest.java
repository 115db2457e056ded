package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model3.ChannelGroup;
import app.profiles.SettingsFragment;
import app.profiles.SettingsScreens;
import app.session.ChannelRegistry2;
import app.session.UserSession;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Jobs 11, 13 and 14: the current profile's settings screen (Settings, Profile settings) and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsFragmentTest extends PlatformTest {

    /** Job 11: lock the profile, restrict protected content (each behind its password) and hide spoilers. */
    @Test
    public void lockingRestrictingAndHidingSpoilersAreKeptByThePlatform() {
        logIn();
        // The lock dialog cannot be confirmed empty, so Anna first gets a password.
        assertEquals(0, ApiClient.setProfilePassword(101, "1357").getErrorType());
        Harrow app = openProfileSettings(101);
        ProfileSettingsFragment screen = screen(app);

        screen.requireView().findViewById(R.id.accessProfile).performClick();
        SettingsScreens.answer(lockDialog(app), "1357");
        screen.requireView().findViewById(R.id.watchProtectedContent).performClick();
        SettingsScreens.answer(lockDialog(app), "1357");
        screen.requireView().findViewById(R.id.showSpoilers).performClick();
        settle(2000);

        Profile anna = platformProfile(101);
        assertTrue("the profile is not locked", anna.isLocked());
        assertEquals(18, anna.getProfileContentRestrictionAge());
        assertTrue("spoilers are not hidden", anna.isBookmarksHidden());
    }

    /** Job 13: copy the favourites and skips of the Kids profile, which asks the Kids password. */
    @Test
    public void channelSettingsAreCopiedFromALockedProfileWithItsPassword() {
        logIn();
        chooseProfile(102);
        assertEquals(0, ApiClient.setFavoriteChannels(ChannelGroup.TV, new ArrayList<>(List.of(3))).getErrorType());
        assertEquals(0, ApiClient.setSkippedChannels(ChannelGroup.TV, new ArrayList<>(List.of(2))).getErrorType());
        Harrow app = openProfileSettings(101);
        screen(app).requireView().findViewById(R.id.copySettings).performClick();
        settle(1000);

        AlertDialog copy = SettingsScreens.dialog(app.getSupportFragmentManager(), "c");
        assertTrue("the copy choices have no names", texts(copy.getWindow().getDecorView()).containsAll(List.of("Favorites", "Skipping")));
        ((Spinner) copy.findViewById(R.id.copySettingsFromSpinner)).setSelection(1);
        settle(1000);
        SettingsScreens.answer(lockDialog(app), "2468");
        copy.findViewById(R.id.tvCopyFavorites).performClick();
        copy.findViewById(R.id.tvCopySkip).performClick();
        SettingsScreens.press(copy, DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, ApiClient.getAllChannels(ChannelGroup.TV, 0L).getErrorType());
        assertTrue(ChannelRegistry2.getChannel(3).isFavorite());
        assertTrue(ChannelRegistry2.getChannel(2).isSkipped());
        assertFalse(ChannelRegistry2.getChannel(1).isFavorite());
    }

    /** Job 14: reset the TV channel skips. */
    @Test
    public void resettingSkipsClearsThemOnThePlatform() {
        logIn();
        chooseProfile(101);
        assertEquals(0, ApiClient.setSkippedChannels(ChannelGroup.TV, new ArrayList<>(List.of(2, 3))).getErrorType());
        Harrow app = openProfileSettings(101);
        screen(app).requireView().findViewById(R.id.resetSettings).performClick();
        settle(1000);

        AlertDialog reset = SettingsScreens.dialog(app.getSupportFragmentManager(), "j");
        assertEquals("Skipping", ((TextView) reset.findViewById(R.id.tvResetSkip)).getText().toString());
        reset.findViewById(R.id.tvResetSkip).performClick();
        settle(1000);
        SettingsScreens.press(SettingsScreens.dialog(app.getSupportFragmentManager(), "o3"), DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, ApiClient.getAllChannels(ChannelGroup.TV, 0L).getErrorType());
        assertFalse(ChannelRegistry2.getChannel(2).isSkipped());
        assertFalse(ChannelRegistry2.getChannel(3).isSkipped());
    }

    /** Chooses the profile, starts the app and opens Settings, Profile settings. */
    private static Harrow openProfileSettings(long profileGuid) {
        chooseProfile(profileGuid);
        Harrow app = startApp();
        SettingsFragment settings = SettingsScreens.open(app);
        SettingsScreens.tapRow(settings.requireView().findViewById(R.id.absListView), "Profile settings");
        return app;
    }

    private static ProfileSettingsFragment screen(Harrow app) {
        return (ProfileSettingsFragment) SettingsScreens.shown((SettingsFragment) app.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    private static AlertDialog lockDialog(Harrow app) {
        return SettingsScreens.dialog(app.getSupportFragmentManager(), "dialogLockedProfile");
    }

    /** The profile as the platform now holds it (profiles/list). */
    private static Profile platformProfile(long guid) {
        assertEquals(0, ApiClient.listProfiles().getErrorType());
        return UserSession.findProfile(guid);
    }
}
