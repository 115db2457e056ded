package app.audio;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.model3.StreamType;
import app.util2.FileLogger;

import tv.perception.android.model.PromoClip;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.PlayerController;

/**
 * Queue of the promo clips of the purchased pricing options of the played VOD content.
 */
public class PromoClipQueue {
    private Queue<PromoClip> queue = new ConcurrentLinkedQueue<>();
    private boolean loaded = false;
    private PlayerController player;

    /**
     * Initialize the promo clip queue.
     */
    public PromoClipQueue(PlayerController player) {
        this.player = player;
    }

    /**
     * Empties the queue.
     */
    public void clear() {
        // Reloads before clearing, so the queue ends up empty regardless of the content.
        loadPurchasedClips();
        queue.clear();
    }

    /**
     * Returns the current promo clip without removing it.
     */
    public PromoClip peek() {
        return queue.peek();
    }

    /**
     * Loads purchased clips into the queue. Clips are added only once, until the queue has been
     * emptied by advance.
     * @return true if the queue is not empty, otherwise false.
     */
    public boolean loadPurchasedClips() {
        // Non-VOD content or a missing player always yields false without touching the queue.
        if (player != null && player.getContentType2() == StreamType.VOD) {
            // Clips from every purchased option are concatenated in option order.
            List<VodPricingOption> options = ((VodContent)player.getContentOrNull()).getPricingOptions();
            List<PromoClip> clips = null;
            if (options != null) {
                for (VodPricingOption option : options) {
                    if (option.isPurchased() && option.getPromoClips() != null) {
                        if (clips == null) {
                            clips = new ArrayList<>();
                        }
                        clips.addAll(option.getPromoClips());
                    }
                }
            }
            // The loaded flag keeps repeated calls from adding the same clips twice. It is reset
            // only by advance on an empty queue.
            if (!loaded && clips != null) {
                loaded = true;
                queue.addAll(clips);
            }
            return queue.peek() != null;
        }
        return false;
    }

    /**
     * Remove the top item.
     * @return true if current item was removed, false if queue is empty.
     */
    public boolean advance() {
        if (queue.poll() == null) {
            // Once the queue is exhausted, the next load may add the clips again.
            loaded = false;
            return false;
        }
        return true;
    }

    public void onPlaybackError() {
        FileLogger.log("[PROMO CLIP] Error playing, removing current promo clip.");
        // Requires a current clip. Queue.remove throws NoSuchElementException on an empty queue.
        queue.remove();
    }
}
