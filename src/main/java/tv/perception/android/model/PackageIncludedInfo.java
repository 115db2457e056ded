package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * What a package includes: channels, subscription VOD titles, catch-up (PLTV) time, recording
 * storage and streaming clients.
 */
public class PackageIncludedInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("tvChannels")
    private int tvChannels;
    @JsonProperty("subscriptionVods")
    private int subscriptionVods;
    @JsonProperty("pltvTimespan")
    private long pltvTimespan;
    @JsonProperty("quota")
    private long quota;
    @JsonProperty("ottClients")
    private int ottClients;

    public int getTvChannels() {
        return tvChannels;
    }

    public int getSubscriptionVods() {
        return subscriptionVods;
    }

    /**
     * @return The catch-up timespan in milliseconds.
     */
    public long getPltvTimespan() {
        return pltvTimespan;
    }

    /**
     * @return The catch-up timespan in whole hours.
     */
    public int getPltvHours() {
        return (int) TimeUnit.MILLISECONDS.toHours(pltvTimespan);
    }

    public long getQuota() {
        return quota;
    }

    public int getOttClients() {
        return ottClients;
    }
}
