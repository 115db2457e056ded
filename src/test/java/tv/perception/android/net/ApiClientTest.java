package tv.perception.android.net;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformstub.PlatformStub;

/** Jobs 1 and 4: the session starts against the platform stand-in, and login checks the password. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static PlatformStub platform;

    @BeforeClass
    public static void startPlatform() throws Exception {
        platform = PlatformStub.start();
        System.setProperty("platform.url", platform.baseUrl());
    }

    @AfterClass
    public static void stopPlatform() {
        platform.stop();
    }

    @Test
    public void initializeThenLoginRefusesAWrongPasswordAndAcceptsTheRightOne() {
        assertEquals(0, ApiClient.initialize(true, true, true).getErrorType());
        assertEquals(15, ApiClient.login("anna", "wrong-password").getErrorType());
        assertEquals(0, ApiClient.login("anna", "anna-pass-1").getErrorType());
    }
}
