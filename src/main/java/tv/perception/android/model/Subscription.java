package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The user's subscription state of a package.
 */
public class Subscription implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("active")
    private boolean active;
    @JsonProperty("billed")
    private boolean billed;
    @JsonProperty("canModify")
    private boolean canModify;
    /**
     * End of the billed period in epoch milliseconds; null when billing has no end.
     */
    @JsonProperty("billedUntil")
    private Long billedUntil;

    public boolean isActive() {
        return active;
    }

    public boolean isBilled() {
        return billed;
    }

    public boolean canModify() {
        return canModify;
    }

    public Long getBilledUntil() {
        return billedUntil;
    }
}
