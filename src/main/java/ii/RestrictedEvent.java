package ii;

/**
 * Posted when the password state of restricted content changes; the source names the class that
 * posted it.
 */
public class RestrictedEvent {
    private final boolean restricted;
    private final String source;

    public RestrictedEvent(boolean restricted, String source) {
        this.restricted = restricted;
        this.source = source;
    }

    /**
     * @return TRUE when restricted content is locked again, FALSE when a password unlocked it.
     */
    public boolean isRestricted() {
        return restricted;
    }

    public String getSource() {
        return source;
    }
}
