package tv.perception.android.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A time interval for which the EPG of one or more channels is requested.
 */
public class EpgPosition {
    private final ArrayList<Integer> channelIds = new ArrayList<>();
    private long start;
    private long end;

    public EpgPosition(int channelId, long time) {
        this(channelId, time, time);
    }

    public EpgPosition(int channelId, long start, long end) {
        this.channelIds.add(channelId);
        this.start = start;
        this.end = end;
    }

    public EpgPosition(Collection<Integer> channelIds, long start, long end) {
        this.channelIds.addAll(channelIds);
        this.start = start;
        this.end = end;
    }

    public static ArrayList<EpgPosition> get(int channelId, long time) {
        return get(channelId, time, time);
    }

    public static ArrayList<EpgPosition> get(int channelId, long start, long end) {
        ArrayList<EpgPosition> positions = new ArrayList<>();
        positions.add(new EpgPosition(channelId, start, end));
        return positions;
    }

    public static ArrayList<EpgPosition> get(Collection<Integer> channelIds, long time) {
        return get(channelIds, time, time);
    }

    public static ArrayList<EpgPosition> get(Collection<Integer> channelIds, long start, long end) {
        ArrayList<EpgPosition> positions = new ArrayList<>();
        positions.add(new EpgPosition(channelIds, start, end));
        return positions;
    }

    public ArrayList<Integer> getChannelIds() {
        return channelIds;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Widens the interval so it also covers the given one.
     */
    public void modifyToMax(long start, long end) {
        this.start = Math.min(this.start, start);
        this.end = Math.max(this.end, end);
    }

    @Override
    public String toString() {
        return "channelIds:" + channelIds + " start:" + start + " end:" + end;
    }
}
