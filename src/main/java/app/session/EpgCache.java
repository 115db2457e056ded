/*
 * Keeps a process-wide, per-channel cache of programme-guide entries ordered by start time, and
 * answers lookups by instant, by range and by neighbour offset. A lookup that finds nothing starts
 * an EpgLoadTask through the single currentTask slot, which allows one fetch at a time and is
 * cleared in onPostExecute; while the slot is busy, new loads are skipped. mergeEpgs splices
 * fetched entries into the cached lists and, when the fetch flags call for it, carries bookmarks
 * and images over from the entries it replaces. addMissingEpgs fills uncovered stretches with
 * hour-aligned placeholders. Most entry points are static synchronized, so they serialise on the
 * class lock around the shared map.
 */
package app.session;

import android.util.SparseArray;

import androidx.collection.LongSparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

import app.async.AsyncTask;
import app.model3.ImageSize;

import tv.perception.android.model.ApiImage;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.model.EpgPosition;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.EpgResponse;

public class EpgCache {

    /**
     * Callback for lookup results; it can be called at once from a lookup that already has cached
     * data, with null from findOrLoadEpg when a load is already running, or later from
     * EpgLoadTask.onPostExecute.
     */
    public interface EpgListener {

        public void onEpgsLoaded(List<Epg> epgs);
    }

    /**
     * The only slot for an in-flight load; every loader checks that it is null or inactive before
     * starting a task, so competing requests are dropped rather than queued.
     */
    private static EpgLoadTask currentTask = null;

    /**
     * Called by EpgLoadTask on completion to free the slot for the next load.
     */
    static void setCurrentTask(EpgLoadTask task) {
        currentTask = task;
    }

    /**
     * Channel id to that channel's entries, kept in start order by the merge and gap-fill code;
     * readers rely on that order to stop scanning early.
     */
    private static final SparseArray<ArrayList<Epg>> epgByChannel = new SparseArray<>();
    /**
     * Two days from class load: 1000*60*60*24*2 = 172,800,000 ms, which still fits int arithmetic
     * before widening to long.
     */
    private static long expiryTime = System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 2);

    /**
     * Walks the window [p.getStart(), p.getEnd()] along the channel's ordered list: stop is the
     * end of coverage so far and c the index compared. Each pass either appends a placeholder,
     * inserts one at c, or steps past entry c, and c advances every pass. Nothing happens if the
     * position does not list the channel.
     */
    private static void addMissingEpgs(int channelId, EpgPosition p, ArrayList<Epg> epgs, int flags) {

        if (p.getChannelIds().contains(channelId)) {
            long stop = p.getStart();

            int c = 0;

            while (stop <= p.getEnd()) {

                // Past the end of the list, so a placeholder is appended. Example with c = 0 and
                // stop 10:20: start snaps to 10:00, end becomes 11:00, and since 10:00+1h is not
                // after 11:00 no extra hour is added.
                if (c >= epgs.size()) {
                    Epg epg = new Epg(15);
                    epg.setChannelId(channelId);

                    Calendar start = Calendar.getInstance();
                    start.setTimeInMillis(stop);

                    // Only a placeholder at index 0 is snapped back to the full hour; later ones
                    // start exactly where coverage ended.
                    if (c == 0) {
                        start.set(Calendar.MILLISECOND, 0);
                        start.set(Calendar.SECOND, 0);
                        start.set(Calendar.MINUTE, 0);
                    }

                    epg.setStart(start.getTimeInMillis());

                    // end is the same Calendar as start, which is harmless because the start
                    // millis are already stored. It moves to the next hour boundary, plus one more
                    // hour if that would leave less than an hour: a start of 11:20 gives 12:00,
                    // then 13:00 because 12:20 > 12:00.
                    Calendar end = start;
                    end.set(Calendar.MILLISECOND, 0);
                    end.set(Calendar.SECOND, 0);
                    end.set(Calendar.MINUTE, 0);
                    end.add(Calendar.HOUR, 1);
                    if (epg.getStart() + (1000 * 60 * 60) > end.getTimeInMillis()) {
                        end.add(Calendar.HOUR, 1);
                    }

                    epg.setEnd(end.getTimeInMillis());

                    epgs.add(epg);

                    // Continue from the placeholder's end; the loop ends once stop passes the
                    // window end.
                    stop = end.getTimeInMillis();
                } else if (stop < epgs.get(c).getStart()) {
                    // add missing epg before current epg
                    Epg epg = new Epg(15);
                    epg.setChannelId(channelId);

                    // Gap before entry c: a placeholder is built the same way but inserted at c,
                    // so the real entry moves to c+1 and is examined on the next pass.
                    Calendar start = Calendar.getInstance();
                    start.setTimeInMillis(stop);

                    if (c == 0) {
                        start.set(Calendar.MILLISECOND, 0);
                        start.set(Calendar.SECOND, 0);
                        start.set(Calendar.MINUTE, 0);
                    }

                    epg.setStart(start.getTimeInMillis());

                    Calendar end = start;
                    end.set(Calendar.MILLISECOND, 0);
                    end.set(Calendar.SECOND, 0);
                    end.set(Calendar.MINUTE, 0);
                    end.add(Calendar.HOUR, 1);
                    if (epg.getStart() + (1000 * 60 * 60) > end.getTimeInMillis()) {
                        end.add(Calendar.HOUR, 1);
                    }

                    // Clamped to the next real entry's start so the two never overlap; a
                    // placeholder starting at 10:00 before an entry at 10:30 ends at 10:30.
                    epg.setEnd(Math.min(end.getTimeInMillis(), epgs.get(c).getStart()));

                    epgs.add(c, epg);

                    stop = epg.getEnd();
                } else {
                    if (stop < epgs.get(c).getStart()) {
                        throw new RuntimeException("ENDLESS LOOP WHEN ADDING EPG");
                    }
                    // Entry c already covers stop, so the requested flags are ORed into its fields
                    // and stop moves to its end, keeping the later of the two.
                    Epg epg = epgs.get(c);
                    epg.setFields(epg.getFields() | flags);
                    stop = Math.max(stop, epg.getEnd());
                }

                c++;
            }
        }
    }

    /**
     * Merges fetched entries (keyed by channel id) into the cache. Channels come from positions
     * when given, otherwise from the keys of epgs. For each channel, cached entries overlapping
     * the fetched range are removed, fetched entries are inserted in start order, and gaps in each
     * position are then filled. Each fetched list must already be ordered by start.
     */
    public static synchronized void mergeEpgs(SparseArray<ArrayList<Epg>> epgs, ArrayList<EpgPosition> positions,
            int flags) {
        // When bit 2 is clear, bookmarks of removed cached entries are collected and redistributed
        // afterwards; when it is set, only the incoming entries' bookmarks remain.
        boolean hasBookmarks = (flags & 2) != 0;
        // Likewise, images of removed entries are collected only when ImageSize.fromFlag finds no
        // image size in flags.
        boolean hasImages = ImageSize.fromFlag(flags) != null;

        // keep track of all bookmark type ids received
        ArrayList<Integer> bookmarkTypeIds = new ArrayList<Integer>();

        HashSet<Integer> channels = new HashSet<>();

        if (positions == null) {
            for (int i = 0; i < epgs.size(); i++) {
                channels.add(epgs.keyAt(i));
            }
        } else {
            for (EpgPosition position : positions) {
                channels.addAll(position.getChannelIds());
            }
        }

        for (int channelId : channels) {
            if (epgByChannel.get(channelId) == null) {
                epgByChannel.put(channelId, new ArrayList<Epg>());
            }

            ArrayList<Epg> mine = epgByChannel.get(channelId);

            // A collector exists only when its data must be carried over; every use below is
            // guarded by the same flag, so the null variant is never dereferenced.
            ArrayList<Bookmark> bookmarks = hasBookmarks ? null : new ArrayList<Bookmark>();
            LongSparseArray<ApiImage> images = hasImages ? null : new LongSparseArray<>();

            // A channel with neither positions nor fetched entries skips removal and insertion.
            if (positions != null || epgs.get(channelId) != null) {
                if (positions == null) {
                    // Without positions, a cached entry is dropped if its start lies in [new
                    // start, new end) or its end lies in (new start, new end] of some fetched
                    // entry; the break stops the inner search at the first match.
                    for (Iterator<Epg> myLoop = mine.iterator(); myLoop.hasNext(); ) {
                        Epg myEpg = myLoop.next();
                        for (Epg newEpg : epgs.get(channelId)) {
                            if ((myEpg.getStart() >= newEpg.getStart() && myEpg.getStart() < newEpg.getEnd())
                                    || (myEpg.getEnd() > newEpg.getStart() && myEpg.getEnd() <= newEpg.getEnd())) {

                                if (!hasBookmarks && myEpg.getBookmarks() != null) {
                                    bookmarks.addAll(myEpg.getBookmarks());
                                }

                                if (!hasImages && myEpg.getImage() != null) {
                                    images.put(myEpg.getStart(), myEpg.getImage());
                                }
                                myLoop.remove();
                                break;
                            }
                        }
                    }
                } else {
                    // With positions, the same overlap test runs against each window that lists
                    // this channel, so cached entries in the requested range are removed even
                    // where the fetch returned nothing for that stretch.
                    for (EpgPosition position : positions) {
                        if (position.getChannelIds().contains(channelId)) {
                            for (Iterator<Epg> myLoop = mine.iterator(); myLoop.hasNext(); ) {
                                Epg myEpg = myLoop.next();
                                if ((myEpg.getStart() >= position.getStart() && myEpg.getStart() < position.getEnd())
                                        || (myEpg.getEnd() > position.getStart()
                                        && myEpg.getEnd() <= position.getEnd())) {
                                    if (!hasBookmarks && myEpg.getBookmarks() != null) {
                                        bookmarks.addAll(myEpg.getBookmarks());
                                    }

                                    if (!hasImages && myEpg.getImage() != null) {
                                        images.put(myEpg.getStart(), myEpg.getImage());
                                    }

                                    myLoop.remove();
                                }
                            }
                        }
                    }
                }

                // One iterator is shared by all fetched entries: since both lists are in start
                // order, each insertion resumes where the previous one stopped, giving a single
                // linear pass.
                ListIterator<Epg> myLoop = mine.listIterator();
                Epg prev = null;

                for (Epg newEpg : epgs.get(channelId) != null ? epgs.get(channelId) : new ArrayList<Epg>()) {
                    // Consecutive fetched entries with the same start count as duplicates; only
                    // the first is inserted.
                    if (prev != null && prev.getStart() == newEpg.getStart()) {
                        continue;
                    }

                    // Collects each distinct bookmark type id across all channels for the graphics
                    // request at the end.
                    if (newEpg.getBookmarks() != null) {
                        for (Bookmark b : newEpg.getBookmarks()) {
                            if (!bookmarkTypeIds.contains(b.getTypeId())) {
                                bookmarkTypeIds.add(b.getTypeId());
                            }
                        }
                    }

                    for (; myLoop.hasNext(); ) {
                        Epg myEpg = myLoop.next();

                        // A cached entry starting at or before the new one is removed if it is
                        // still running at the new start; otherwise it lies wholly before it and
                        // is kept.
                        if (newEpg.getStart() >= myEpg.getStart()) {
                            if (newEpg.getStart() < myEpg.getEnd()) {
                                if (!hasBookmarks && myEpg.getBookmarks() != null) {
                                    bookmarks.addAll(myEpg.getBookmarks());
                                }
                                if (!hasImages && myEpg.getImage() != null) {
                                    images.put(myEpg.getStart(), myEpg.getImage());
                                }
                                myLoop.remove();
                            }
                        } else if (newEpg.getEnd() <= myEpg.getStart()) {
                            // The cached entry begins at or after the new entry's end, so the
                            // iterator steps back and the new entry is inserted before it.
                            myLoop.previous();
                            break;
                        } else {
                            // Remaining case: the cached entry starts inside the new entry's span,
                            // so it overlaps and is removed.
                            if (!hasBookmarks && myEpg.getBookmarks() != null) {
                                bookmarks.addAll(myEpg.getBookmarks());
                            }
                            if (!hasImages && myEpg.getImage() != null) {
                                images.put(myEpg.getStart(), myEpg.getImage());
                            }
                            myLoop.remove();
                        }
                    }

                    // Fields are replaced, not ORed, so a merged entry reports exactly this
                    // fetch's flags.
                    newEpg.setFields(flags);
                    // ListIterator.add inserts before the element next() would return, which keeps
                    // start order.
                    myLoop.add(newEpg);
                    prev = newEpg;
                }

            }

            // Gap filling runs after insertion, so placeholders cover only stretches with no real
            // entry.
            if (positions != null) {
                for (EpgPosition position : positions) {
                    addMissingEpgs(channelId, position, mine, flags);
                }
            }

            if (!hasBookmarks) {
                // The loop below assumes this sort leaves the bookmarks ascending by timestamp.
                Collections.sort(bookmarks);

                // Each bookmark is popped once its timestamp is no later than the entry's end, and
                // attached only if it is at or after the entry's start. Example: for an entry
                // 10:00–11:00 and bookmarks at 9:30, 11:00 and 11:30, 9:30 is popped and dropped,
                // 11:00 is attached here because the end is inclusive, and 11:30 waits for the
                // next entry.
                for (Epg e : mine) {
                    for (; bookmarks.size() > 0; ) {
                        if (bookmarks.get(0).getTimestamp() > e.getEnd()) {
                            break;
                        }

                        Bookmark b = bookmarks.remove(0);
                        if (b.getTimestamp() >= e.getStart()) {
                            e.addBookmark(b);
                        }
                    }
                    // No bookmarks are left, so the remaining entries need no visit.
                    if (bookmarks.size() == 0) {
                        break;
                    }
                }
            }

            if (!hasImages) {
                // An image is restored only onto an entry with exactly the same start time as the
                // entry it came from.
                for (int i = 0; i < mine.size(); i++) {
                    Epg epg = mine.get(i);
                    ApiImage img = (ApiImage) images.get(epg.getStart());
                    if (img != null) {
                        epg.setImage(img);
                    }
                }
            }
        }

        // Empty hook, called after every channel has been merged.
        onEpgMerged();

        // Called once per merge with the type ids seen in the fetched entries, which may be an
        // empty list.
        ApiClient.getBookmarkGraphics(bookmarkTypeIds, null);
    }

    private static void onEpgMerged() {
    }

    /**
     * Clears every channel only after expiryTime has passed, then sets a new two-day deadline;
     * earlier calls do nothing.
     */
    public static synchronized void expireCache() {
        if (expiryTime < System.currentTimeMillis()) {
            epgByChannel.clear();
            expiryTime = System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 2);
        }
    }

    /**
     * Computes the window to request and pre-fills its first position with flags-0 placeholders.
     * Example: index -1 and offset 2 gives [t, t+3h]. offsetIndex -2 gives the 3 hours before the first
     * cached start. With 5 cached entries and offsetIndex 6, it gives the 2 hours after the last end.
     */
    public static ArrayList<EpgPosition> buildPositions(int index, int offset, long timeMillis,
            ArrayList<Epg> mine, int offsetIndex, int channelId) {

        long start, stop;

        // index -1 means no cached entry covers timeMillis, so the window is anchored there; with
        // offset 0 it has zero length, which still lets addMissingEpgs create one placeholder
        // covering that instant.
        if (index == -1) {
            if (offset > 0) {
                start = timeMillis;
                stop = start + ((Math.abs(offset) + 1) * (1000L * 60 * 60));
            } else if (offset < 0) {
                stop = timeMillis;
                start = stop - ((Math.abs(offset) + 1) * (1000L * 60 * 60));
            } else {
                start = timeMillis;
                stop = timeMillis;
            }
        } else {
            // index != -1 means mine holds at least that entry, so mine.get(0) and the last
            // element both exist; offsetIndex 0 falls back to a window at time zero.
            if (offsetIndex < 0) {
                stop = mine.get(0).getStart();
                start = stop + ((offsetIndex - 1) * (1000L * 60 * 60));
            } else if (offsetIndex > 0) {
                start = mine.get(mine.size() - 1).getEnd();
                stop = start + ((offsetIndex - (mine.size() - 1)) * (1000L * 60 * 60));
            } else {
                start = 0L;
                stop = 0L;
            }
        }

        ArrayList<EpgPosition> positions = EpgPosition.get(channelId, start, stop);
        // Only the first position is gap-filled, with flags 0, directly into the cached list, so
        // placeholders are visible to callers before the load returns.
        addMissingEpgs(channelId, positions.get(0), mine, 0);
        return positions;
    }

    public static synchronized ArrayList<Epg> getEpgs(int channelId, long startMillis, long stopMillis,
            boolean try_load) {
        // Same lookup with no listener.
        return getEpgsInRange(channelId, startMillis, stopMillis, try_load, null);
    }

    /**
     * Returns cached entries overlapping [startMillis, stopMillis], both ends inclusive, so an
     * entry ending exactly at startMillis is included. With try_load, an empty result starts a
     * fields-0 load for that range unless one is running, and a non-empty result goes to the
     * listener at once.
     */
    public static synchronized ArrayList<Epg> getEpgsInRange(int channelId, long startMillis, long stopMillis,
            boolean try_load, EpgListener listener) {
        ArrayList<Epg> epgsInRange = new ArrayList<>();

        ArrayList<Epg> mine = epgByChannel.get(channelId);

        if (mine != null) {
            for (Epg epg : mine) {

                if (epg.getEnd() < startMillis)
                    continue;
                // Stopping here is valid only because the list is in start order.
                if (epg.getStart() > stopMillis)
                    break;

                epgsInRange.add(epg);
            }
        }

        if (try_load) {
            // If a load is already running, the listener is not called for this request.
            if (epgsInRange.size() == 0) {
                if (currentTask == null || !currentTask.isActive()) {
                    // The listener later receives the response's entries, not this range read back
                    // from the cache.
                    currentTask = new EpgLoadTask(EpgPosition.get(channelId, startMillis, stopMillis), 0, listener);
                    currentTask.execute();
                }
            } else if (listener != null) {
                listener.onEpgsLoaded(epgsInRange);
            }
        }

        return epgsInRange;
    }

    public static Epg getEpgAt(int channelId, long timeMillis) {
        return getEpgAsync(channelId, timeMillis, null);
    }

    /**
     * Returns the cached entry covering timeMillis (start inclusive, end exclusive) if it has
     * loaded clientFlags, after passing it to the listener in a one-element list. Otherwise, with
     * allowLoad, it starts a load for that instant or, if a load is running, reports null to the
     * listener; it returns null in both cases.
     */
    private static synchronized Epg findOrLoadEpg(int channelId, long timeMillis, int clientFlags,
            boolean allowLoad,
            EpgListener listener) {

        ArrayList<Epg> mine = epgByChannel.get(channelId);

        if (mine != null) {
            for (Epg epg : mine) {
                if (timeMillis >= epg.getStart() && timeMillis < epg.getEnd()) {
                    // A covering entry without the requested fields does not end the scan; later
                    // entries are still checked.
                    if (epg.hasLoaded(clientFlags)) {
                        if (listener != null) {
                            List<Epg> epgs = new ArrayList<>();
                            epgs.add(epg);
                            listener.onEpgsLoaded(epgs);
                        }
                        return epg;
                    }
                }
            }
        }

        if (allowLoad) {
            if (currentTask == null || !currentTask.isActive()) {
                currentTask = new EpgLoadTask(EpgPosition.get(channelId, timeMillis, timeMillis), clientFlags, listener);
                currentTask.execute();
            } else {
                if (listener != null) {
                    listener.onEpgsLoaded(null);
                }
            }
        }

        return null;
    }

    public static Epg getEpgAsync(int channelId, long timeMillis, EpgListener listener) {
        // Fields 0 with loading allowed; when nothing is cached the result arrives later through
        // the listener.
        return findOrLoadEpg(channelId, timeMillis, 0, true, listener);
    }

    public static Epg peekEpgAt(int channelId, long timeMillis, boolean load) {
        // With load false this is a pure cache read that never starts a task.
        return findOrLoadEpg(channelId, timeMillis, 0, load, null);
    }

    /**
     * Returns the entry offset positions away from the one covering timeMillis. If none covers it
     * or the target index is out of range, it builds and gap-fills a window, starts a fields-2
     * load if the slot is free, and recomputes the index once. Example: empty cache, offset 0,
     * 10:20 gives the window [10:20, 10:20]; if that position lists the channel, a 10:00–11:00
     * placeholder is inserted, found at index 0 and returned.
     */
    public static synchronized Epg getEpgNearby(int channelId, int offset, long timeMillis) {

        // Created here so buildPositions has a cached list to fill.
        if (epgByChannel.get(channelId) == null) {
            epgByChannel.put(channelId, new ArrayList<Epg>());
        }

        ArrayList<Epg> mine = epgByChannel.get(channelId);

        int index = -1;

        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).getStart() <= timeMillis && mine.get(i).getEnd() > timeMillis) {
                index = i;
                break;
            }
        }

        int offsetIndex = index + offset;

        if (index == -1 || (offsetIndex < 0 || offsetIndex >= mine.size())) {
            ArrayList<EpgPosition> positions = buildPositions(index, offset, timeMillis, mine,
                    offsetIndex,
                    channelId);

            if (currentTask == null || !currentTask.isActive()) {
                currentTask = new EpgLoadTask(positions, 2);
                currentTask.execute();
            }

            // Searched again because buildPositions inserted placeholders into mine, which can
            // shift or supply the covering index.
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).getStart() <= timeMillis && mine.get(i).getEnd() > timeMillis) {
                    index = i;
                    break;
                }
            }

            offsetIndex = index + offset;
        }

        // Still out of range when the placeholders did not reach the target index.
        if (offsetIndex < 0 || offsetIndex >= mine.size()) {
            return null;
        }

        return mine.get(offsetIndex);
    }

    /**
     * Retries getEpgNearby with the offset moved one step toward zero until an entry is found or
     * the offset is 0; offset -3 tries -3, -2, -1 and then 0. Each attempt may start a load, and
     * the recursion depth equals |offset|.
     */
    public static Epg findEpgByOffset(int channelId, int offset, long timeMillis) {
        Epg epg = getEpgNearby(channelId, offset, timeMillis);

        if (epg != null || offset == 0) {
            return epg;
        }

        offset += offset < 0 ? 1 : -1;
        return findEpgByOffset(channelId, offset, timeMillis);
    }

    /**
     * Unlike expireCache, this clears unconditionally and restarts the two-day deadline.
     */
    public static synchronized void reset() {
        expiryTime = System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 2);
        epgByChannel.clear();
    }

    /**
     * Loads fields 15 for the given channels from two hours before now to two hours after, unless
     * a load is running.
     */
    public static synchronized void prefetchEpgs(ArrayList<Integer> channelIds) {
        if (currentTask == null || !currentTask.isActive()) {
            currentTask = new EpgLoadTask(
                    EpgPosition.get(channelIds, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2),
                            System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2)),
                    15);
            currentTask.execute();
        }
    }

    /**
     * Clears bookmarks on the cached entries between the one minutesBefore steps back and the one
     * minutesAfter steps ahead (both passed as entry offsets), then attaches each given bookmark
     * to the entry covering its timestamp.
     */
    public static void updateBookmarks(int channelId, long timeMillis, int minutesBefore, int minutesAfter,
            ArrayList<Bookmark> bookmarks) {
        ArrayList<Integer> bookmarkTypeIds = new ArrayList<>();

        Epg prev = findEpgByOffset(channelId, -minutesBefore, timeMillis);
        Epg next = findEpgByOffset(channelId, minutesAfter, timeMillis);

        if (prev != null && next != null) {
            // The bounds are pulled in by 1 ms, so entries that only touch prev's start or next's
            // end are left alone; an empty range starts a load.
            for (Epg epg : getEpgs(channelId, prev.getStart() + 1, next.getEnd() - 1, true)) {
                epg.setBookmarks(null);
            }
        }

        if (bookmarks != null) {
            for (Bookmark b : bookmarks) {
                // getEpgAt may start a load and return null, in which case this bookmark is
                // dropped.
                Epg epg = getEpgAt(channelId, b.getTimestamp());
                if (epg != null) {
                    epg.addBookmark(b);
                    bookmarkTypeIds.add(b.getTypeId());
                }
            }
        }

        ApiClient.getBookmarkGraphics(bookmarkTypeIds, null);
    }

    /**
     * Fetches entries for its positions with the given fields in the background, then reports to
     * the listener and frees the shared slot.
     */
    private static class EpgLoadTask extends AsyncTask<Void, EpgResponse> {

        private final ArrayList<EpgPosition> positions;
        private final int fields;
        /**
         * Held weakly, so a pending task does not keep the listener reachable; null when built
         * with the two-argument constructor.
         */
        private WeakReference<EpgListener> listener;

        public EpgLoadTask(ArrayList<EpgPosition> positions, int fields) {
            this.positions = positions;
            this.fields = fields;
        }

        public EpgLoadTask(ArrayList<EpgPosition> positions, int fields, EpgListener listener) {
            this.positions = positions;
            this.fields = fields;
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public EpgResponse doInBackground(Void... params) {
            return ApiClient.getEpg(positions, fields);
        }

        @Override
        public void onPostExecute(EpgResponse response) {
            // The listener is called only if it is still reachable and a response arrived; a null
            // response gives no callback.
            if (listener != null && listener.get() != null && response != null) {
                listener.get().onEpgsLoaded(response.getEpgs());
            }
            // Runs whether or not the listener was called, so the next lookup can start a load.
            EpgCache.setCurrentTask(null);
        }
    }
}
