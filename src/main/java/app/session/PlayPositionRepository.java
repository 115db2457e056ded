/*
 * Keeps the last playback positions for live and timeshift (PLTV) channels, recordings and VOD,
 * and builds ApiSavePosition objects from them. Two lists are shared under one lock.
 * savedPositions is read lazily from the file cache key "positions" for a guest profile, pruned of
 * expired entries on every load and written back after changes. For other profiles it stays in
 * memory, and sessionPositions acts as a most-recent-first list. Entries are matched by stream
 * type plus content id, and most public methods call loadPositions first so savedPositions is
 * non-null.
 */
package app.session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.model3.Feature;
import app.model3.StreamType;
import app.receivers.EventNotifier;
import app.util2.FileCache;
import app.util2.FileLogger;

import tv.perception.android.App;
import tv.perception.android.model.ApiSavePosition;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.PlayPosition;
import tv.perception.android.model.PlayPositionPvr;
import tv.perception.android.model.PlayPositionTv;
import tv.perception.android.model.PlayPositionVod;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerController;

public class PlayPositionRepository {

    /**
     * Null until the first loadPositions call; for non-guest profiles it is never written to disk.
     */
    private static ArrayList<PlayPosition> savedPositions;
    /**
     * Used only for non-guest profiles; getPositions returns this list itself, so callers share
     * it.
     */
    private static ArrayList<PlayPosition> sessionPositions = new ArrayList<>();
    /**
     * Guards both lists; loadPositions and getPositions also lock it, which works when nested
     * because Java monitors are reentrant.
     */
    private static final Object lock = new Object();

    /**
     * Does nothing for guests. With add true, a matching entry is removed and the new one is
     * inserted at index 0, so it moves to the front. With add false, the match is replaced in
     * place and keeps its slot. If nothing matches, the position is inserted at the front in
     * either case.
     */
    private static void updateSession(PlayPosition position, boolean add) {
        if (!UserSession.isGuestProfile()) {
            synchronized (lock) {
                boolean found = false;
                for (ListIterator<PlayPosition> it = sessionPositions.listIterator(); it.hasNext(); ) {
                    PlayPosition p = it.next();
                    if (p.getType() == position.getType() && p.getContentId() == position.getContentId()) {
                        if (add) {
                            it.remove();
                        } else {
                            it.set(position);
                            found = true;
                        }
                        break;
                    }
                }
                if (!found)
                    sessionPositions.add(0, position);
            }
        }
    }

    /**
     * Removes only entries whose runtime class is exactly PlayPosition, so PlayPositionTv,
     * PlayPositionPvr and PlayPositionVod entries survive.
     */
    public static void clearPlainPositions() {
        loadPositions();

        synchronized (lock) {
            if (UserSession.isGuestProfile()) {
                boolean replace = false;
                List<PlayPosition> positions = getPositions();
                for (PlayPosition p : positions) {
                    for (Iterator<PlayPosition> it = savedPositions.iterator(); it.hasNext(); ) {
                        PlayPosition sp = it.next();
                        if (sp.getType() == p.getType() && sp.getContentId() == p.getContentId()) {
                            // Only the first saved entry with the same key is checked; if it is a
                            // subclass, later duplicates are left alone.
                            if (sp.getClass() == PlayPosition.class) {
                                it.remove();
                                replace = true;
                            }
                            break;
                        }
                    }
                }
                // Writes the file only when something was removed.
                if (replace) {
                    persistPositions();
                }
            } else {
                for (Iterator<PlayPosition> it = sessionPositions.iterator(); it.hasNext(); ) {
                    PlayPosition p = it.next();
                    if (p.getClass() == PlayPosition.class) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when content is null or no saved entry matches.
     */
    public static long getPosition(Content content) {
        loadPositions();

        synchronized (lock) {
            if (content != null) {
                for (PlayPosition p : savedPositions) {
                    if (p.getType() == content.getContentType() && p.getContentId() == content.getId()) {
                        return p.getPosition();
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Walks getPositions in order, so for non-guests the most recent LIVE or PLTV channel that is
     * unprotected and playable wins; returns 0 if there is none.
     */
    public static int getPlayableChannelId() {
        loadPositions();

        synchronized (lock) {
            List<PlayPosition> positions = getPositions();
            for (PlayPosition p : positions) {
                if (p.getType() == StreamType.LIVE || p.getType() == StreamType.PLTV) {
                    Channel c = ChannelRegistry2.getChannel(p.getContentId());
                    if (!c.isProtected() && c.isPlayable()) {
                        return p.getContentId();
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Returns -1 when no PLTV entry exists for the channel.
     */
    public static long getPltvPosition(int channelId) {
        loadPositions();

        synchronized (lock) {
            for (PlayPosition p : savedPositions) {
                if (p.getType() == StreamType.PLTV && p.getContentId() == channelId) {
                    return p.getPosition();
                }
            }
            return -1;
        }
    }

    public static List<PlayPosition> getPositions() {
        loadPositions();

        // Guests get a copy taken after expired entries are pruned.
        if (UserSession.isGuestProfile()) {
            List<PlayPosition> positions = new ArrayList<>();
            positions.addAll(savedPositions);
            return positions;
        } else {
            return sessionPositions;
        }
    }

    /**
     * For guests the disk read happens only once, but the expiry pass runs on every call. It drops
     * entries whose validUntil is earlier than System.currentTimeMillis().
     */
    private static void loadPositions() {
        synchronized (lock) {
            if (UserSession.isGuestProfile()) {
                if (savedPositions == null) {
                    Object obj = FileCache.readObject(App.getAppContext(), "positions");
                    // Anything that is not an ArrayList, including a failed read, falls back to an
                    // empty list.
                    if (obj != null && obj instanceof ArrayList) {
                        savedPositions = (ArrayList<PlayPosition>) obj;
                        FileLogger.log("[POSITIONS] loaded from disk: " + savedPositions.size());
                    } else {
                        savedPositions = new ArrayList<>();
                        FileLogger.log("[POSITIONS] loaded none");
                    }
                }

                for (Iterator<PlayPosition> it = savedPositions.iterator(); it.hasNext(); ) {
                    PlayPosition p = it.next();
                    if (p.getValidUntil() < System.currentTimeMillis()) {
                        FileLogger.log("[POSITIONS] removing too old");
                        it.remove();
                    }
                }
            } else {
                // Non-guest lists are never pruned by time.
                if (savedPositions == null) {
                    savedPositions = new ArrayList<>();
                }
            }
        }
    }

    /**
     * Clears only non-guest state; a guest's persisted list is kept.
     */
    public static void reset() {
        if (!UserSession.isGuestProfile()) {
            sessionPositions = new ArrayList<>();
            savedPositions = new ArrayList<>();
        }
    }

    /**
     * Returns null when the feature is off, when no branch applies, and always for a guest
     * profile, whose positions are only stored locally.
     */
    public static ApiSavePosition createSavePosition(long position, StreamType type, int contentId, Content content) {
        if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS)) {
            if (type == StreamType.LIVE && ChannelRegistry2.isChannelAccessible(contentId) && PlayerController.getInstance().getPingScheduler().getPlayedTime() >= SessionConfig.getMinSavedPosition()) {    // pro pridani Live kanalu do PLTV
                // A LIVE save becomes a PLTV entry at 0, and savePltvPosition then gives it a
                // validUntil of Long.MAX_VALUE, so it never expires.
                position = 0;
                savePltvPosition(contentId, position);
                if (!UserSession.isGuestProfile()) {
                    return new ApiSavePosition(position, type, contentId);
                }
            } else if (type == StreamType.PLTV && ChannelRegistry2.isChannelAccessible(contentId)) {
                savePltvPosition(contentId, position);
                if (!UserSession.isGuestProfile()) {
                    return new ApiSavePosition(position, type, contentId);
                }
            } else if ((type == StreamType.PVR || type == StreamType.VOD) && content != null) {
                // The returned position has already been reset to 0 where saveContentPosition
                // applies its rules, so the API gets the value that was actually stored.
                position = saveContentPosition(content, content instanceof VodContent && ((VodContent) content).isLive() ? 0 : position);
                if (!UserSession.isGuestProfile()) {
                    return new ApiSavePosition(position, type, contentId);
                }
            }
        }
        return null;
    }

    /**
     * Removes every match, not just the first, and leaves sessionPositions untouched. The write
     * happens even when nothing was removed.
     */
    public static void removePosition(StreamType type, int contentId) {
        synchronized (lock) {
            if (savedPositions != null) {
                for (Iterator<PlayPosition> it = savedPositions.iterator(); it.hasNext(); ) {
                    PlayPosition position = it.next();
                    if (position.getType() == type && position.getContentId() == contentId) {
                        it.remove();
                    }
                }
            }
        }
        persistPositions();
    }

    /**
     * Each incoming entry replaces all saved entries with the same key. With duplicate keys in the
     * input, the last one remains in savedPositions.
     */
    public static void replacePositions(ArrayList<PlayPosition> positions) {
        loadPositions();

        synchronized (lock) {
            for (PlayPosition p : positions) {
                for (Iterator<PlayPosition> it = savedPositions.iterator(); it.hasNext(); ) {
                    PlayPosition sp = it.next();
                    if (p.getType() == sp.getType() && p.getContentId() == sp.getContentId()) {
                        it.remove();
                    }
                }
                savedPositions.add(p);
            }
            Collections.sort(savedPositions);
            // The caller's list becomes sessionPositions itself, and nothing is persisted here.
            sessionPositions = positions;
        }
    }


    // aktualizuje pozici
    public static void updatePosition(PlayPosition playPosition) {
        // Only existing entries are replaced: a position with no match in either list is not
        // added.
        synchronized (lock) {
            if (!UserSession.isGuestProfile()) {
                for (ListIterator<PlayPosition> it = sessionPositions.listIterator(); it.hasNext(); ) {
                    PlayPosition p = it.next();
                    if (p.getType() == playPosition.getType() && p.getContentId() == playPosition.getContentId()) {
                        it.set(playPosition);
                        break;
                    }
                }
            }

            for (ListIterator<PlayPosition> it = savedPositions.listIterator(); it.hasNext(); ) {
                PlayPosition p = it.next();
                if (p.getType() == playPosition.getType() && p.getContentId() == playPosition.getContentId()) {
                    it.set(playPosition);
                    break;
                }
            }
            // Keeps savedPositions in PlayPosition's natural order after the replacement.
            Collections.sort(savedPositions);
        }
        persistPositions();
    }

    /**
     * Only guests write to disk.
     */
    private static void persistPositions() {
        if (UserSession.isGuestProfile()) {
            FileCache.writeObject(App.getAppContext(), "positions", savedPositions);
        }
    }

    /**
     * Resets to 0 for live VOD, for positions under 180000 ms, or past max(duration - 600000,
     * duration * 0.92). For a 3600000 duration the cutoff is max(3000000, 3312000) = 3312000. For
     * 10800000 it is max(10200000, 9936000) = 10200000, so the 10-minute rule only wins above
     * 7500000. The content must be non-null.
     */
    public static long saveContentPosition(Content content, long position) {
        // pozice u live obsahu, blizko zacatku nebo blizko konce se resetuje na 0
        if (content instanceof VodContent && ((VodContent) content).isLive() || position < (60 * 3 * 1000)
                || position > Math.max(content.getDuration() - 600000L, content.getDuration() * 0.92)) {
            position = 0;
        }

        content.setLastPlayedPosition(position);
        // Passing true moves the entry to the front of the session list.
        storeContentPosition(content, true);
        EventNotifier.notifyLastPlayedChangedDefault();

        return position;
    }

    /**
     * Drops every PLTV entry for the channel, then inserts the new one at the front of both lists
     * and notifies listeners after the lock is released.
     */
    public static void savePltvPosition(int contentId, long pos) {
        loadPositions();

        synchronized (lock) {
            for (Iterator<PlayPosition> it = savedPositions.iterator(); it.hasNext(); ) {
                PlayPosition p = it.next();
                if (p.getType() == StreamType.PLTV && p.getContentId() == contentId) {
                    it.remove();
                }
            }

            // loadPositions compares validUntil with System.currentTimeMillis(), so a nonzero pos
            // is treated as a time on that clock and expires getEpgMaxPastTimespan() later. A pos
            // of 0 never expires.
            long validUntil = (pos == 0) ? Long.MAX_VALUE : SessionConfig.getEpgMaxPastTimespan() + pos;
            PlayPosition position = new PlayPositionTv(StreamType.PLTV, contentId, pos, validUntil, System.currentTimeMillis());

            savedPositions.add(0, position);
            persistPositions();

            updateSession(position, true);
        }

        EventNotifier.notifyLastPlayedChangedDefault();
    }

    /**
     * Entries get validUntil Long.MAX_VALUE, so they are never pruned. PVR and VOD casts require
     * content to be a PvrRecording or VodContent respectively; other types stay plain
     * PlayPosition, which clearPlainPositions can remove.
     */
    public static void storeContentPosition(Content content, boolean current) {
        PlayPosition position = new PlayPosition(content.getContentType(), content.getId(), content.getLastPlayedPosition(), Long.MAX_VALUE, System.currentTimeMillis());
        if (content.getContentType() == StreamType.PVR) {
            position = new PlayPositionPvr(position, (PvrRecording) content);
        } else if (content.getContentType() == StreamType.VOD) {
            position = new PlayPositionVod(position, (VodContent) content);
            if (((VodContent) content).isLive()) {
                position.setPosition(0);
            }
        }

        loadPositions();

        synchronized (lock) {
            for (Iterator<PlayPosition> it = savedPositions.iterator(); it.hasNext(); ) {
                PlayPosition p = it.next();
                if (p.getType() == content.getContentType() && p.getContentId() == content.getId()) {
                    it.remove();
                }
            }
            // Newest first in savedPositions, unlike updatePltvPosition, which appends and then
            // sorts.
            savedPositions.add(0, position);
        }
        persistPositions();
        // With current true the entry moves to the front of the session list. With false it
        // replaces a matching entry in place, and is inserted at the front only if missing.
        updateSession(position, current);
    }

    /**
     * Unlike savePltvPosition, stores a plain PlayPosition that clearPlainPositions can remove,
     * sends no notification and does not reorder the session list.
     */
    public static void updatePltvPosition(int id, long pos) {
        loadPositions();

        long validUntil = (pos == 0) ? Long.MAX_VALUE : SessionConfig.getEpgMaxPastTimespan() + pos;
        PlayPosition pp = new PlayPosition(StreamType.PLTV, id, pos, validUntil, System.currentTimeMillis());

        synchronized (lock) {
            for (Iterator<PlayPosition> it = savedPositions.iterator(); it.hasNext(); ) {
                PlayPosition p = it.next();
                if (p.getType() == StreamType.PLTV && p.getContentId() == id) {
                    it.remove();
                }
            }
            savedPositions.add(pp);
            Collections.sort(savedPositions);
            persistPositions();

            // Only the position value of matching session entries changes: their validUntil stays
            // as it was, and no entry is added if none exists.
            if (!UserSession.isGuestProfile()) {
                for (PlayPosition p : sessionPositions) {
                    if (p.getType() == StreamType.PLTV && p.getContentId() == id) {
                        p.setPosition(pos);
                    }
                }
            }
        }
    }
}
