package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.session.Session;
import tv.perception.android.PlatformTest;
import tv.perception.android.views.OtpInputView;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/** Job 5: log in with the phone number and the code the platform sends by SMS. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest extends PlatformTest {

    @Test
    public void aWrongCodeIsRefusedAndTheSentCodeLogsIn() {
        Harrow app = startApp();
        View form = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        ((EditText) form.findViewById(R.id.input_phone_number)).setText("+44 111 0000001");
        form.findViewById(R.id.button_login_phone_number).performClick();
        settle(2000);
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_otp_validation).getVisibility());

        OtpInputView code = form.findViewById(R.id.otp_input_view);
        code.setText("1234");
        form.findViewById(R.id.button_otp_register).performClick();
        settle(2000);
        assertFalse(Session.isLoggedIn());

        code.setText("4711");
        form.findViewById(R.id.button_otp_register).performClick();
        settle(3000);
        assertTrue(Session.isLoggedIn());
    }
}
