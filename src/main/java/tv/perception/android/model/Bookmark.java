/*
 * Models a timeline marker read from JSON with a type, a start and end presentation timestamp,
 * descriptions and images. A marker whose end lies after its start counts as a highlight.
 * Bookmarks sort by start timestamp, and the start can be shifted by the session clock offset and
 * buffer delay for display against the live position.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model.items.ContentItem;

import java.io.Serializable;
import java.util.List;

import app.audio.TimeCorrection;

import app.session.SessionConfig;

public class Bookmark implements Serializable, Comparable<Bookmark>, ContentItem {

    public static final String EXTRA_HIGHLIGHTS = "highlights";

    public static final String TAG = "Bookmark";

    private static final long serialVersionUID = -8828016468300699528L;

    @JsonProperty("type")
    private String type;

    @JsonProperty("typeId")
    private int typeId;

    @JsonProperty("presentationTimestamp")
    private long timestamp;

    @JsonProperty("presentationEndTimestamp")
    private long endTimestamp;

    @JsonProperty("description")
    private String description;

    @JsonProperty("descriptionHidden")
    private String descriptionHidden;

    @JsonProperty("images")
    private List<ApiImage> images;

    public Bookmark() {
    }

    /**
     * Copies every field, but the images list is shared with the source rather than copied.
     */
    public Bookmark(Bookmark bookmark) {
        this.type = bookmark.type;
        this.typeId = bookmark.typeId;
        this.timestamp = bookmark.timestamp;
        this.endTimestamp = bookmark.endTimestamp;
        this.description = bookmark.description;
        this.descriptionHidden = bookmark.descriptionHidden;
        this.images = bookmark.images;
    }

    /**
     * Returns false for a null or empty list. Otherwise it stops at the first highlight.
     */
    public static boolean hasHighlights(List<Bookmark> bookmarks) {
        if (bookmarks != null) {
            for (Bookmark bookmark : bookmarks) {
                if (bookmark.isHighlight()) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionHidden() {
        return descriptionHidden;
    }

    /**
     * Can be negative or zero when no end timestamp was sent. For example, start 1000 and end 0
     * give -1000.
     */
    public long getDuration() {
        return endTimestamp - timestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    /**
     * Returns null when the list is null or empty, so callers must check the result.
     */
    public ApiImage getFirstImage() {
        if (hasImages()) {
            return images.get(0);
        }

        return null;
    }

    public List<ApiImage> getImages() {
        return images;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Without the buffer flag the raw timestamp comes back unchanged. With it, the session clock
     * offset is added first and the buffer delay is then applied to that sum.
     */
    public long getTimestampWithServerDiff(boolean withBuffer) {
        long timestampWithServerDiff = timestamp;
        if (withBuffer) {
            timestampWithServerDiff = timestamp + SessionConfig.getClockOffset();
            timestampWithServerDiff = TimeCorrection.addBufferDelayNow(timestampWithServerDiff);
        }

        return timestampWithServerDiff;
    }

    public String getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean hasImages() {
        return images != null && !images.isEmpty();
    }

    /**
     * Only a strictly positive span counts. For example, start 1000 and end 4000 give 3000, which
     * is a highlight, while equal timestamps give 0, which is not.
     */
    public boolean isHighlight() {
        return getDuration() > 0;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Compares only start timestamps, so two bookmarks at the same timestamp rank as equal even
     * when their other fields differ.
     */
    @Override
    public int compareTo(Bookmark bookmark) {
        return Long.compare(timestamp, bookmark.timestamp);
    }
}
