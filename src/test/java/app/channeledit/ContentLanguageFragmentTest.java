package app.channeledit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.profiles.SettingsFragment;
import app.profiles.SettingsScreens;
import app.session.UserSession;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 50, content languages: each choice named, the primary audio language and hearing-impaired subtitles kept by the platform. */
@RunWith(RobolectricTestRunner.class)
public class ContentLanguageFragmentTest extends PlatformTest {

    @Test
    public void thePickedAudioLanguageAndHearingImpairedSubtitlesAreKeptByThePlatform() {
        // The titles section is offered only with the title-language feature.
        platform.offerFeature("TITLE_LANGUAGE_SELECTION", true);
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        SettingsFragment settings = SettingsScreens.open(app);
        SettingsScreens.tapRow(settings.requireView().findViewById(R.id.absListView), "Content language settings");
        ContentLanguageFragment screen = (ContentLanguageFragment) SettingsScreens.shown(settings);
        assertTrue("a heading or label is missing", texts(screen.requireView()).containsAll(List.of("Titles of local channels",
                "Titles of foreign channels", "Titles in video on demand", "Audio description for the visually impaired")));
        // Anna prefers translated titles: each Original / Translated pair shows that choice.
        for (int translated : new int[]{R.id.radio_cl_translated, R.id.radio_cf_translated, R.id.radio_vod_translated}) {
            assertTrue("a pair shows neither choice", ((CompoundButton) screen.requireView().findViewById(translated)).isChecked());
        }

        screen.requireView().findViewById(R.id.primaryAudioLanguageButton).performClick();
        AlertDialog picker = SettingsScreens.dialog(app.getSupportFragmentManager(), "CONTENT_LANGUAGE_LIST");
        SettingsScreens.tapRow(picker.findViewById(R.id.absListView), "German");
        TextView hearingImpaired = screen.requireView().findViewById(R.id.subtitlesHearingImpairedCheckbox);
        assertEquals("Subtitles for the hearing impaired", hearingImpaired.getText().toString());
        hearingImpaired.performClick();
        settle(2000);

        assertEquals("German", ((TextView) screen.requireView().findViewById(R.id.primaryAudioLanguageButton)).getText().toString());
        assertEquals(0, ApiClient.getProfile(101).getErrorType());
        Profile anna = UserSession.getCurrentProfile();
        assertEquals(2, anna.getPrimaryAudioLanguageId());
        assertTrue("hearing-impaired subtitles are not kept", anna.isPreferHearingImpaired());
    }
}
