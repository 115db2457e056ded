/*
 * Holds the thumbnail sprite settings that the server sends: the base URL, how many thumbnails
 * each sprite holds, their size and interval, the server id, and the minimum and maximum delay.
 * Two instances compare as equal only when all of these fields match.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import tv.perception.android.player.PlayerController;

public class ApiThumbnail implements Serializable {

    private static final long serialVersionUID = -2860417264087345187L;

    @JsonProperty("baseUrl")
    private String baseUrl;

    @JsonProperty("serverMinDelay")
    private long serverMinDelay;

    @JsonProperty("serverMaxDelay")
    private long serverMaxDelay;

    /**
     * Filled from the JSON key "interval", so the field name differs from the wire name.
     */
    @JsonProperty("interval")
    private long durationOfThumbInSpriteInMillis;

    @JsonProperty("thumbsPerSprite")
    private int thumbsPerSprite;

    @JsonProperty("width")
    private int width;

    @JsonProperty("height")
    private int height;

    @JsonProperty("serverId")
    private int serverId;

    /**
     * Equality needs a non-null baseUrl, so an instance with a null baseUrl never equals any
     * instance, itself included. getServerMaxDelay's fallback plays no part here, because the raw
     * fields are compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ApiThumbnail) {
            ApiThumbnail thumb = (ApiThumbnail) obj;

            return baseUrl != null && baseUrl.equals(thumb.baseUrl) &&
                    durationOfThumbInSpriteInMillis == thumb.durationOfThumbInSpriteInMillis &&
                    thumbsPerSprite == thumb.thumbsPerSprite &&
                    width == thumb.width &&
                    height == thumb.height &&
                    serverMaxDelay == thumb.serverMaxDelay &&
                    serverMinDelay == thumb.serverMinDelay &&
                    serverId == thumb.serverId;
        }

        return false;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public long getDurationOfThumbInSpriteInMillis() {
        return durationOfThumbInSpriteInMillis;
    }

    public int getHeight() {
        return height;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * A stored 0 cannot be told apart from a missing value, so a real zero delay also takes the
     * player's timespan.
     */
    public long getServerMaxDelay() {
        // Falls back to the player's timespan when the server sent no value
        return serverMaxDelay == 0L ? PlayerController.getInstance().getPltvTimespan() : serverMaxDelay;
    }

    public long getServerMinDelay() {
        return serverMinDelay;
    }

    public int getThumbsPerSprite() {
        return thumbsPerSprite;
    }

    public int getWidth() {
        return width;
    }
}
