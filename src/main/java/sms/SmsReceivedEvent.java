package sms;

/**
 * The verification code that SmsBroadcastReceiver found in a retrieved SMS.
 */
public class SmsReceivedEvent {
    private final String code;

    public SmsReceivedEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
