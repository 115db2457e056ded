/*
 * Draws the sprite strip and the enlarged current thumb of a seek preview. scrollThumbs scrolls a
 * RecyclerView of sprites so the current pixel sits at the strip's centre, clipping live modes to
 * their seekable range. showThumb crops the current thumb column out of the bound holder's sprite
 * bitmap, retrying once after 50 ms when the holder is missing. fadeViews fades the strip and the
 * thumb frame together. All work touches views, so calls belong on the main thread, where the
 * Handler is also created.
 */
package app.thumbnail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.SortedListAdapter;
import android.animation.AnimatorListenerAdapter;
import app.model3.StreamType;
import app.session.SessionConfig;
import app.util2.DateTimeText;

import tv.perception.android.player.PlayerController;

public class ThumbnailRenderer {

    private final Handler handler;
    private AnimatorSet fadeAnimator;
    /**
     * Created lazily at the size of the first laid-out thumb surface, then reused even if that
     * size changes.
     */
    private Bitmap blankBitmap;
    /**
     * The holder's sprite bitmap during an update, then the cropped thumb after a crop. Its
     * identity decides whether the next update crops again.
     */
    private Bitmap spriteBitmap;

    public ThumbnailRenderer() {
        this.handler = new Handler();
    }

    /**
     * Clips to the left half when pixel is 0. When pixel is at least toClip, it clips to pixel -
     * toClip through full width; when 0 < pixel < toClip, to 0 through half plus pixel. A negative
     * pixel leaves the bounds untouched. Example: width 1000, pixel 100, toClip 300 gives 0 to
     * 600.
     */
    private void clipView(RecyclerView recycler, double pixel, double toClip) {
        if (pixel == 0) {
            ViewCompat.setClipBounds(recycler, new Rect(0, 0, recycler.getWidth() / 2, recycler.getHeight()));
        } else if (pixel >= toClip) {
            ViewCompat.setClipBounds(recycler, new Rect((int) (recycler.getWidth() / 2 - (recycler.getWidth() / 2 - (pixel - toClip))), 0, recycler.getWidth(), recycler.getHeight()));
        } else if (pixel > 0) {
            ViewCompat.setClipBounds(recycler, new Rect(0, 0, (int) (recycler.getWidth() / 2 + pixel), recycler.getHeight()));
        }
    }

    /**
     * Takes the currentThumbIndex-th equal-width column, and integer division drops leftover
     * pixels. Example: 960 px and 6 per sprite give x 480 and width 160 for index 3. An index past
     * the last column makes createBitmap throw.
     */
    private Bitmap cropFrame(Bitmap spriteBitmap, Thumbnail thumbnail, int currentThumbIndex) {
        return Bitmap.createBitmap(
                spriteBitmap,
                currentThumbIndex * (spriteBitmap.getWidth() / thumbnail.getThumbsPerSprite()),
                0,
                spriteBitmap.getWidth() / thumbnail.getThumbsPerSprite(),
                spriteBitmap.getHeight()
        );
    }

    /**
     * There are three cases. A holder with a drawable crops a new thumb. A holder without one
     * hides the thumb only while the surface has no width. No holder on a laid-out surface shows a
     * black placeholder. The time text is updated in every case. The drawable must be a
     * BitmapDrawable, or the cast throws.
     */
    private void updateHolder(ThumbnailAdapter.ThumbnailHolder holder, ViewGroup thumbSurface, ImageView currentThumb, View unmaskedIcon, View maskHeader, ImageView maskIcon, TextView seekTime, long origin, Thumbnail thumbnail, int thumbIndex, boolean isOnFullScreen, StreamType streamType, Thumbnail.MaskInfo maskInfo) {
        if (holder != null && holder.imageView != null) {
            if (holder.imageView.getDrawable() != null) {
                Bitmap previousBitmap = spriteBitmap;
                spriteBitmap = ((BitmapDrawable) holder.imageView.getDrawable()).getBitmap();

                // Crops only when the holder bitmap is non-null and is not the same object as the
                // previous spriteBitmap.
                if ((spriteBitmap != null && previousBitmap == null) || (spriteBitmap != null && previousBitmap != null && previousBitmap != spriteBitmap)) {

                    spriteBitmap = cropFrame(spriteBitmap, thumbnail, thumbIndex);

                    currentThumb.setImageBitmap(spriteBitmap);
                    // Both mask overlays are sized to the thumb's current laid-out size.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentThumb.getWidth(), currentThumb.getHeight());
                    maskHeader.setLayoutParams(params);
                    maskIcon.setLayoutParams(params);
                    MaskRenderer.applyMaskVisibility(unmaskedIcon, maskIcon, thumbIndex, maskInfo);
                    thumbSurface.setVisibility(View.VISIBLE);
                }
            } else if (thumbSurface.getWidth() <= 0) {
                currentThumb.setImageBitmap(null);
                thumbSurface.setVisibility(View.GONE);
            }
        } else if (thumbSurface.getWidth() > 0) {
            if (blankBitmap == null) {
                blankBitmap = Bitmap.createBitmap(thumbSurface.getWidth(), thumbSurface.getHeight(), Bitmap.Config.ALPHA_8);
                blankBitmap.eraseColor(Color.BLACK);
            }
            currentThumb.setImageBitmap(blankBitmap);
        }
        setTimeText(seekTime, origin, streamType, isOnFullScreen);

    }

    /**
     * The retry is a single attempt. If the holder is still missing, updateHolder falls into its
     * no-holder case instead of posting again.
     */
    private Runnable createUpdateTask(RecyclerView recycler, ViewGroup thumbSurface, ImageView currentThumb, View unmaskedOverlay, View maskOverlay, ImageView maskIcon, TextView seekTime, long origin, Thumbnail thumbnail, int holderIndex, int thumbIndex, boolean isOnFullScreen, StreamType streamType, Thumbnail.MaskInfo maskInfo) {
        return () -> {
            runUpdate(recycler, holderIndex, thumbSurface, currentThumb, unmaskedOverlay, maskOverlay, maskIcon, seekTime, origin, thumbnail, thumbIndex, isOnFullScreen, streamType, maskInfo);
        };
    }

    private void runUpdate(RecyclerView recycler, int holderIndex, ViewGroup thumbSurface, ImageView currentThumb, View unmaskedOverlay, View maskOverlay, ImageView maskIcon, TextView seekTime, long origin, Thumbnail thumbnail, int thumbIndex, boolean isOnFullScreen, StreamType streamType, Thumbnail.MaskInfo maskInfo) {
        ThumbnailAdapter.ThumbnailHolder holder = (ThumbnailAdapter.ThumbnailHolder) recycler.findViewHolderForAdapterPosition(holderIndex);
        updateHolder(holder, thumbSurface, currentThumb, unmaskedOverlay, maskOverlay, maskIcon, seekTime, origin, thumbnail, thumbIndex, isOnFullScreen, streamType, maskInfo);
    }

    /**
     * Live types show wall-clock time, with seconds only in full screen; VOD and PVR show elapsed
     * time.
     */
    private void setTimeText(TextView seekTime, long origin, StreamType streamType, boolean isOnFullScreen) {
        if (streamType == StreamType.LIVE || streamType == StreamType.PLTV) {
            seekTime.setText(isOnFullScreen ? DateTimeText.formatTimeWithSeconds(origin) : DateTimeText.formatTime(origin));
        } else {
            seekTime.setText(DateTimeText.formatElapsedClock(origin, seekTime.getContext()));
        }
    }

    /**
     * Only acts when thumbIndex is within the adapter's count. The offset puts pixel
     * clippedHolderX of the sprite at the strip's centre. Example: width 1000 and clippedHolderX
     * 560 give clippedThumbX 60 and an offset of -60, so that pixel lands at 500.
     */
    public void scrollThumbs(SortedListAdapter adapter, RecyclerView recycler, LinearLayoutManager layoutManager, PlayerController playerController,
                             Thumbnail thumbnail, StreamType streamType, int thumbIndex, int clippedHolderX, long serverNow, long serverMaxDelay, double pixelDuration) {
        if (adapter != null && thumbIndex < adapter.getItemCount() && recycler != null && layoutManager != null) {

            int clippedThumbX = clippedHolderX - (recycler.getWidth() / 2);
            int carryingSmallOffsetX = clippedThumbX * -1;
            int maxIndex = adapter.getItemCount() - 1;
            if (streamType == StreamType.VOD || streamType == StreamType.PVR || playerController.isLiveVod()) {
                if (playerController.isLiveVod()) {
                    // pixel and toClip turn millisecond differences into pixels by dividing by
                    // pixelDuration.
                    double pixel = (serverMaxDelay - serverNow) / pixelDuration;
                    double toClip = (thumbnail.getMaxDelay() - (PlayerController.getInstance().getCurrentEpg().getDuration() - serverMaxDelay)) / pixelDuration;
                    clipView(recycler, pixel, toClip);
                }

                // The list cannot scroll before its first item, so a positive offset on the first
                // sprite moves the whole view right by that offset instead.
                if (thumbIndex == 0 && carryingSmallOffsetX > 0) {
                    recycler.setX(recycler.getWidth() / 2 - (recycler.getWidth() / 2 - carryingSmallOffsetX));
                    layoutManager.scrollToPositionWithOffset(thumbIndex, carryingSmallOffsetX);
                } else if (thumbIndex == maxIndex) {
                    if (recycler.canScrollHorizontally(1)) {
                        recycler.setX(0);
                        layoutManager.scrollToPositionWithOffset(thumbIndex, carryingSmallOffsetX);
                    } else {
                        if (carryingSmallOffsetX < 0) {
                            recycler.setX(carryingSmallOffsetX);
                        } else {
                            recycler.setX(0);
                            layoutManager.scrollToPositionWithOffset(thumbIndex, carryingSmallOffsetX);
                        }
                    }
                } else {
                    recycler.setX(0);
                    layoutManager.scrollToPositionWithOffset(thumbIndex, carryingSmallOffsetX);
                }
            } else {
                // Live and PLTV clip to the seekable part using server now, then scroll without
                // moving the view.
                double pixel = (serverMaxDelay - serverNow) / pixelDuration;
                double toClip = (thumbnail.getMaxDelay() - (SessionConfig.getServerNowMillis() - serverMaxDelay)) / pixelDuration;
                clipView(recycler, pixel, toClip);
                layoutManager.scrollToPositionWithOffset(thumbIndex, carryingSmallOffsetX);
            }
        }
    }

    public void showThumb(RecyclerView recycler, ViewGroup parentHolder, ImageView currentThumb, View unmaskedOverlay,
                          View maskOverlay, ImageView maskIcon, TextView seekTime, long origin, Thumbnail thumbnail,
                          int holderIndex, int thumbIndex, boolean isFullScreen, StreamType streamType, Thumbnail.MaskInfo maskInfo) {
        // A null recycler does nothing. holderIndex selects the sprite item, and thumbIndex
        // selects the column inside it.
        if (recycler != null) {
            ThumbnailAdapter.ThumbnailHolder holder = (ThumbnailAdapter.ThumbnailHolder) recycler.findViewHolderForAdapterPosition(holderIndex);
            if (holder == null) {
                // holder not bound yet, retry shortly
                handler.postDelayed(createUpdateTask(recycler, parentHolder, currentThumb, unmaskedOverlay, maskOverlay, maskIcon, seekTime, origin, thumbnail, holderIndex, thumbIndex, isFullScreen, streamType, maskInfo), 50);
            } else {
                updateHolder(holder, parentHolder, currentThumb, unmaskedOverlay, maskOverlay, maskIcon, seekTime, origin, thumbnail, thumbIndex, isFullScreen, streamType, maskInfo);
            }
        }
    }

    /**
     * Runs only when a view is not already in the target state. Each fade gets a new AnimatorSet,
     * since playTogether adds to a set's animators. end() comes before removeAllListeners so the
     * previous fade's end listener still applies its hide.
     */
    public void fadeViews(final View recycler, final View currentThumbFrame, final boolean show) {
        if (recycler != null && currentThumbFrame != null &&
                ((show && !(recycler.getVisibility() == View.VISIBLE && currentThumbFrame.getVisibility() == View.VISIBLE))
                        ||
                        (!show && !(recycler.getVisibility() == View.INVISIBLE && currentThumbFrame.getVisibility() == View.INVISIBLE)))) {

            // Showing fades from 0 to 1, and hiding fades from 1 to 0.
            final float alphaFirstStart = show ? 0 : 1;
            final float alphaFirstEnd = show ? 1 : 0;

            if (fadeAnimator != null) {
                fadeAnimator.end();
                fadeAnimator.removeAllListeners();
            }
            fadeAnimator = new AnimatorSet();

            fadeAnimator.playTogether(ObjectAnimator.ofFloat(recycler, "alpha", alphaFirstStart, alphaFirstEnd),
                    ObjectAnimator.ofFloat(currentThumbFrame, "alpha", alphaFirstStart, alphaFirstEnd));
            fadeAnimator.setInterpolator(new LinearInterpolator());
            fadeAnimator.setDuration(150);
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (show) {
                        recycler.setVisibility(View.VISIBLE);
                        // The thumb frame becomes visible only once it has a width. Otherwise its
                        // visibility is left as it is while its alpha still animates.
                        if (currentThumbFrame.getWidth() > 0) {
                            currentThumbFrame.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding waits for the end so the fade-out stays visible. Showing happens in
                    // onAnimationStart so the fade-in is seen.
                    if (!show) {
                        recycler.setVisibility(View.INVISIBLE);
                        currentThumbFrame.setVisibility(View.INVISIBLE);
                    }
                }
            });
            fadeAnimator.start();
        }
    }
}
