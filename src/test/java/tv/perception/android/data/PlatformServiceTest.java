package tv.perception.android.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.session.SessionConfig;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.devices.AuthenticationType;

/** Job 51: the 4-hourly alarm App sets starts PlatformService, which initialises the session again. */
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
}
