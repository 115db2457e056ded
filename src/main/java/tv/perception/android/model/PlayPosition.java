/*
 * Records how far playback of a content item has got, identified by a stream type and a content
 * id, together with validity and timing values. Jackson fills it from JSON, where both contentType
 * and type map a string to a StreamType. Instances sort newest first: by lastModified when both
 * sides have it, otherwise by timeAdded. setPosition stamps lastModified with the current time,
 * while the constructors and the other setters do not.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import app.model.items.ContentItem;

import java.io.Serializable;

import app.model3.StreamType;

public class PlayPosition implements Comparable<PlayPosition>, Serializable, ContentItem {

    private static final long serialVersionUID = -7911073301068434365L;

    /**
     * Has no JSON property of its own; setType and setContentType fill it, and leave it null for
     * an unknown name.
     */
    private StreamType playPositionType;

    @JsonProperty("contentId")
    private int contentId;

    @JsonProperty("position")
    private long position;

    private long validUntil;

    private long timeAdded;

    /**
     * Boxed so that null can mean no modification time, in which case compareTo falls back to
     * timeAdded.
     */
    @JsonProperty("lastModified")
    private Long lastModified;

    public PlayPosition() {
        super();
    }

    private void updateLastModified(){
        long now = System.currentTimeMillis();
        setLastModified(now);
    }

    /**
     * Always true here; PlayPositionTv overrides it.
     */
    public boolean canBeShown() {
        return true;
    }

    public int getContentId() {
        return contentId;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public long getPosition() {
        return position;
    }

    public long getTimeAdded() {
        return timeAdded;
    }

    public StreamType getType() {
        return playPositionType;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    @JsonSetter("contentType")
    public void setContentType(String playPositionType) {
        // The string TV maps to PLTV. Any other string must match a StreamType constant name
        // exactly, and null or an unmatched name leaves the type null.
        if ("TV".equals(playPositionType)) {
            this.playPositionType = StreamType.PLTV;
        } else {
            try {
                this.playPositionType = StreamType.valueOf(playPositionType);
            } catch (IllegalArgumentException | NullPointerException e) {
                this.playPositionType = null;
            }
        }
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setPosition(long position) {
        this.position = position;

        // Every position change also moves lastModified to now, which places this entry first in
        // compareTo ordering.
        updateLastModified();
    }

    public void setTimeAdded(long timeAdded) {
        this.timeAdded = timeAdded;
    }

    @JsonSetter("type")
    public void setType(String playPositionType) {
        try {
            // CHANNEL maps to PLTV and other names go through valueOf. valueOf(null) throws
            // NullPointerException, which is caught the same way as an unknown name.
            this.playPositionType = "CHANNEL".equals(playPositionType) ? StreamType.PLTV : StreamType.valueOf(playPositionType);
        } catch (IllegalArgumentException | NullPointerException e) {
            this.playPositionType = null;
        }
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public String toString() {
        return playPositionType + " " + contentId;
    }

    /**
     * Leaves lastModified null, so entries built this way sort by timeAdded.
     */
    public PlayPosition(StreamType type, int contentId, long position, long validUntil, long timeAdded) {
        this.playPositionType = type;
        this.contentId = contentId;
        this.position = position;
        this.validUntil = validUntil;
        this.timeAdded = timeAdded;
    }

    @Override
    public int compareTo(PlayPosition another) {

        // Sorts in descending order: lastModified 200 against 100 returns -1, which puts the newer
        // entry first. If either side lacks lastModified, both are compared by timeAdded instead,
        // even when one side has it.
        if(lastModified != null && another.lastModified != null) {
            if(lastModified > another.lastModified){
                return -1;
            }
            if(lastModified < another.lastModified){
                return 1;
            }
            return 0;
        }

        if(timeAdded > another.timeAdded){
            return -1;
        }
        if(timeAdded < another.timeAdded){
            return 1;
        }
        return 0;
    }

    public PlayPosition(StreamType playPositionType, int contentId, long position, long validUntil, long timeAdded, Long lastModified) {
        this.playPositionType = playPositionType;
        this.contentId = contentId;
        this.position = position;
        this.validUntil = validUntil;
        this.timeAdded = timeAdded;
        this.lastModified = lastModified;
    }
}
