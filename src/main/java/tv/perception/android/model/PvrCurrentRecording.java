package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A recording that runs now on a channel ("record now"), from its start time for its duration.
 */
public class PvrCurrentRecording implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("channelId")
    private int channelId;
    @JsonProperty("startTime")
    private long startTime;
    @JsonProperty("duration")
    private long duration;

    public int getChannelId() {
        return channelId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * A duration of 0 has no end set yet, so such a recording runs from its start on.
     *
     * @return TRUE when the current time lies within the recording.
     */
    public boolean isCurrentlyRecording() {
        long now = System.currentTimeMillis();
        return now >= startTime && (duration == 0 || now < startTime + duration);
    }
}
