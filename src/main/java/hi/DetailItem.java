package hi;

import java.io.Serializable;

import tv.perception.android.restrictions.RestrictedService;

/**
 * Base of items with a details view that can be protected by the profile password.
 */
public abstract class DetailItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The password entered for restricted content stays valid until RestrictedService clears it.
     *
     * @return TRUE when no valid password entry is held.
     */
    public boolean hasPasswordExpired() {
        return RestrictedService.reason == null;
    }

    public abstract boolean isProtected();

    public abstract boolean isRestricted();

    public abstract boolean needsPassword();
}
