/*
 * Callbacks through which ThumbnailController hands sprites, single thumbs, masks, loaded frames
 * and timer ticks to the view, and asks it to reset.
 */
package app.thumbnail;

import java.util.ArrayList;

import app.model3.StreamType;

import tv.perception.android.model.Mask;

public interface ThumbnailListener {

    /**
     * pixelDuration is milliseconds per pixel of the sprite strip, and the controller passes its
     * maxShift as serverNow.
     */
    void showSprite(Thumbnail thumbnail, StreamType streamType, int spriteIndex, int pixelOffset, long origin, long serverNow, double pixelDuration);

    void updateThumb(long origin, Thumbnail thumbnail, int holderIndex, int thumbIndex, boolean isOnFullScreen, StreamType streamType, Thumbnail.MaskInfo maskInfo);

    void resetView();

    void showMasks(ArrayList<Mask> masks);

    void showFrame(Thumbnail thumbnail);

    void onTimerTick();
}
