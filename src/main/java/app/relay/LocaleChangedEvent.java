package app.relay;

/**
 * Posted by LocaleChangedReceiver after the app has followed a change of the device language.
 */
public class LocaleChangedEvent {
}
