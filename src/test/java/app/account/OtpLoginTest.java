package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.session.Session;
import tv.perception.android.PlatformTest;
import tv.perception.android.views.OtpInputView;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * Job 5: log in with the phone number and the code the platform sends by SMS: typed, or taken from
 * the SMS as the SMS Retriever broadcasts it; the code sent again; a number refused.
 */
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCodeSentAgainArrivesBySmsAndLogsIn() {
        Harrow app = startApp();
        View form = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        assertEquals(app.getString(R.string.EnterNumber), String.valueOf(((TextInputLayout) form.findViewById(R.id.text_input_phone_number)).getHint()));
        ((EditText) form.findViewById(R.id.input_phone_number)).setText("+44 111 0000001");
        form.findViewById(R.id.button_login_phone_number).performClick();
        settle(2000);
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.startsWith("otp_login_continue ")));

        OtpInputView code = form.findViewById(R.id.otp_input_view);
        code.setText("47");
        String again = app.getString(R.string.ResendCode);
        assertTrue(texts(form).contains(again) && readable(form, again));
        assertTrue(tapText(form, again));
        settle(2000);
        assertEquals("", code.getText());
        assertEquals(app.getString(R.string.NewCodeSentMessage), ShadowToast.getTextOfLatestToast());

        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is 4711, valid for 5 minutes. FA+9qCX9VSu");
        app.sendBroadcast(sms);
        settle(3000);
        assertTrue(Session.isLoggedIn());
    }

    @Test
    public void anEmptyOrMalformedNumberIsRefused() {
        Harrow app = startApp();
        View form = app.getSupportFragmentManager().findFragmentById(R.id.content_frame).requireView();
        form.findViewById(R.id.button_login_phone_number).performClick();
        settle(500);
        assertRefused(app, app.getString(R.string.InvalidPhoneNumberMessage));

        ((EditText) form.findViewById(R.id.input_phone_number)).setText("12");
        form.findViewById(R.id.button_login_phone_number).performClick();
        settle(2000);
        assertRefused(app, "Unknown phone number");
        assertEquals(View.GONE, form.findViewById(R.id.layout_otp_validation).getVisibility());
        assertFalse(Session.isLoggedIn());
    }

    /** The invalid-number dialog shows this message; closes it. */
    private static void assertRefused(Harrow app, String message) {
        Dialog shown = ShadowDialog.getLatestDialog();
        List<String> texts = texts(shown.getWindow().getDecorView());
        assertTrue(texts.toString(), shown.isShowing() && texts.containsAll(List.of(app.getString(R.string.InvalidPhoneNumberTitle), message)));
        shown.dismiss();
    }
}
