package ii;

/**
 * Posted when restricted content is shown in a module (the activity class), so it can lock itself
 * again once the password expires.
 */
public class ModuleRestrictedEvent {
    private final Class<?> module;
    private final boolean restricted;

    public ModuleRestrictedEvent(Class<?> module, boolean restricted) {
        this.module = module;
        this.restricted = restricted;
    }

    public Class<?> getModule() {
        return module;
    }

    public boolean isRestricted() {
        return restricted;
    }
}
