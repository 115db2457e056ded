package ii;

/**
 * Posted after the password for restricted content has expired.
 */
public class RestrictionStateEvent {
    private final boolean restricted;

    public RestrictionStateEvent(boolean restricted) {
        this.restricted = restricted;
    }

    public boolean isRestricted() {
        return restricted;
    }
}
