/*
 * Cuts a time window into consecutive sprite-length frames and emits them as Thumbnail objects.
 * observeFrames wraps emitFrames in an Observable, so nothing is built until it is subscribed. The
 * walk starts at the given sprite start, steps by thumbsPerSprite times thumb duration until
 * hasMore stops it, then completes. createCurrentFrame separately builds one restricted frame for
 * the sprite containing the current position, which the controller's timer pushes.
 */
package app.thumbnail;

import rx.Emitter;
import rx.Observable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import java.util.ArrayList;

import app.model3.StreamType;
import app.session.SessionConfig;

import tv.perception.android.App;
import tv.perception.android.model.ApiThumbnail;
import tv.perception.android.model.Mask;
import tv.perception.android.player.PlayerController;

public class ThumbnailLoader {

    /**
     * Uses the title position in live-VOD mode and server time otherwise. The sprite start and end
     * are also passed in the two EPG argument slots.
     */
    public static Thumbnail createCurrentFrame(ApiThumbnail apiThumbnail, ArrayList<Mask> masks, StreamType streamType) {
        final long serverTime = PlayerController.getInstance().isLiveVod() ? PlayerController.getInstance().getTitlePosition() : SessionConfig.getServerNowMillis();
        final long spriteStartTime = ThumbnailController.getSpriteStartTime(serverTime, apiThumbnail.getThumbsPerSprite(), apiThumbnail.getDurationOfThumbInSpriteInMillis());
        final long spriteEndTime = ThumbnailController.getSpriteEndTime(spriteStartTime, apiThumbnail.getThumbsPerSprite(), apiThumbnail.getDurationOfThumbInSpriteInMillis());

        Thumbnail frame = new Thumbnail(spriteStartTime, spriteEndTime, spriteStartTime, spriteEndTime, apiThumbnail, streamType, masks);
        frame.setRestricted(true);
        return frame;
    }

    /**
     * VOD and PVR exclude a sprite that starts exactly at the window end, while live types include
     * it. Example with 18000 ms sprites and an end of 36000: VOD yields starts 0 and 18000, and
     * live also yields 36000.
     */
    private boolean hasMore(StreamType streamType, final long spriteStartTime, final long windowEndTime) {
        if (streamType == StreamType.VOD || streamType == StreamType.PVR) {
            return spriteStartTime < windowEndTime;
        } else {
            return spriteStartTime <= windowEndTime;
        }
    }

    /**
     * Each frame starts where the previous one ended, so frames tile the window without gaps.
     * onCompleted follows the last frame, which lets the controller's subscriber remove itself.
     */
    private void emitFrames(final long spriteStartTime, ApiThumbnail apiThumbnail, StreamType streamType, final long windowEndTime, long epgStart, long epgDuration, ArrayList<Mask> masks, Emitter<Thumbnail> emitter) {
        long currentStartTime = spriteStartTime;
        while (hasMore(streamType, currentStartTime, windowEndTime)) {
            long spriteDuration = apiThumbnail.getThumbsPerSprite() * apiThumbnail.getDurationOfThumbInSpriteInMillis();
            long spriteEndTime = currentStartTime + spriteDuration;
            Thumbnail frame = new Thumbnail(currentStartTime, spriteEndTime, epgStart, epgDuration, apiThumbnail, streamType, masks);
            Glide.with(App.getAppContext()).load(frame.getUrl()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE);
            emitter.onNext(frame);
            currentStartTime = spriteEndTime;
        }
        emitter.onCompleted();
    }

    public Observable<Thumbnail> observeFrames(ApiThumbnail apiThumbnail, ArrayList<Mask> masks, StreamType streamType, final long spriteStartTime, final long windowEndTime, long epgStart, long epgDuration) {
        // BUFFER mode queues frames emitted faster than the main-thread subscriber consumes them.
        return Observable.create(emitter -> {
            emitFrames(spriteStartTime, apiThumbnail, streamType, windowEndTime, epgStart, epgDuration, masks, emitter);
        }, Emitter.BackpressureMode.BUFFER);
    }
}
