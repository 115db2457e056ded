package tv.perception.android.net.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import app.session.SessionConfig;
import tv.perception.android.PlatformTest;
import tv.perception.android.net.ApiClient;

/** Job 51: after init HomeActivity starts PushService, whose websocket gets the platform's pushed changes. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest extends PlatformTest {

    @Test
    public void aPushedChangeReachesTheSubscriber() {
        logIn();
        chooseProfile(101);
        // a cold start: the stored session is there, the new process has not initialised it yet
        SessionConfig.setLocked(true);
        startApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(PushService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        ServiceController<PushService> push = Robolectric.buildService(PushService.class, started).create();
        settle(1000);

        assertEquals(0, ApiClient.setProfileName(101, "Anna B").getErrorType());
        settle(1000);
        push.destroy();

        List<String> received = ShadowLog.getLogsForTag("FileLogger").stream()
                .map(l -> l.msg).filter(m -> m.startsWith("[WEBSOCKET] parsed received message")).collect(Collectors.toList());
        assertTrue(received.toString(), received.stream().anyMatch(m -> m.contains("event=profiles")));
    }
}
