package tv.perception.android.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.session.SessionConfig;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.devices.AuthenticationType;

/**
 * Job 51: the 4-hourly alarm App sets starts PlatformService, which initialises the session again;
 * the client log goes to the platform at login, then at most once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformServiceTest extends PlatformTest {

    @Test
    public void theAlarmInitialisesTheSessionAgain() {
        logIn();
        chooseProfile(101);
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(4 * 60 * 60 * 1000L, alarm.getIntervalMs());

        platform.setAuthenticationTypes("OTP");
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PlatformService.class, started).create().startCommand(0, 1);
        settle(3000);

        assertEquals(List.of(AuthenticationType.OTP), SessionConfig.getAuthenticationTypes());
    }

    @Test
    public void theClientLogIsSentAtLoginAndThenOnceADay() {
        int before = clientLogs().size();
        logIn();
        chooseProfile(101);
        assertEquals(before + 1, clientLogs().size());

        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        initialiseByAlarm(app, alarms);
        assertEquals(before + 1, clientLogs().size());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("log_client_called_tag", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)).commit();
        initialiseByAlarm(app, alarms);
        List<JsonNode> sent = clientLogs();
        assertEquals(before + 2, sent.size());
        assertEquals(Build.MODEL, sent.get(sent.size() - 1).path("model").asText());
    }

    private static void initialiseByAlarm(Application app, ShadowAlarmManager alarms) {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Robolectric.buildService(PlatformService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle(3000);
    }

    private static List<JsonNode> clientLogs() {
        return platform.clientLog().stream().filter(e -> e.path("endpoint").asText().equals("log/logClient")).collect(Collectors.toList());
    }
}
