package app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.model3.NavigationTab;
import app.profiles.SettingsFragment;
import app.profiles.SettingsScreens;
import app.session.PlayerSettings;
import tv.perception.android.PlatformTest;
import tv.perception.android.settings.application.LicencesActivity;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 50, the Application section of Settings: app language, theme, about and licences. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest extends PlatformTest {

    @Test
    public void pickingAnotherLanguageRestartsTheAppInIt() {
        Harrow app = startApp();
        SettingsFragment settings = SettingsScreens.open(app);
        SettingsScreens.tapRow(settings.requireView().findViewById(R.id.absListView), "Language");
        SettingsScreens.tap(SettingsScreens.shown(settings).requireView().findViewById(R.id.radioGroup), "Deutsch");

        assertTrue("the app did not close", app.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(Harrow.class.getName(), restart.getComponent().getClassName());
        assertEquals("de-DE", PlayerSettings.getSelectedLanguageLocale());
        assertEquals(Locale.GERMANY, Locale.getDefault());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aboutOpensTheLicencesAndTheChosenThemeApplies() {
        Harrow app = startApp();
        SettingsFragment settings = SettingsScreens.open(app);
        ListView rows = settings.requireView().findViewById(R.id.absListView);

        SettingsScreens.tapRow(rows, "About");
        View about = SettingsScreens.shown(settings).requireView();
        assertEquals(Arrays.asList("Version 10.1.10 (1001100)", "Website", "https://www.tvoperator.example",
                "Copyright", "https://www.tvoperator.example/copyright", "Open source licences"), texts(about));
        assertNotNull("the logo has no image", ((ImageView) about.findViewById(R.id.logo)).getDrawable());
        assertTrue("the settings list shows through About", drawn(settings.requireView()).sameAs(drawn(about)));
        tapText(about, "Open source licences");
        Intent licences = shadowOf(app).getNextStartedActivity();
        assertEquals(LicencesActivity.class.getName(), licences.getComponent().getClassName());
        LicencesActivity shown = Robolectric.buildActivity(LicencesActivity.class, licences).setup().get();
        settle(2000);
        assertTrue("no licence is listed", texts(shown.findViewById(R.id.content_frame)).contains("Apache Version 2.0"));

        SettingsScreens.tapRow(rows, "Appearance");
        SettingsScreens.tap(SettingsScreens.shown(settings).requireView().findViewById(R.id.radioGroup), "Dark");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, PlayerSettings.getAppThemeMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void aTabletsSettingsShowsTheFirstRowsScreenBesideTheList() {
        Harrow app = startApp();
        app.bottomNavigation.navigateToMenuItem(NavigationTab.SETTINGS, null);
        settle(2000);
        View portal = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        assertTrue(texts(portal.findViewById(R.id.contentList)).contains("Language"));
        assertTrue(texts(portal).toString(), texts(portal.findViewById(R.id.fragment_container_right)).contains("Deutsch"));
    }
}
