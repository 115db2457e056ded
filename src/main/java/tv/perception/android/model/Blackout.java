/*
 * Represents a channel blackout window built from JSON. The server sends only the start and end
 * delays, and patchDelaysWithCurrentTime must be called with the server time before the absolute
 * start and end times mean anything. As a Mask, a blackout is never protected, restricted or
 * password-gated.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.util2.DateTimeText;

import tv.perception.android.App;

public class Blackout extends Mask {

    private static final long serialVersionUID = -522066227500251222L;

    @JsonProperty("channelId")
    private int channelId;

    @JsonProperty("message")
    private String message;

    @JsonProperty("startTimeDelay")
    private long startTimeDelay;

    @JsonProperty("endTimeDelay")
    private long endTimeDelay;

    /**
     * Not read from JSON, so both stay 0 until patchDelaysWithCurrentTime or setEndTime sets them.
     */
    private long startTime;
    private long endTime;

    public Blackout() {
    }

    /**
     * Copies the six fields declared in this class. Any state that Mask holds keeps the defaults
     * of the new object.
     */
    public static Blackout create(Blackout blackout) {
        Blackout blackout2 = new Blackout();

        blackout2.startTime = blackout.startTime;
        blackout2.endTime = blackout.endTime;
        blackout2.startTimeDelay = blackout.startTimeDelay;
        blackout2.endTimeDelay = blackout.endTimeDelay;

        blackout2.channelId = blackout.channelId;
        blackout2.message = blackout.message;

        return blackout2;
    }

    public int getChannelId() {
        return channelId;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public long getEndTimeDelay() {
        return endTimeDelay;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    public long getStartTimeDelay() {
        return startTimeDelay;
    }

    @Override
    public boolean isProtected() {
        return false;
    }

    @Override
    public boolean isRestricted() {
        return false;
    }

    @Override
    public boolean needsPassword() {
        return false;
    }

    /**
     * Adds each delay to the given server time. For example, serverTime 1000000 with delays -5000
     * and 60000 gives startTime 995000 and endTime 1060000.
     */
    public void patchDelaysWithCurrentTime(long serverTime) {
        startTime = serverTime + startTimeDelay;
        endTime = serverTime + endTimeDelay;
    }

    @Override
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Formats the date and times from the patched startTime and endTime, so before patching it
     * shows the time value 0.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("Channel ID:").append(channelId)
                .append(" date:").append(DateTimeText.formatDateWithWeekday(App.getAppContext(), startTime))
                .append(" startTime:").append(DateTimeText.formatTimeWithSeconds(startTime))
                .append(" endTime:").append(DateTimeText.formatTimeWithSeconds(endTime))
                .append(" startDelay:").append(startTimeDelay)
                .append(" endDelay:").append(endTimeDelay)
                .append(" message:").append(message)
                .toString();
    }
}
