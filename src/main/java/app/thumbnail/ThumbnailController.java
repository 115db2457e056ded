/*
 * Maps playback time onto thumbnail sprites for a seek preview and reports results to a
 * ThumbnailListener. loadThumbnails is the entry point. For LIVE and PLTV it subscribes to the EPG
 * subject that showEpg feeds, and starts a main-thread timer whose sprite-boundary ticks push the
 * current frame. For VOD and PVR it loads every sprite of the content at once. requestFrames
 * aligns a window to sprite boundaries and loads frames through ThumbnailLoader. findPosition
 * turns an origin into a sprite index and a pixel offset. clear, refresh and onDestroy tear state
 * down in increasing depth.
 */
package app.thumbnail;

import android.os.Handler;

import androidx.recyclerview.widget.SortedList;

import app.audio.TimeCorrection;
import app.model3.StreamType;
import app.session.SessionConfig;
import app.util2.RxUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import diff.DiffItem;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.android.model.Mask;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.PlayerController;

public class ThumbnailController implements ThumbnailView {

    private final Handler handler;

    /**
     * The config now loaded, or null for none. loadThumbnails compares against it with equals to
     * decide between a full reload and a mask-only update.
     */
    private ApiThumbnail thumbnail;
    private ArrayList<Mask> masks;
    private ThumbnailListener listener;
    private CompositeSubscription subscriptions;
    private Subscription timerSubscription;
    private Subscription epgSubscription;
    private ThumbnailLoader loader;
    /**
     * Replaced by clear and by live-VOD requestFrames. A replaced subject has no subscriber until
     * loadThumbnails subscribes again, so showEpg calls in between reach nothing.
     */
    private PublishSubject<Epg> epgSubject;
    /**
     * Limits the out-of-window live reset in findPosition to one per load. Set back to false by
     * requestFrames, clear, refresh and onDestroy.
     */
    private boolean liveResetDone;
    /**
     * Wall-clock time minus the currentTime given to loadThumbnails. findPosition returns early
     * while it is null and subtracts it from live positions.
     */
    private Long latency;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be built on a
     * Looper thread. The timer ticks also run on the main thread.
     */
    public ThumbnailController(ThumbnailListener listener) {
        this.handler = new Handler();
        this.epgSubject = PublishSubject.create();
        this.listener = listener;
        this.subscriptions = new CompositeSubscription();
        this.loader = new ThumbnailLoader();
    }

    /**
     * Schedules the first tick one second after the next thumb boundary, then one tick per thumb.
     * Example with 3000 ms thumbs, 6 per sprite and serverTime 100500: the sprite starts at 90000,
     * thumbIndex is 3, offsetToNextThumb is 1500, the first tick comes after 2500 ms and thumbUntilNow
     * is 3.
     */
    private void startTimer(ApiThumbnail thumbnail, StreamType streamType) {
        // Live-VOD tracks the title position; every other mode tracks server wall time.
        long serverTime = PlayerController.getInstance().isLiveVod() ? PlayerController.getInstance().getTitlePosition() : SessionConfig.getServerNowMillis();
        long spriteStartTime = getSpriteStartTime(serverTime, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
        long spriteUntilNow = serverTime - spriteStartTime;
        int thumbIndex = getThumbIndex(serverTime, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
        long offsetToNextThumb = thumbnail.getDurationOfThumbInSpriteInMillis() - (spriteUntilNow % thumbnail.getDurationOfThumbInSpriteInMillis());
        long firstTickDelay = 1000 + offsetToNextThumb;
        int thumbUntilNow = thumbnail.getThumbsPerSprite() - thumbIndex;

        // Cancels the previous tick chain and any refresh it has already posted, so only one timer
        // drives refreshes.
        RxUtils.unsubscribe(timerSubscription);
        handler.removeCallbacksAndMessages(null);
        timerSubscription = createTimer(firstTickDelay, thumbnail.getDurationOfThumbInSpriteInMillis(), thumbUntilNow, thumbnail.getThumbsPerSprite(), streamType).subscribe();
    }

    /**
     * interval passes counter 0, 1, 2 and so on to onTick, the first after delay and then every
     * duration. The returned subscription keeps it running until it is unsubscribed.
     */
    private Observable<Long> createTimer(long delay, long duration, int thumbUntilNow, int thumbnailPerSprite, StreamType streamType) {
        return Observable.interval(delay, duration, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext(counter -> onTick(thumbUntilNow, thumbnailPerSprite, streamType, counter));
    }

    /**
     * Integer division truncates toward zero, so negative times move up, for example -1500 becomes
     * -1000.
     */
    private static long floorToSecond(long millis) {
        return (millis / 1000) * 1000;
    }


    /**
     * Example: 125000 becomes 120000.
     */
    private static long floorToMinute(long millis) {
        return (millis / (60 * 1000)) * (60 * 1000);
    }

    /**
     * Gives the thumb's column inside its sprite, 0 to thumbsPerSprite - 1 for non-negative times.
     * Example with 3000 ms thumbs and 6 per sprite: 100500 aligns to 99000, 99000 % 18000 is 9000,
     * and 9000 / 3000 is 3.
     */
    public static int getThumbIndex(long toTrack, int thumbnailPerSprite, long thumbDuration) {
        long spriteTime = thumbDuration * thumbnailPerSprite;
        long elapsedSecond = alignToInterval(toTrack, thumbDuration);
        return (int) ((elapsedSecond % spriteTime) / thumbDuration);
    }

    /**
     * Captures the config, masks and stream type of the loadThumbnails call that created it, not
     * the later field values.
     */
    private Action1<Epg> createEpgConsumer(ApiThumbnail thumbnail, ArrayList<Mask> masks, StreamType streamType) {
        return epg -> {
            onEpgUpdate(thumbnail, masks, streamType, epg);
        };
    }

    /**
     * Returns 0 when thisTime is before startTime and the last index when it is after maxTime.
     * Otherwise it scans linearly for the first item whose position equals thisTime and falls back
     * to the last index. An empty list gives 0.
     */
    private int findIndex(SortedList<DiffItem> thumbnails, long thisTime, long startTime, long maxTime) {
        int index = 0;
        if (thumbnails.size() > 0) {
            boolean first = thisTime < startTime;
            boolean last = thisTime > maxTime;
            if (first) {
                index = 0;
            } else if (last) {
                index = thumbnails.size() - 1;
            } else {
                for (int i = 0; i < thumbnails.size(); i++) {
                    Thumbnail thisThumbnail = (Thumbnail) thumbnails.get(i);
                    if (thisThumbnail.getPosition() == thisTime) {
                        return i;
                    }
                }
                index = thumbnails.size() - 1;
            }
        }
        return index;
    }

    private Runnable createRefreshTask(ApiThumbnail thumbnail, ArrayList<Mask> masks, StreamType streamType) {
        return () -> pushFrame(thumbnail, masks, streamType);
    }

    /**
     * Floors to the second, then down to a multiple of the interval. Example: 100500 with 3000
     * gives 100000, then 99000. A zero interval throws ArithmeticException.
     */
    public static long alignToInterval(long timeMillis, long intervalMillis) {
        return intervalMillis * (floorToSecond(timeMillis) / intervalMillis);
    }

    /**
     * Example: 100500 with 6 thumbs of 3000 ms aligns to 99000, and subtracting 99000 % 18000
     * gives a sprite start of 90000.
     */
    public static long getSpriteStartTime(long toTrack, int thumbnailPerSprite, long thumbDuration) {
        long streamTime = alignToInterval(toTrack, thumbDuration);
        long spriteTime = thumbDuration * thumbnailPerSprite;
        return streamTime - (streamTime % spriteTime);
    }

    /**
     * Adds one sprite length to the second-floored input. Callers pass a sprite start to get that
     * sprite's end, for example 90000 gives 108000.
     */
    public static long getSpriteEndTime(long toTrack, int thumbnailPerSprite, long thumbDuration) {
        long streamTime = floorToSecond(toTrack);
        return streamTime + (thumbnailPerSprite * thumbDuration);
    }

    /**
     * The loader runs on an io thread and frames are observed on the main thread, so listener
     * callbacks happen there.
     */
    private Observable<Thumbnail> loadFrames(ApiThumbnail thumbnail, ArrayList<Mask> masks, long startTime, long endTime, long epgStart, long epgDuration, StreamType streamType) {
        return loader.observeFrames(thumbnail, masks, streamType, startTime, endTime, epgStart, epgDuration)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards each frame to the listener and removes itself from the composite when the loader
     * completes.
     */
    private Subscriber<Thumbnail> createObserver() {
        return new Subscriber<Thumbnail>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                subscriptions.remove(this);
            }

            @Override
            public void onNext(Thumbnail thumbnail) {
                listener.showFrame(thumbnail);
            }

            @Override
            public void onError(Throwable t) {
            }
        };
    }

    /**
     * Live-VOD requests a window relative to the programme, 0 to its duration; other modes use the
     * absolute EPG start and end.
     */
    private void onEpgUpdate(ApiThumbnail thumbnail, ArrayList<Mask> masks, StreamType streamType, Epg epg) {
        long startTime = PlayerController.getInstance().isLiveVod() ? 0 : epg.getStart();
        long endTime = PlayerController.getInstance().isLiveVod() ? epg.getDuration() : (epg.getEnd());
        requestFrames(thumbnail, masks, streamType, startTime, endTime);
    }

    private void pushFrame(ApiThumbnail thumbnail, ArrayList<Mask> masks, StreamType streamType) {
        listener.showFrame(ThumbnailLoader.createCurrentFrame(thumbnail, masks, streamType));
    }

    /**
     * Example: with thumbUntilNow 3 and 6 thumbs per sprite, counters 2, 8, 14 and so on trigger a
     * refresh. The refresh reads the fields rather than the timer's arguments, so after clear or
     * refresh it is skipped.
     */
    private void onTick(int thumbUntilNow, int thumbnailPerSprite, StreamType streamType, Long counter) {
        if (listener != null) {
            listener.onTimerTick();
        }
        // refresh the current sprite whenever the timer reaches a sprite boundary
        if (counter + 1 == thumbUntilNow || (counter + 1 - thumbUntilNow) % thumbnailPerSprite == 0) {
            if (thumbnail != null && masks != null) {
                // A zero delay queues the refresh behind the current tick instead of running it
                // inline.
                handler.postDelayed(createRefreshTask(thumbnail, masks, streamType), 0);
            }
        }
    }

    /**
     * Reaches a consumer only while a live subscription made by loadThumbnails is attached to the
     * current subject.
     */
    @Override
    public void showEpg(Epg epg) {
        epgSubject.onNext(epg);
    }

    @Override
    public void loadThumbnails(ApiThumbnail thumbnail, ArrayList<Mask> masks, Long currentTime, StreamType streamType, Content vodContent) {
        if (this.thumbnail == null || !this.thumbnail.equals(thumbnail)) {
            this.thumbnail = thumbnail;
            this.masks = masks;
            if (streamType == StreamType.LIVE || streamType == StreamType.PLTV) {
                RxUtils.unsubscribe(epgSubscription);
                epgSubscription = epgSubject.subscribe(createEpgConsumer(thumbnail, masks, streamType));
                startTimer(thumbnail, streamType);
            } else if (streamType == StreamType.VOD && vodContent instanceof VodContent) {
                // VOD loads the whole title, 0 to its duration, in one request, with the EPG
                // window set to the same range.
                Subscription loadSubscription = loadFrames(thumbnail, masks, 0, vodContent.getDuration(), 0, vodContent.getDuration(), streamType)
                        .subscribe(createObserver());
                subscriptions.add(loadSubscription);
            } else if (streamType == StreamType.PVR && vodContent instanceof PvrRecording) {
                PvrRecording recording = (PvrRecording) vodContent;
                // PVR goes through requestFrames so the recording's start and end are aligned to
                // sprite boundaries.
                requestFrames(thumbnail, masks, streamType, recording.getStartTime(), recording.getEndTime());
            }
        } else if (listener != null) {
            this.masks = masks;
            listener.showMasks(masks);
        }
        latency = System.currentTimeMillis() - currentTime;
    }

    /**
     * Only forgets the config and swaps the EPG subject. The timer, the EPG subscription and
     * pending loads stay active, and the next loadThumbnails reloads in full.
     */
    @Override
    public void clear() {
        thumbnail = null;
        liveResetDone = false;
        epgSubject = null;
        epgSubject = PublishSubject.create();
        if (listener != null) {
            listener.resetView();
        }
    }

    /**
     * Returns the furthest seekable position, maxShift, for the stream. When the listener, config
     * or latency is missing, or there are no sprites, it returns server now and draws nothing.
     */
    @Override
    public long findPosition(SortedList<DiffItem> thumbnails, long origin, boolean isFullScreen, StreamType streamType, Content vodContent) {
        if (listener != null && thumbnail != null && latency != null && thumbnails.size() > 0) {
            int thumbnailPerSprite = thumbnail.getThumbsPerSprite();
            long thumbDuration = thumbnail.getDurationOfThumbInSpriteInMillis();
            long position = origin;
            long displayOrigin = origin;
            long maxShift = SessionConfig.getServerNowMillis();
            // A PVR origin is relative to the recording, so it is shifted to absolute time.
            // Without a recording, both the position and the displayed time are 0.
            if (streamType == StreamType.PVR) {
                if (!(vodContent instanceof PvrRecording)) {
                    position = 0;
                    displayOrigin = 0;
                } else {
                    PvrRecording recording = (PvrRecording) vodContent;
                    position = recording.getStartTime() + origin;
                }
            } else if (streamType == StreamType.VOD) {
                position = origin;
            } else {

                final PlayerController playerController = PlayerController.getInstance();
                if (!playerController.isLiveVod()) {
                    // Live removes the latency measured at load, then applies
                    // TimeCorrection.removeBufferDelay against server now. maxShift gets the same
                    // correction applied to now itself.
                    position = TimeCorrection.removeBufferDelay(SessionConfig.getServerNowMillis(), position - latency);
                    maxShift = TimeCorrection.removeBufferDelay(SessionConfig.getServerNowMillis(), SessionConfig.getServerNowMillis());
                    displayOrigin = position;
                } else {
                    Epg currentEpg = playerController.getCurrentEpg();
                    long epgEnd = currentEpg.getDuration();

                    // Converts the origin to an offset within the current programme, clamped to 0
                    // through duration. Example: duration 3600000, end 10000000 and origin 9000000
                    // give 3600000 - 1000000 = 2600000.
                    long currentStreamTime = epgEnd - (currentEpg.getEnd() - origin);
                    currentStreamTime = Math.max(0, currentStreamTime);
                    currentStreamTime = Math.min(epgEnd, currentStreamTime);
                    position = currentStreamTime;
                    // A finished programme can be seeked over its full duration; a running one
                    // only up to the present.
                    if (currentEpg.getEnd() < System.currentTimeMillis()) {
                        maxShift = currentEpg.getDuration();
                    } else {
                        maxShift = System.currentTimeMillis() - currentEpg.getStart();
                    }
                }
            }

            // Bounds of the sprite containing the position, for example 90000 to 108000 for 100500
            // with 6 thumbs of 3000 ms.
            long startTime = getSpriteStartTime(position, thumbnailPerSprite, thumbDuration);
            long endTime = getSpriteEndTime(startTime, thumbnailPerSprite, thumbDuration);

            // Linear, non-live-VOD playback passes the server's maximum delay as findIndex's lower
            // bound; other modes pass 0.
            long delaySafetyMargin = PlayerController.getInstance().isLinearMode() && !PlayerController.getInstance().isLiveVod() ? thumbnail.getServerMaxDelay() : 0;

            // The sprite item whose position equals startTime, or an end of the list when none
            // matches or the start is out of bounds.
            int currentThumbIndex = findIndex(thumbnails, startTime, delaySafetyMargin, maxShift);
            Thumbnail currentThumbnail = (Thumbnail) thumbnails.get(currentThumbIndex);
            Thumbnail lastThumbnail = (Thumbnail) thumbnails.get(thumbnails.size() - 1);

            int thumbsPerSprite = currentThumbnail.getThumbsPerSprite();
            // Milliseconds per pixel across the sprite strip. Example: 18000 ms over 6 x 160 px is
            // 18.75, so 10500 ms into the sprite gives 560.
            int thumbsPerWidth = thumbsPerSprite * currentThumbnail.getThumbWidth();
            float value = Math.abs(endTime - startTime);
            float pixelDuration = (value) / thumbsPerWidth;
            int pixelOffset = (int) ((position - startTime) / pixelDuration);

            Thumbnail.MaskInfo maskInfo = currentThumbnail.findActiveMask();
            // Live only, and once until frames are requested again. An origin newer than now minus
            // the minimum delay, or older than now minus the maximum delay, preloads the stream at
            // that offset and resets the view.
            if ((streamType == StreamType.LIVE || streamType == StreamType.PLTV) && !liveResetDone && ((origin > (System.currentTimeMillis() - currentThumbnail.getMinDelay()))
                    || origin < System.currentTimeMillis() - currentThumbnail.getMaxDelay())) {
                PlayerController.getInstance().preloadUrl(SessionConfig.getServerNowMillis() - origin);
                listener.resetView();
                liveResetDone = true;
            }
            // At or beyond the last sprite's end, nothing is drawn, but maxShift is still
            // returned.
            if (position < lastThumbnail.getEnd()) {
                listener.showSprite(currentThumbnail, streamType, currentThumbIndex, pixelOffset, position, maxShift, pixelDuration);
                // currentThumbIndex is the sprite's list position; actualThumbIndex is the thumb
                // column inside that sprite.
                int actualThumbIndex = getThumbIndex(position, currentThumbnail.getThumbsPerSprite(), currentThumbnail.getThumbDurationMillis());
                listener.updateThumb(displayOrigin, currentThumbnail, currentThumbIndex, actualThumbIndex, isFullScreen, streamType, maskInfo);
            }
            return maxShift;
        }
        return SessionConfig.getServerNowMillis();
    }

    @Override
    public ApiThumbnail getThumbnail() {
        return thumbnail;
    }

    /**
     * Stops the timer and any posted refreshes and forgets the config and masks, but leaves loads
     * and the EPG subscription running. listener is used without a null check, so this must run
     * before onDestroy.
     */
    @Override
    public void refresh() {
        RxUtils.unsubscribe(timerSubscription);
        handler.removeCallbacksAndMessages(null);
        thumbnail = null;
        masks = null;
        liveResetDone = false;
        listener.resetView();
    }

    /**
     * Subscriptions and loader are set to null here, so the instance is not meant to load again
     * afterwards.
     */
    @Override
    public void onDestroy() {
        RxUtils.unsubscribe(subscriptions);
        RxUtils.unsubscribe(timerSubscription);
        RxUtils.unsubscribe(epgSubscription);
        handler.removeCallbacksAndMessages(null);
        subscriptions = null;
        timerSubscription = null;
        listener = null;
        loader = null;
        liveResetDone = false;
    }

    /**
     * The start is always floored to a sprite start, while the end is derived per stream type
     * below. The result feeds both the loader window and, unchanged, the EPG start and end.
     */
    public void requestFrames(ApiThumbnail thumbnail, ArrayList<Mask> masks, StreamType streamType, long startTime, long endTime) {
        final PlayerController playerController = PlayerController.getInstance();
        long bufferedStartTime;
        long bufferedEndTime;

        bufferedStartTime = getSpriteStartTime(startTime, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());

        if (streamType == StreamType.VOD || streamType == StreamType.PVR) {
            // For VOD and PVR, an end that is not a whole number of sprites moves one sprite past
            // its second and is floored to a minute, for example 3650500 becomes 3668000 and then
            // 3660000.
            if ((endTime % (thumbnail.getThumbsPerSprite() * thumbnail.getDurationOfThumbInSpriteInMillis())) != 0) {
                bufferedEndTime = getSpriteEndTime(endTime, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
                bufferedEndTime = floorToMinute(bufferedEndTime);
            } else {
                bufferedEndTime = endTime;
            }
        } else {
            if (playerController.isLiveVod()) {
                // start over with a fresh EPG subject and an empty view
                epgSubject = null;
                epgSubject = PublishSubject.create();
                if (listener != null) {
                    listener.resetView();
                }

                // The live-VOD window never extends past the current programme's duration.
                bufferedEndTime = Math.min(endTime, playerController.getCurrentEpg().getDuration());

                if ((bufferedEndTime % (thumbnail.getThumbsPerSprite() * thumbnail.getDurationOfThumbInSpriteInMillis())) != 0) {
                    bufferedEndTime = getSpriteEndTime(bufferedEndTime, thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
                    bufferedEndTime = floorToMinute(bufferedEndTime);
                }
            } else {
                // Live caps the window at server now and floors the end to a sprite start. hasMore
                // includes that sprite, so the one in progress is loaded too.
                bufferedEndTime = getSpriteStartTime(Math.min(endTime, SessionConfig.getServerNowMillis()), thumbnail.getThumbsPerSprite(), thumbnail.getDurationOfThumbInSpriteInMillis());
            }
        }

        // Windows that begin at or after server now are not requested.
        if (bufferedStartTime < SessionConfig.getServerNowMillis()) {
            Subscription subscription = loadFrames(thumbnail, masks, bufferedStartTime, bufferedEndTime, startTime, endTime, streamType)
                    .subscribe(createObserver());
            subscriptions.add(subscription);
            // Each new request re-arms the one-time live reset in findPosition.
            liveResetDone = false;
        }
    }
}
