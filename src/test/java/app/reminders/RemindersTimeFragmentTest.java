package app.reminders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import app.model3.NavigationTab;
import app.mycontent.ReminderTest;
import app.profiles.ProfileListFragment.ListItemType;
import app.session.PlayerSettings;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Profile;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ProfilesResponse;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 42: set the default reminder time and the reminder sound; the next saved programme uses them. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTimeFragmentTest extends PlatformTest {

    @Test
    public void theChosenReminderTimeAndSoundAreUsedByTheNextSavedProgramme() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        // The device's ringtone picker.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("android", "RingtonePickerActivity"));
        IntentFilter picks = new IntentFilter(RingtoneManager.ACTION_RINGTONE_PICKER);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("android", "RingtonePickerActivity"), picks);

        tapSettingsRow(app, ListItemType.REMINDER_TIME);
        RadioGroup options = app.findViewById(R.id.radioGroup);
        String fifteen = app.getString(R.string.MinuteBefore).replace("${minute}", "15");
        for (int i = 0; i < options.getChildCount(); i++) {
            if (texts(options.getChildAt(i)).contains(fifteen)) {
                options.getChildAt(i).performClick();
            }
        }
        settle(2000);
        assertEquals(15 * 60_000L, platformReminderTime());

        app.onBackPressed();
        settle(1000);
        tapSettingsRow(app, ListItemType.REMINDER_SOUND);
        IntentForResult picker = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri chime = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(app).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        settle(1000);

        Epg programme = ReminderTest.saveComingProgramme(app, 70 * 60_000L);
        ScheduledAlarm alarm = ReminderTest.reminderAlarm();
        assertEquals(programme.getStart() - 15 * 60_000L, alarm.triggerAtTime);
        alarm.operation.send();
        settle(2000);
        ReminderTest.reminderNotification();
        // The notification is built with the picked sound; from Android 8 its channel decides what plays.
        assertEquals(chime, PlayerSettings.getSoundUri());
    }

    /** Opens the settings tab and taps the row of this type, as the user does. */
    private static void tapSettingsRow(Harrow app, ListItemType type) {
        app.bottomNavigation.navigateToMenuItem(NavigationTab.SETTINGS, null);
        settle(2000);
        ListView settings = app.findViewById(R.id.absListView);
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            if (settings.getAdapter().getItemViewType(i) == type.ordinal()) {
                View row = settings.getAdapter().getView(i, null, settings);
                settings.performItemClick(row, i, settings.getAdapter().getItemId(i));
                settle(2000);
                return;
            }
        }
        throw new AssertionError("no " + type + " row in the settings list");
    }

    private static long platformReminderTime() {
        for (Profile profile : ((ProfilesResponse) ApiClient.listProfiles()).getProfiles()) {
            if (profile.getGuid() == 101) {
                return profile.getDefaultReminderTime();
            }
        }
        throw new AssertionError("no profile 101");
    }
}
