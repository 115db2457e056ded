/*
 * Shows the current player video in a small overlay window above other apps, and a second
 * untouchable overlay with hide and close targets at the bottom of the screen. show builds both
 * windows and must run before any other method, because they all read views and layout params it
 * creates. Touches on the player go to onTouch, which drags the window, fades and highlights the
 * targets through updateHelperState, and on release either hides, dismisses or snaps to a corner.
 * Corner moves are animated by animateToDock, which interpolates position and size frame by frame
 * through onAnimationUpdate and updateLayout. Results are reported to the FloatingPlayerListener.
 */
package tv.perception.android.player;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import android.animation.AnimatorListenerAdapter;
import app.image.ColorUtils;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.FileLogger;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.clients.mobile.android.R;

public class FloatingPlayer implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * Root of the overlay window: the video view sits at child index 0, with the player_core
     * overlays inflated above it.
     */
    public FrameLayout playerView;
    // Dock positions: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right.
    private int dockPosition = 4;

    /**
     * Callbacks for the three ways a user gesture ends the floating state: tap to maximize, drop
     * on hide, drop on close.
     */
    public interface FloatingPlayerListener {
        void onMaximize(Bundle extras, int position);
        void onHide();
        void onDismiss();
    }
    private final FloatingPlayerListener listener;

    public FloatingPlayer(FloatingPlayerListener listener) {
        this.listener = listener;
    }

    private WindowManager windowManager;
    private TextView hideView;
    private TextView closeView;
    private View controlsView;
    private AlphaAnimation hideAnimation;
    private AlphaAnimation closeAnimation;
    /**
     * Which helper target the finger is over: -1 before the first touch, then 0 none, 1 hide, 2
     * close; compared against each new value so fades restart only when the target changes.
     */
    private int dockedPosition = -1;

    /**
     * Animates the window from its current bounds to the bounds of the given corner, recomputing
     * the target size from the display width so a rotation also resizes the window.
     */
    private void animateToDock(int dock) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) playerView.getLayoutParams();

        float oldWidth = playerView.getWidth();
        float oldHeight = playerView.getHeight();

        float oldX = params.x;
        float oldY = params.y;

        // Width is a fraction of the display width and height keeps 16:9; for example a width of
        // 540 gives a height of 303.75.
        float width = DisplayUtils.getDisplayWidth(true) * DeviceUtils.getFloatDimension(R.dimen.player_float_video_width_fraction);
        float height = width / (16.0f / 9.0f);

        // Left docks (1, 3) sit one margin from the left edge; right docks (2, 4) sit one margin
        // from the right edge, so with a 1080 wide display, width 540 and margin 16, x is 524.
        float x;
        if (dock == 1 || dock == 3)
            x = margin;
        else
            x = DisplayUtils.getDisplayWidth(false) - width - margin;

        float y;
        if (dock == 1 || dock == 2)
            y = margin;
        else
            y = DisplayUtils.getDisplayHeight(false) - height - margin - statusBarHeight;

        // Animates a plain 0 to 1 fraction; onAnimationUpdate maps it onto all four bounds at
        // once.
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(App.getAppContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

        animator.addUpdateListener(valueAnimator -> onAnimationUpdate(oldX, x, oldY, y, oldWidth, width, oldHeight, height, valueAnimator));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Registers the one-shot layout listener only after the move finishes, so the
                // resizes during the animation do not trigger it.
                playerView.addOnLayoutChangeListener(FloatingPlayer.this);
            }

        });

        animator.start();

        // Stored right away, before the animation ends, so a configuration change mid-animation
        // targets the new corner.
        dockPosition = dock;
    }

    /**
     * Hit test in screen coordinates against the close view grown by space_element on every side;
     * for a 100 by 50 view at (500, 2000) and a margin of 8, x must lie in 492 to 608 and y in
     * 1992 to 2058.
     */
    private boolean isOverClose(float rawX, float rawY) {
        Resources resources = App.getAppContext().getResources();
        float margin = resources.getDimension(R.dimen.space_element);
        int[] pos = new int[2];
        closeView.getLocationOnScreen(pos);
        return rawX >= (pos[0] - margin) && rawX <= (pos[0] + closeView.getWidth() + margin) && rawY >= (pos[1] - margin) && rawY <= (pos[1] + closeView.getHeight() + margin);
    }

    /**
     * Same expanded-bounds hit test as isOverClose, applied to the hide view.
     */
    private boolean isOverHide(float rawX, float rawY) {
        Resources resources = App.getAppContext().getResources();
        float margin = resources.getDimension(R.dimen.space_element);
        int[] pos = new int[2];
        hideView.getLocationOnScreen(pos);
        return rawX >= (pos[0] - margin) && rawX <= (pos[0] + hideView.getWidth() + margin) && rawY >= (pos[1] - margin) && rawY <= (pos[1] + hideView.getHeight() + margin);
    }

    /**
     * Creates and attaches the player window at the given dock and the controls window, then wires
     * touch handling; the margin and status bar height must be set before the dock position is
     * computed below.
     */
    @SuppressLint("RtlHardcoded")
    public void show(int dock) {
        Context context = new ContextThemeWrapper(App.getAppContext(), R.style.ThemeFora_Player);
        PlayerController controller = PlayerController.getInstance();
        FileLogger.log("[Floating] show getPlayerMode:" + controller.getOpenMode());

        // Asks the controller to schedule hiding, with true as its argument, before the floating
        // window takes over.
        controller.scheduleHide(true);

        LayoutInflater inflater = LayoutInflater.from(context);

        margin = context.getResources().getDimension(R.dimen.space_list);


        // The platform status bar height is looked up by name; if the resource is missing
        // statusBarHeight stays 0 and bottom docks sit lower by that amount.
        int resourceId = App.getAppContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = App.getAppContext().getResources().getDimensionPixelSize(resourceId);
        }


        accentColor = ContextCompat.getColor(context, R.color.skincolor);
        playerView = new FrameLayout(context);
        playerView.setBackgroundResource(R.drawable.float_player_background);
        int padding = (int) DeviceUtils.dpToPx(App.getAppContext(), 1);
        playerView.setPadding(padding, padding, padding, padding);
        // Adds the video view first so the core overlays inflated next are drawn on top of it.
        setContent(controller.getVisiblePlayerView());

        inflater.inflate(R.layout.player_core, playerView, true);

        throbberView = playerView.findViewById(R.id.throbber);
        throbberView.setBackgroundColor(Color.BLACK);
        throbberView.setVisibility(View.GONE);

        soundOnlyLayout = playerView.findViewById(R.id.soundOnlyLayout);
        soundOnlyLayout.setVisibility(View.GONE);

        soundOnlyDescription = playerView.findViewById(R.id.soundOnlyDescription);
        ImageView soundOnlyImage = playerView.findViewById(R.id.soundOnlyImage);
        soundOnlyImage.setAdjustViewBounds(true);
        soundOnlyImage.setMaxHeight(context.getResources().getDimensionPixelSize(R.dimen.cell_height));

        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O; older releases use
        // TYPE_PHONE.
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // FLAG_NOT_TOUCH_MODAL lets touches outside the small window reach the app below, and
        // FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE, which onTouch ignores; the
        // MATCH_PARENT size is replaced by the computed bounds before adding.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP | Gravity.START;

        TypedValue outValue = new TypedValue();
        App.getAppContext().getResources().getValue(R.dimen.player_float_video_width_fraction, outValue, true);

        float width = DisplayUtils.getDisplayWidth(true) * DeviceUtils.getFloatDimension(R.dimen.player_float_video_width_fraction);
        float height = width / (16.0f / 9.0f);

        float x;
        if (dock == 1 || dock == 3)
            x = margin;
        else
            x = DisplayUtils.getDisplayWidth(false) - width - margin;

        float y;
        if (dock == 1 || dock == 2)
            y = margin;
        else
            y = DisplayUtils.getDisplayHeight(false) - height - margin - statusBarHeight;

        params.x = (int) x;
        params.y = (int) y;
        params.width = (int) width;
        params.height = (int) height;
        // Kept in a field because hide and setFocusable use the same manager to remove and update
        // these windows.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(playerView, params);


        int paramsType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            paramsType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            paramsType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;

        // The controls window is FLAG_NOT_TOUCHABLE, so it only shows the targets; drops onto them
        // are detected by hit tests on raw coordinates of the player touch.
        controlsView = inflater.inflate(R.layout.player_float_controls, null);
        hideView = controlsView.findViewById(R.id.floatingHideView);
        closeView = controlsView.findViewById(R.id.floatingCloseView);
        hideView.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams paramsF = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, paramsType, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        paramsF.gravity = Gravity.BOTTOM;
        windowManager.addView(controlsView, paramsF);

        gestureDetector = new GestureDetectorCompat(context, gestureListener);

        playerView.setOnTouchListener(this);

        // Runs after addView, because setFocusable does nothing while the player view has no
        // parent.
        setFocusable(true);
    }

    /**
     * Linear interpolation of each bound by the animated fraction; from x 100 to x 500 at fraction
     * 0.25 gives 100 * 0.75 + 500 * 0.25 = 200.
     */
    private void onAnimationUpdate(float fromX, float toX, float fromY, float toY, float fromWidth, float toWidth, float fromHeight, float toHeight, ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        float antiFraction = 1.0f - fraction;

        float updatedX = fromX * antiFraction + toX * fraction;
        float updatedY = fromY * antiFraction + toY * fraction;
        float updatedWidth = fromWidth * antiFraction + toWidth * fraction;
        float updatedHeight = fromHeight * antiFraction + toHeight * fraction;
        updateLayout((int) updatedX, (int) updatedY, (int) updatedWidth, (int) updatedHeight);

        // On the last frame the corner is derived from the target centre against half the display
        // size, and reported as the move gesture event.
        if (fraction == 1) {
            int corner = 1;
            if (toX + toWidth / 2 < DisplayUtils.getDisplayWidth(false) / 2) {
                if (toY + toHeight / 2 < DisplayUtils.getDisplayHeight(false) / 2) {
                    corner = 1;
                } else {
                    corner = 3;
                }
            } else if (toY + toHeight / 2 < DisplayUtils.getDisplayHeight(false) / 2) {
                corner = 2;
            } else {
                corner = 4;
            }
            App.sendGestureEvent(R.string.GaActionPanMoveMinimizedPlayer, corner);
        }
    }
    private GestureDetectorCompat gestureDetector;
    /**
     * Status bar height in pixels, subtracted from bottom dock positions; 0 when not found.
     */
    private int statusBarHeight;
    /**
     * Runs inside onTouch before the raw action is handled, so the dragged and tapped flags it
     * sets are seen by the ACTION_UP branch.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is needed for the detector to report later fling and tap
            // events.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            // Resets the targets with no animation, which also sets dockedPosition to 0, so the
            // fling check below holds; dragged makes ACTION_UP skip its own helper update and
            // corner snap.
            updateHelperState(0, 0, 3);
            dragged = true;
            if (dockedPosition == 0)
                animateToDock(computeDockPosition(velocityX, velocityY));
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            tapped = true;
            updateHelperState(0, 0, 3);
            // Maximize receives the corner nearest the window's current centre, since zero
            // velocity adds no projection.
            listener.onMaximize(null, computeDockPosition(0, 0));
            App.sendGestureEvent(R.string.GaActionTapPlayerMaximize, 0);
            App.sendEventWithLong(R.string.GaCategoryPlayerMinimizeMaximize, 2131952157L);
            return true;
        }

    };

    // state: 0 touch down, 1 touch released, 2 moving, 3 reset without animation
    private void updateHelperState(float rawX, float rawY, int state) {
        // Targets are only highlighted while moving; down, up and reset always end with no target,
        // so the coordinates passed with them are not read.
        int nextPosition = 0;
        if (state != MotionEvent.ACTION_DOWN && state != MotionEvent.ACTION_UP && state != 3) {
            if (isOverHide(rawX, rawY))
                nextPosition = 1;
            else if (isOverClose(rawX, rawY))
                nextPosition = 2;
        }

        // Running fades are cancelled unless this is a move that stays on the same target, so a
        // steady drag does not restart them on every event.
        if (state != MotionEvent.ACTION_MOVE || dockedPosition != nextPosition || state == 3) {
            if (hideAnimation != null)
                hideAnimation.cancel();
            hideView.clearAnimation();
            if (closeAnimation != null)
                closeAnimation.cancel();
            closeView.clearAnimation();
        }

        if (dockedPosition != nextPosition || state != MotionEvent.ACTION_MOVE) {
            Context context = App.getAppContext();

            float idle = 0.7f;

            // Down fades in from fully transparent; other states continue from the view's alpha.
            float startHideAlpha = state == MotionEvent.ACTION_DOWN ? 0f : hideView.getAlpha();
            float startClosedAlpha = state == MotionEvent.ACTION_DOWN ? 0f : closeView.getAlpha();

            // Up and reset fade both targets out; down and move settle at 0.7 unless a target is
            // highlighted.
            float endHideAlpha = state == MotionEvent.ACTION_UP || state == 3 ? 0f : idle;
            float endCloseAlpha = state == MotionEvent.ACTION_UP || state == 3 ? 0f : idle;

            int accentColor = this.accentColor;

            if (nextPosition == 0) {
                hideView.setTextColor(Color.WHITE);
                hideView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_helper_hide, 0, 0, 0);
                closeView.setTextColor(Color.WHITE);
                closeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_helper_close, 0, 0, 0);
            } else if (nextPosition == 1) {
                hideView.setTextColor(accentColor);
                ColorUtils.tintDrawable(hideView.getCompoundDrawables()[0], accentColor);
                closeView.setTextColor(Color.WHITE);
                closeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_helper_close, 0, 0, 0);
                // The target under the finger goes fully opaque and the other drops to 0.25.
                endHideAlpha = 1.0f;
                endCloseAlpha = 0.25f;
            } else if (nextPosition == 2) {
                hideView.setTextColor(Color.WHITE);
                hideView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_player_helper_hide, 0, 0, 0);
                closeView.setTextColor(accentColor);
                ColorUtils.tintDrawable(closeView.getCompoundDrawables()[0], accentColor);
                endCloseAlpha = 1.0f;
                endHideAlpha = 0.25f;
            }
            hideAnimation = new AlphaAnimation(startHideAlpha, endHideAlpha);
            hideAnimation.setFillAfter(true);
            // Reset uses zero duration, so the targets disappear at once.
            long duration = state == 3 ? 0 : context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            hideAnimation.setDuration(duration);
            // Down waits 100 ms before fading in, so a quick tap does not flash the targets.
            hideAnimation.setStartOffset(state == MotionEvent.ACTION_DOWN ? 100 : 0);
            hideView.startAnimation(hideAnimation);

            closeAnimation = new AlphaAnimation(startClosedAlpha, endCloseAlpha);
            closeAnimation.setFillAfter(true);
            closeAnimation.setDuration(state == 3 ? 0 : context.getResources().getInteger(android.R.integer.config_shortAnimTime));
            closeAnimation.setStartOffset(state == MotionEvent.ACTION_DOWN ? 100 : 0);
            closeView.startAnimation(closeAnimation);
        }

        dockedPosition = nextPosition;
    }

    /**
     * Window position and raw touch point captured on ACTION_DOWN; each move offsets the window by
     * the finger's travel from that point.
     */
    private float startX;
    private float startY;
    private float touchRawX;
    private float touchRawY;
    /**
     * Set by the gesture listener during a touch and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean dragged;
    private boolean tapped;
    private int accentColor;

    /**
     * Moves the window and resizes it only when both width and height are non-negative, so passing
     * -1 keeps the size during a drag.
     */
    private void updateLayout(int x, int y, int width, int height) {
        boolean updateBounds = width >= 0 && height >= 0;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) playerView.getLayoutParams();
        params.x = x;
        params.y = y;
        if (updateBounds) {
            params.width = width;
            params.height = height;
        }

        // updateViewLayout is skipped while the view is not attached, so calls after hide only
        // change the stored params.
        if (playerView.isAttachedToWindow() || playerView.getParent() != null) {
            ((WindowManager) App.getAppContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(playerView, params);
        }
    }

    /**
     * Replaces the video child: the previous play_view is removed, the new view is taken from its
     * old parent and added at index 0, under the overlays.
     */
    public void setContent(View view) {
        UiHelper.detachFromParent(view);
        if (playerView.findViewById(R.id.play_view) != null)
            playerView.removeView(playerView.findViewById(R.id.play_view));
        view.setId(R.id.play_view);
        playerView.addView(view, 0);
    }

    /**
     * Inset from the display edges for every dock, read from space_list in show.
     */
    private float margin;

    /**
     * Projects the window centre by a normalized velocity times twice the larger display side,
     * then picks the quadrant of that projected centre; with zero velocity, a 400 wide window at x
     * 200 on a 1080 wide display has centre 400, below 540, so a left dock.
     */
    public int computeDockPosition(float velocityX, float velocityY) {
        float maxDistance = Math.max(DisplayUtils.getDisplayWidth(false), DisplayUtils.getDisplayHeight(false)) * 2.0f;
        float interpolatedX = UiHelper.normalizeVelocity(velocityX) * maxDistance;
        float interpolatedY = UiHelper.normalizeVelocity(velocityY) * maxDistance;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) playerView.getLayoutParams();
        if (params.x + interpolatedX + playerView.getWidth() / 2 < DisplayUtils.getDisplayWidth(false) / 2) {
            if (params.y + interpolatedY + playerView.getHeight() / 2 < DisplayUtils.getDisplayHeight(false) / 2) {
                return 1;
            } else {
                return 3;
            }
        } else {
            if (params.y + interpolatedY + playerView.getHeight() / 2 < DisplayUtils.getDisplayHeight(false) / 2) {
                return 2;
            } else {
                return 4;
            }
        }
    }

    public ViewGroup getPlayerView() {
        return playerView;
    }

    /**
     * Removes both windows, each only if still attached, then clears the keep-screen-on flag.
     */
    public void hide() {
        FileLogger.log("[Floating] hide");
        if (controlsView.getParent() != null)
            windowManager.removeView(controlsView);
        if (playerView.getParent() != null)
            windowManager.removeView(playerView);
        setFocusable(false);
    }

    // Toggles FLAG_KEEP_SCREEN_ON on the player window.
    public void setFocusable(boolean focusable) {
        if (playerView.getParent() != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) playerView.getLayoutParams();
            if (focusable) {
                params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            }
            windowManager.updateViewLayout(playerView, params);
        }
    }

    /**
     * One-shot listener added after each dock animation: it forwards the change to the controller,
     * then removes itself.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        FileLogger.log("[FloatingPlayer] layoutChanged -> onActivityRotated");
        PlayerController.getInstance().onConfigurationChanged(null);
        playerView.removeOnLayoutChangeListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches outside the small window are reported because of FLAG_WATCH_OUTSIDE_TOUCH and
        // are not handled.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
            return false;
        boolean result = gestureDetector.onTouchEvent(event);

        // Down shows both targets and records the start point used by every following move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);

            updateHelperState(event.getRawX(), event.getRawY(), MotionEvent.ACTION_DOWN);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) playerView.getLayoutParams();
            startX = params.x;
            startY = params.y;
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // New position is the start position plus the finger's travel; starting at x 300 with
            // a touch at 500, a finger at 560 moves the window to 360.
            int setX = (int) (startX + event.getRawX() - touchRawX);
            int setY = (int) (startY + event.getRawY() - touchRawY);
            updateLayout(setX, setY, -1, -1);
            if (!dragged)
                updateHelperState(event.getRawX(), event.getRawY(), MotionEvent.ACTION_MOVE);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A tap was already turned into a maximize by the gesture listener, so release does
            // nothing more.
            if (!tapped) {
                if (!dragged)
                    updateHelperState(Float.MIN_VALUE, Float.MIN_VALUE, MotionEvent.ACTION_UP);

                // A drop is checked against hide first, then close; either removes the windows
                // before the listener is told.
                if (isOverHide(event.getRawX(), event.getRawY())) {
                    FileLogger.log("[Floating] hide onHide");
                    hide();
                    listener.onHide();
                    App.sendGestureEvent(R.string.GaActionHideMinimizedPlayer, 0);
                } else if (isOverClose(event.getRawX(), event.getRawY())) {
                    FileLogger.log("[Floating] hide onDismiss");
                    hide();
                    listener.onDismiss();
                    App.sendGestureEvent(R.string.GaActionCloseMinimizedPlayer, 0);
                } else if (!dragged && playerView.getParent() != null) {
                    int dockPos = computeDockPosition(0, 0);
                    animateToDock(dockPos);
                }
            }
            // Both flags are cleared so the next touch starts fresh.
            dragged = false;
            tapped = false;
        }

        return result;
    }

    /**
     * Docks again at the stored corner so the window is resized and repositioned for the new
     * display size.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        animateToDock(dockPosition);
    }

    private View throbberView;
    private View soundOnlyLayout;
    private TextView soundOnlyDescription;

    /**
     * The sound-only, throbber and description views exist only after show; before that these
     * setters do nothing.
     */
    public void setSoundOnlyDescription(int resId) {
        if (soundOnlyDescription != null)
            soundOnlyDescription.setText(resId);
    }

    public void setSoundOnlyVisible(boolean visible) {
        if (soundOnlyLayout != null)
            soundOnlyLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setThrobberVisible(boolean visible) {
        if (throbberView != null)
            throbberView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
