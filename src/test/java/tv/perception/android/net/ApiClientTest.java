package tv.perception.android.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.perception.android.PlatformTest;

/** Jobs 1 and 4: the session starts against the platform stand-in, and login checks the password. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest extends PlatformTest {

    @Test
    public void initializeThenLoginRefusesAWrongPasswordAndAcceptsTheRightOne() {
        assertEquals(0, ApiClient.initialize(true, true, true).getErrorType());
        assertEquals(15, ApiClient.login("anna", "wrong-password").getErrorType());
        assertEquals(0, ApiClient.login("anna", "anna-pass-1").getErrorType());
    }
}
