package app.mycontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import app.model.items.ContentItem;
import tv.perception.android.PlatformTest;
import tv.perception.android.epg.ChannelEpgTest;
import tv.perception.android.epg.EpgAdapter;
import tv.perception.android.model.ApiContent;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.receivers.NotificationsAlarmReceiver;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 40: save a coming programme to My Content, its reminder, the notification's actions, and the alarms after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends PlatformTest {

    private static final long MIN = 60_000L;

    @Test
    public void aSavedProgrammesReminderFiresAndItsNotificationActsAndComesBackAfterReboot() throws Exception {
        logIn();
        chooseProfile(101);
        Harrow app = startApp();
        Epg programme = saveComingProgramme(app, 70 * MIN);

        assertTrue(savedNames().toString(), savedNames().contains(programme.getName()));
        ScheduledAlarm alarm = reminderAlarm();
        // Anna's reminder time is 5 minutes.
        assertEquals(programme.getStart() - 5 * MIN, alarm.triggerAtTime);

        // Opening the app again keeps it.
        leaveApp();
        startApp();
        assertEquals(programme.getStart() - 5 * MIN, reminderAlarm().triggerAtTime);

        // A reboot clears the alarms; the boot broadcast sets them again.
        RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class).cancel(alarm.operation);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(3000);
        alarm = reminderAlarm();
        assertEquals(programme.getStart() - 5 * MIN, alarm.triggerAtTime);

        alarm.operation.send();
        settle(2000);
        Notification shown = reminderNotification();
        assertEquals(programme.getName(), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : shown.actions) {
            actions.add(action.title.toString());
        }
        assertTrue(actions.toString(), actions.contains(app.getString(R.string.ScheduleRecording)));

        shown.actions[actions.indexOf(app.getString(R.string.ScheduleRecording))].actionIntent.send();
        settle(3000);
        assertEquals(app.getString(R.string.ScheduleAdded), ShadowToast.getTextOfLatestToast());
        assertTrue(scheduleNames().toString(), scheduleNames().contains(programme.getName()));

        shown.deleteIntent.send();
        settle(2000);
        // The programme is seen, and the reminder alarm moves on to the next saved programme.
        assertTrue(savedEpg(programme.getStart()).isDismissed());
        assertTrue(reminderAlarm().triggerAtTime > programme.getStart());
    }

    static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    static List<String> scheduleNames() {
        List<String> names = new ArrayList<>();
        for (PvrSchedule schedule : ApiClient.listSchedules().getSchedules()) {
            names.add(schedule.getName());
        }
        return names;
    }

    /** Opens Harbour News's guide, expands the first programme starting at least this far ahead (today, else on the next day) and taps Save, as the user does. */
    public static Epg saveComingProgramme(Harrow app, long ahead) {
        ListView epg = ChannelEpgTest.openFirstChannelEpg(app);
        Epg programme = ChannelEpgTest.comingProgramme(app, ahead);
        int row = ((EpgAdapter) epg.getAdapter()).getItems().indexOf(programme);
        epg.getAdapter().getView(row, null, epg).findViewById(R.id.basicEpgPress).performClick();
        settle(1000);
        epg.getAdapter().getView(row, null, epg).findViewById(R.id.button_save).performClick();
        settle(3000);
        TextView save = epg.getAdapter().getView(row, null, epg).findViewById(R.id.button_save);
        assertEquals(app.getString(R.string.Saved), save.getText().toString());
        return programme;
    }

    /** The names of the programmes and titles the stand-in holds in the profile's My Content. */
    static List<String> savedNames() {
        List<ApiContent> held = ApiClient.getCategory(new ArrayList<>(List.of(1)), false).getContentCategories().get(0).getContents();
        List<String> names = new ArrayList<>();
        for (ContentItem item : ApiContent.getContentObjects(held)) {
            names.add(item instanceof Epg ? ((Epg) item).getName() : String.valueOf(item));
        }
        return names;
    }

    /** The stand-in's My Content entry of Harbour News's programme starting then. */
    static Epg savedEpg(long start) {
        List<ApiContent> held = ApiClient.getCategory(new ArrayList<>(List.of(1)), false).getContentCategories().get(0).getContents();
        for (ContentItem item : ApiContent.getContentObjects(held)) {
            if (item instanceof Epg && ((Epg) item).getChannelId() == 1 && ((Epg) item).getStart() == start) {
                return (Epg) item;
            }
        }
        throw new AssertionError("not in My Content: " + start);
    }

    public static ScheduledAlarm reminderAlarm() {
        ShadowAlarmManager alarms = alarms();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(NotificationsAlarmReceiver.class.getName())) {
                return alarm;
            }
        }
        throw new AssertionError("no reminder alarm in " + alarms.getScheduledAlarms());
    }

    public static Notification reminderNotification() {
        List<Notification> all = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
        assertFalse("no notification shown", all.isEmpty());
        return all.get(all.size() - 1);
    }
}
