/*
 * Enlarges an EPG thumbnail into an overlay placed over a parent view. On click it animates the
 * image from the clicked view's bounds to a centred fit inside the parent while a black backdrop
 * fades in. The image starts loading when the instance is created, and clicks are ignored until
 * the bitmap arrives. Any tap, double tap, fling or pinch on the open overlay runs animateOut,
 * which reverses the bounds, fades the image and removes the overlay. The listener's onOpened and
 * onClosed run when the overlay is attached to and detached from the window.
 */
package tv.perception.android.epg;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.image.ImageLoader;
import app.util2.UiHelper;
import app.util2.ViewAnimations;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

import android.animation.AnimatorListenerAdapter;

public class ImageZoomer
        implements View.OnClickListener, View.OnTouchListener, ImageLoader.ResultCallback {
    private final ZoomListener listener;
    private final ImageView thumbnail, zoomedImage;
    private final ViewGroup parent;
    private final RelativeLayout overlay;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * This is the platform's short animation duration, shared by the bounds, backdrop and fade
     * animations.
     */
    private final int animDuration;
    private final View backdrop;

    /**
     * This stays null until onResult delivers the bitmap, and it gates onClick.
     */
    private Bitmap image;
    /**
     * This holds the last animator started. A new open or close is skipped while it is still
     * started, so a close requested mid-opening is dropped.
     */
    private Animator animator;
    /**
     * fromRect is the source view's bounds in parent coordinates, and toRect is the fitted target
     * bounds. Both are recomputed on every open.
     */
    private final Rect fromRect = new Rect(), toRect = new Rect();

    /**
     * A pinch on the overlay closes it instead of zooming further.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            close();
            return true;
        }
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            close();
            return true;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            close();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            close();
            return true;
        }
    }

    public interface ZoomListener {
        void onOpened(final ImageZoomer imageZoomer);

        void onClosed(final ImageZoomer imageZoomer);
    }

    /**
     * Loading starts here, and the result comes back through onResult.
     */
    private ImageZoomer(final Context context, final ViewGroup parent, final String url,
                        final ImageView thumbnail, final ZoomListener listener) {
        this.parent = parent;
        this.thumbnail = thumbnail;
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new TapListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        overlay = new RelativeLayout(context);
        overlay.setBackgroundColor(Color.TRANSPARENT);

        zoomedImage = new ImageView(context);
        zoomedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        zoomedImage.setBackgroundColor(Color.TRANSPARENT);

        backdrop = new View(context);
        backdrop.setBackgroundColor(Color.BLACK);
        backdrop.setAlpha(0.f);
        // The backdrop is added first so that the image, added after it, draws on top.
        overlay.addView(backdrop, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        overlay.addView(zoomedImage, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        ImageLoader.create(this)
                .setSource(ImageLoader.Source.EPG)
                .load(url);

        animDuration = App.getAppContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    private void animateIn() {
        if (animator == null || !animator.isStarted()) {
            animator = ViewAnimations.animateBounds(zoomedImage, fromRect, toRect, animDuration,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                            // Hiding the thumbnail as the image leaves its place avoids showing
                            // two copies.
                            thumbnail.setVisibility(View.INVISIBLE);
                            ViewAnimations.animateAlpha(backdrop, 0.f, 1.f, animDuration);
                        }
                    });
        }
    }

    private void animateOut() {
        if (animator == null || !animator.isStarted()) {
            animator = ViewAnimations.animateBounds(zoomedImage, toRect, fromRect, animDuration,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(final Animator animation) {
                            // The thumbnail reappears as the image shrinks back. The overlay is
                            // removed only after the accelerated fade ends, and that removal fires
                            // onViewDetachedFromWindow and then onClosed.
                            thumbnail.setVisibility(View.VISIBLE);
                            ViewAnimations.animateAlpha(backdrop, 1.f, 0.f, animDuration);
                            ViewAnimations.animateAlphaWithInterpolator(zoomedImage, 1.f, 0.f, animDuration, new AccelerateInterpolator(),
                                    new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(final Animator animation) {
                                            UiHelper.detachFromParent(overlay);
                                        }
                                    });
                        }
                    });
        }
    }

    private void onOverlayTapped(final View view) {
        // Clearing the click listener and the id stops a second tap from restarting the close, and
        // marks the overlay as no longer open.
        overlay.setOnClickListener(null);
        overlay.setId(0);
        animateOut();
    }

    public static ImageZoomer create(final Context context, final ViewGroup parent, final String url,
                                     final ImageView thumbnail, final ZoomListener listener) {
        return new ImageZoomer(context, parent, url, thumbnail, listener);
    }

    @Override
    public void onResult(final Bitmap bitmap, final ImageLoader.Source source) {
        image = bitmap;
        zoomedImage.setImageBitmap(image);
    }

    /**
     * Unlike onOverlayTapped, this can be called from outside or from any gesture.
     */
    public boolean close() {
        // Close forcefully
        overlay.setOnClickListener(null);
        overlay.setId(0);
        animateOut();

        // True while the overlay is still attached
        return overlay.getParent() != null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onClick(final View view) {
        if(image == null) {
            // Not loaded yet
            return;
        }

        overlay.setOnTouchListener(this);
        overlay.setId(R.id.zoomed_image_background);

        // Source bounds relative to parent
        final int[] origin = new int[2];
        final int[] parentOrigin = new int[2];
        view.getLocationOnScreen(origin);
        parent.getLocationOnScreen(parentOrigin);
        // For example, a view at screen position (100, 300) inside a parent at (0, 200) gives a
        // source of left 100, top 100.
        fromRect.left = origin[0] - parentOrigin[0];
        fromRect.top = origin[1] - parentOrigin[1];

        fromRect.right = fromRect.left + view.getWidth();
        fromRect.bottom = fromRect.top + view.getHeight();

        // Include the bottom margin in the source bounds
        fromRect.bottom += ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;

        final float imageRatio = (float) image.getWidth() / image.getHeight();
        final float parentRatio = (float) parent.getWidth() / parent.getHeight();

        // The image fits the parent without cropping. For a 1600x900 image (ratio about 1.78) in a
        // 1080x1920 parent (0.5625), the width fills 1080, the height is 607, top is (1920 - 607)
        // / 2 = 656 and bottom is 1263. A narrower image instead fills the height and is centred
        // horizontally.
        if (imageRatio > parentRatio) {
            toRect.left = 0;
            toRect.right = parent.getWidth();
            final int height = (int) (parent.getWidth() / imageRatio);
            toRect.top = (parent.getHeight() - height) / 2;
            toRect.bottom = toRect.top + height;
        } else {
            toRect.top = 0;
            toRect.bottom = parent.getHeight();
            final int width = (int) (parent.getHeight() * imageRatio);
            toRect.left = (parent.getWidth() - width) / 2;
            toRect.right = toRect.left + width;
        }

        // Alpha is reset because the previous close faded the image to 0.
        zoomedImage.setAlpha(1.f);
        zoomedImage.setX(fromRect.left);
        zoomedImage.setY(fromRect.top);
        zoomedImage.getLayoutParams().height = fromRect.height();
        zoomedImage.getLayoutParams().width = fromRect.width();
        // The image starts at the source's position and size, so the bounds animation begins
        // exactly over the thumbnail.
        zoomedImage.requestLayout();

        // Animation waits until the overlay is in a window. The detach callback removes the
        // listener, so each callback fires once.
        overlay.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                animateIn();

                listener.onOpened(ImageZoomer.this);
            }

            @Override
            public void onViewDetachedFromWindow(final View v) {
                overlay.removeOnAttachStateChangeListener(this);

                listener.onClosed(ImageZoomer.this);
            }
        });

        // The overlay is removed from any earlier parent before being added with FrameLayout
        // params.
        UiHelper.detachFromParent(overlay);
        parent.addView(overlay, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        overlay.setOnClickListener(this::onOverlayTapped);

        // This records an analytics event under the EPG view category.
        App.sendEventWithLong(R.string.GaCategoryEpgView, 2131952138L);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        // The gesture detector sees each event first, and the scale detector only when it was not
        // consumed. Returning true keeps every touch from reaching views under the overlay.
        if(!gestureDetector.onTouchEvent(event)) {
            scaleDetector.onTouchEvent(event);
        }
        return true;
    }
}
