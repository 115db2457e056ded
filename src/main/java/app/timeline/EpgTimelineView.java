/*
 * Renders and drives a scrollable, zoomable program guide grid. A time ruler runs along the top
 * and a channel column sits on the left, or on the right with time running right to left when
 * UiHelper.isRtl() is true, and each channel id gets one row of programs. Horizontal position is
 * the visible window timeFrom..timeTo in seconds spread across contentRect, and vertical position
 * is currentY against rows of rowHeight pixels; gestures, flings, zooms and the channel width
 * animation all work by changing these fields. Touches reach a ScaleGestureDetector and a
 * GestureDetectorCompat through onTouchEvent, while computeScroll advances the OverScroller and
 * the EaseAnimator zoom on each frame. After the window moves, requestMissingEpg asks the
 * TimelineFragment for programs not yet in EpgCache and notifyTimeChanged reports the center time.
 * setChannels supplies the rows, onSizeChanged lays out contentRect, and onDraw paints clipped
 * layers from the cached data.
 */
package app.timeline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.EdgeEffect;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import app.session.ChannelRegistry2;
import app.session.EpgCache;
import app.session.PlayerSettings;
import app.session.SessionConfig;

import app.home.BaseActivity;

import app.image.ColorUtils;

import app.ui.autofit.TypefaceTextPaint;

import app.util2.CountryProvider;
import app.util2.DateUtil;
import app.util2.DeviceUtils;
import app.util2.DisplayUtils;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.R;

public class EpgTimelineView extends View {
    /**
     * Bounds of the scrollable range in epoch seconds. It runs from the start of the day
     * getEpgMaxPastDays() back to the start of the day after the last day ahead. All time fields here
     * are in seconds, except selectedTime and the values passed to EpgCache and the listener,
     * which are in milliseconds.
     */
    private long minTime = DateUtil.startOfDayOffset(-SessionConfig.getEpgMaxPastDays()) / 1000L;
    private long maxTime = DateUtil.startOfDayOffset(SessionConfig.getEpgMaxFutureDays() + 1) / 1000L;
    /**
     * Five-character "HH:MM" buffer that drawTimeRuler overwrites for every tick, so no new array
     * is built per label; only slots 0, 1, 3 and 4 change.
     */
    private char[] timeChars = {'8', '8', ':', '8', '8'};
    /**
     * Shared Calendar used for ruler ticks and day navigation. Calendar.getInstance uses the
     * default time zone, so ticks fall on local wall-clock minutes and hours.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Channel id per row: index i is drawn at pixel offset i * rowHeight. It stays empty until
     * setChannels is called.
     */
    private int[] channelIds = new int[0];
    /**
     * Pixel height of all rows together, set in setChannels as row count times
     * timeline_epg_height; 0 while there are no channels.
     */
    private int totalHeight = 0;
    /**
     * Left and right edges of the visible window in epoch seconds. The span timeTo - timeFrom is
     * what contentRect.width() pixels show. The constructor replaces these initial full-range
     * values with a window around now.
     */
    private double timeFrom = this.minTime;
    private double timeTo = this.maxTime;
    /**
     * Vertical scroll offset in pixels from the top of the first row; updateViewport keeps it at 0
     * or above.
     */
    private int currentY = 0;
    /**
     * Program grid area. top is the ruler height, and the side that borders the channel column
     * (left in LTR, right in RTL) moves when the column width animates.
     */
    private Rect contentRect = new Rect();
    /**
     * Virtual pixel width of the whole minTime..maxTime range at the current zoom. It is
     * recomputed before each use, because the scroller works in these coordinates.
     */
    private double contentWidth;
    /**
     * -1 means nothing is pressed, Integer.MAX_VALUE means the group header is pressed, and any
     * other value is the channel id of the pressed row.
     */
    private int selectedChannelId = -1;
    /**
     * Pressed time in milliseconds. 0 means the press was on the channel column rather than on a
     * program.
     */
    private long selectedTime;
    /**
     * Wall-clock millisecond time until which the pressed item is highlighted. Long.MAX_VALUE
     * holds the highlight during a press, and 0 turns it off.
     */
    private long highlightUntil;
    /**
     * Window start and span captured in onDown or onFling; computeScroll uses them as the base for
     * the double-tap zoom.
     */
    private double zoomStartTime;
    private double zoomStartSpan;
    /**
     * Time in seconds that a double-tap zoom keeps fixed on screen.
     */
    private double zoomFocusTime;
    /**
     * Position of the last ACTION_DOWN, used in onTouchEvent to drop the highlight once the finger
     * moves more than 30 px.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Set once an edge effect has been absorbed or pulled, so a running fling does not call
     * onAbsorb on it again; releaseEdgeEffects clears all four.
     */
    private boolean topEdgeActive;
    private boolean bottomEdgeActive;
    private boolean leftEdgeActive;
    private boolean rightEdgeActive;
    /**
     * Text baselines that vertically center the group label and time labels in the ruler height;
     * computed in onSizeChanged.
     */
    private int groupTextBaseline;
    private int timeTextBaseline;
    boolean pendingRefresh = false;
    /**
     * Reused each frame for the scrollbar thumb, so onDraw allocates no rectangle for it.
     */
    private RectF scrollbarRect = new RectF();
    /**
     * Owning fragment. It supplies the group id and view width, and receives EPG requests,
     * timestamp updates and tap actions.
     */
    private TimelineFragment listener;
    private boolean darkTheme;
    private boolean channelsExpanded;
    /**
     * Width of the screen as reported by DeviceUtils.getScreenSize, not getWidth(). In RTL the
     * channel column is placed against this value.
     */
    private float viewWidth;
    /**
     * Both are set only in RTL: the channel column moves to the right and later times are drawn
     * further left.
     */
    private boolean channelsOnRight;
    private boolean reversedTime;
    /**
     * Pixel height of one channel row, from timeline_epg_height.
     */
    private int rowHeight;
    private int epgDividerWidth;
    private int nowLineWidth;
    private Paint actionBarPaint;
    private Paint timeHeaderPaint;
    private Paint fadePaint;
    private Paint primaryDarkPaint;
    private Paint channelColumnPaint;
    private Paint channelSelectionPaint;
    private Paint epgSelectionPaint;
    private Paint dividerPaint;
    private Paint epgBorderPaint;
    private Paint nowLinePaint;
    private Paint scrollbarPaint;
    private Paint currentEpgPaint;
    private Paint currentEpgSelectionPaint;
    /**
     * Width of the gradient at the ruler's inner edge, one seventh of the channel column width.
     * onDraw recomputes it after each frame so it follows the width animation.
     */
    private int fadeWidth;
    private TypefaceTextPaint groupTextPaint;
    private TypefaceTextPaint timeTextPaint;
    private TypefaceTextPaint channelTextPaint;
    private int channelTextBaseline;
    private TypefaceTextPaint titleTextPaint;
    private TypefaceTextPaint descriptionTextPaint;
    private BitmapDrawable resolutionIcon;
    private int resolutionIconWidth;
    private int resolutionIconHeight;
    private BitmapDrawable playableIcon;
    private int playableIconWidth;
    private int playableIconHeight;
    private BitmapDrawable favoritesIcon;
    private int favoritesIconWidth;
    private int favoritesIconHeight;
    private Drawable groupBackground;
    private NinePatchDrawable groupArrow;
    private EdgeEffect leftEdge;
    private EdgeEffect topEdge;
    private EdgeEffect rightEdge;
    private EdgeEffect bottomEdge;
    private ScaleGestureDetector scaleDetector;
    private GestureDetectorCompat gestureDetector;
    private OverScroller scroller;
    private EaseAnimator zoomer;
    /**
     * Time of the last scroll or fling step, in milliseconds. It drives the scrollbar, which is
     * drawn for 1500 ms afterwards.
     */
    private long lastScrollTime;
    /**
     * Channel logos keyed by channel id. Capacity is set in the constructor from how many rows fit
     * on the longest display side.
     */
    private LruCache<Integer, BitmapDrawable> logoCache;
    /**
     * Channel ids whose logo load failed. drawChannels does not request them again while this view
     * lives.
     */
    private HashSet<Integer> failedLogos;
    /**
     * Pinch zoom. Each step rescales the span around the finger focus so the time and row under
     * the fingers stay where they are.
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Reused output for screenToTime: x is a time in seconds, y is a content y in pixels.
        private final PointF point = new PointF();

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float x = detector.getFocusX();
            float y = detector.getFocusY();
            if (screenToTime(x, y, this.point)) {
                // Divides the span by the scale factor (spreading the fingers gives a factor above
                // 1 and a shorter span) and clamps it between 1500 dp per hour and 75 dp per hour.
                // With 750 px of width at density 1, the span stays between 1800 s and 36000 s.
                double visibleSpan = Math.max(Math.min(getSpan() / detector.getScaleFactor(), (listener.requireView().getWidth() - contentRect.left) * 3600.0d / App.dpToPx(75.0f)), (listener.requireView().getWidth() - contentRect.left) * 3600.0d / App.dpToPx(1500.0f));
                // Puts the focus time back under the focus x. With the focus 360 px into a 720 px
                // grid and a new span of 3600 s, timeFrom becomes the focus time minus 1800.
                timeFrom = this.point.x - (x - contentRect.left) * visibleSpan / contentRect.width();
                timeTo = timeFrom + visibleSpan;
                // Keeps the content row under the fingers at the same screen y while they move.
                currentY = (int) (this.point.y - y + contentRect.top);
                updateViewport();
                requestMissingEpg();
                notifyTimeChanged();
            }
            return true;
        }
    };
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // True only for a mostly horizontal fling (|vx| > |vy|) that started on the channel
        // column. Such a fling toggles the column width instead of scrolling.
        private boolean isChannelColumnFling(MotionEvent motionEvent, float velocityX, float velocityY) {
            if (channelsOnRight) {
                return (motionEvent == null || motionEvent.getX() < (float) contentRect.right || Math.abs(velocityX) <= Math.abs(velocityY)) ? false : true;
            }
            return (motionEvent == null || motionEvent.getX() > (float) contentRect.left || Math.abs(velocityX) <= Math.abs(velocityY)) ? false : true;
        }

        // A fling of more than 500 px/s toward the grid expands the column and one away from it
        // collapses it. In LTR rightward expands; in RTL the directions are mirrored.
        private boolean shouldToggleChannelWidth(float velocityX) {
            if (channelsOnRight) {
                return (!channelsExpanded && velocityX < -500.0f) || (channelsExpanded && velocityX > 500.0f);
            }
            return (!channelsExpanded && velocityX > 500.0f) || (channelsExpanded && velocityX < -500.0f);
        }

        private boolean isOnChannelColumn(MotionEvent motionEvent) {
            if (channelsOnRight) {
                return motionEvent.getX() >= ((float) contentRect.right);
            }
            return motionEvent.getX() <= ((float) contentRect.left);
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            clearSelection();
            zoomer.cancel();
            PointF point = new PointF();
            if (screenToTime(motionEvent.getX(), motionEvent.getY(), point)) {
                zoomFocusTime = point.x;
                zoomer.start(getZoomAmount(true));
            }
            updateViewport();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            releaseEdgeEffects();
            zoomStartTime = timeFrom;
            zoomStartSpan = getSpan();
            if (scroller.isFinished()) {
                if (isInsideRows(motionEvent)) {
                    // Works out the row under the finger. totalHeight / channelIds.length equals
                    // the row height, and isInsideRows has already ensured totalHeight > 0, so the
                    // divisor is never zero. With top 48, currentY 300, row 100 and y 148, the row
                    // is 4.
                    int row = (int) ((motionEvent.getY() - contentRect.top + currentY) / (totalHeight / channelIds.length));
                    // The integer division can reach channelIds.length at the very bottom, so the
                    // row is checked before indexing.
                    if (row < channelIds.length) {
                        selectedChannelId = channelIds[row];
                        if (isInsideTimeArea(motionEvent)) {
                            if (reversedTime) {
                                // In reversed time, x - right is negative and getReverseSpan() is
                                // negative, so time grows leftward from contentRect.right. With
                                // right 600, width 600, span 3600 and x 450, this gives timeFrom +
                                // 900 s, stored in ms.
                                selectedTime = (long) (((motionEvent.getX() - contentRect.right) * getReverseSpan() / contentRect.width() + timeFrom) * 1000.0d);
                            } else {
                                // With left 200, width 720, span 7200 and x 380, the press is 1800
                                // s after timeFrom, stored in ms.
                                selectedTime = (long) (((motionEvent.getX() - contentRect.left) * getSpan() / contentRect.width() + timeFrom) * 1000.0d);
                            }
                        } else {
                            // Zero marks a press on the channel column itself, which
                            // onSingleTapConfirmed handles by opening that channel's EPG.
                            selectedTime = 0L;
                        }
                        return true;
                    }
                } else if (isInsideRect(motionEvent, groupBackground.getBounds())) {
                    // Integer.MAX_VALUE marks the group header box, not a channel.
                    selectedChannelId = Integer.MAX_VALUE;
                    return true;
                }
            }
            // Reached on a press outside rows and header, or while a fling runs. Stopping the
            // scroller here ends the fling under the finger.
            scroller.forceFinished(true);
            selectedChannelId = -1;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
            // A fling either toggles the channel column width or starts a two-axis OverScroller
            // fling in virtual content coordinates.
            clearSelection();
            releaseEdgeEffects();
            if (isChannelColumnFling(motionEvent, velocityX, velocityY)) {
                if (shouldToggleChannelWidth(velocityX)) {
                    startAnimation(new ChannelWidthAnimation());
                }
            } else {
                if (motionEvent != null) {
                    // A fling that starts on the ruler only moves time, and one that starts on the
                    // channel column only moves rows.
                    if (motionEvent.getY() <= contentRect.top) {
                        velocityY = 0.0f;
                    } else if (isOnChannelColumn(motionEvent)) {
                        velocityX = 0.0f;
                    }
                }
                // The scroller's x grows with time. In reversed layout a rightward fling must move
                // toward earlier times, so the sign flips.
                float timeVelocity = reversedTime ? velocityX * -1.0f : velocityX;
                contentWidth = contentRect.width() * (maxTime - minTime) / getSpan();
                zoomStartTime = timeFrom;
                zoomStartSpan = getSpan();
                // Pixel offset of timeFrom within the virtual content, which reduces to width *
                // (timeFrom - minTime) / span. With width 720, span 3600 and timeFrom one day
                // after minTime, startX is 17280.
                double startX = contentWidth * (timeFrom - minTime) / (maxTime - minTime);
                scroller.forceFinished(true);
                // The scroller's y is the bottom edge of the visible rows (currentY + height);
                // computeScroll clamps it to height..totalHeight and subtracts the height.
                // Overscroll of half the grid size in each axis lets absorbEdges see the
                // overshoot.
                scroller.fling((int) startX, currentY + contentRect.height(), (int) (-timeVelocity), (int) (-velocityY), 0, (int) (contentWidth - contentRect.width()), 0, totalHeight, contentRect.width() / 2, contentRect.height() / 2);
            }
            ViewCompat.postInvalidateOnAnimation(EpgTimelineView.this);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
            clearSelection();
            double timeDelta = distanceX * getSpan() / contentRect.width();
            contentWidth = contentRect.width() * (maxTime - minTime) / getSpan();
            double origin = timeFrom + (reversedTime ? -1.0d * timeDelta : timeDelta);
            float scrolledY = currentY + contentRect.height() + distanceY;
            double span = getSpan();
            float visibleHeight = contentRect.height();
            // Clamps the start so the window stays within minTime..maxTime with an unchanged span,
            // and clamps the bottom edge to visibleHeight..totalHeight.
            double clampedStart = Math.max(minTime, Math.min(origin, maxTime - span));
            float clampedBottom = Math.max(visibleHeight, Math.min(scrolledY, totalHeight));
            // Like onFling, a drag starting on the ruler moves only time and one starting on the
            // channel column moves only rows.
            if (motionEvent != null && motionEvent.getY() <= contentRect.top) {
                timeFrom = clampedStart;
                timeTo = clampedStart + span;
            } else if (motionEvent != null && (channelsOnRight ? motionEvent.getX() >= contentRect.right
                    : motionEvent.getX() <= contentRect.left)) {
                currentY = (int) (clampedBottom - visibleHeight);
            } else {
                timeFrom = clampedStart;
                timeTo = clampedStart + span;
                currentY = (int) (clampedBottom - visibleHeight);
            }
            // Restarts the 1500 ms scrollbar window, and passes the same 1500 to the listener's
            // redrawFor.
            lastScrollTime = System.currentTimeMillis();
            listener.redrawFor(1500);
            ViewCompat.postInvalidateOnAnimation(EpgTimelineView.this);
            requestMissingEpg();
            notifyTimeChanged();
            // timeDelta is in seconds, not pixels; handlePullEdges converts it to virtual pixels.
            handlePullEdges((float) timeDelta, distanceY, motionEvent);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            // Holds the press highlight without a deadline. onTouchEvent resets it on up, cancel
            // or movement beyond 30 px.
            highlightUntil = Long.MAX_VALUE;
            ViewCompat.postInvalidateOnAnimation(EpgTimelineView.this);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Flashes the highlight for 100 ms before the tapped item opens, then the selection is
            // cleared.
            highlightUntil = System.currentTimeMillis() + 100L;
            listener.redrawFor(100);
            if (selectedChannelId >= 0) {
                // selectedTime 0 means the tap was on the channel column or the header, told apart
                // by the Integer.MAX_VALUE marker.
                if (selectedTime == 0L) {
                    if (selectedChannelId == Integer.MAX_VALUE) {
                        listener.showGroupSelection();
                    } else {
                        listener.openChannelEpg(selectedChannelId);
                    }
                } else if (EpgCache.peekEpgAt(selectedChannelId, selectedTime, false) != null) {
                    listener.openChannelAt(selectedChannelId, selectedTime);
                }
            }
            clearSelection();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Returns false while a fling is running, so a tap that only stops a fling is not
            // reported as a single tap.
            return scroller.isFinished();
        }
    };

    /**
     * Sets up the column side, paints, icons and detectors, and an initial window around now.
     * contentRect.top and bottom stay 0 until onSizeChanged fills in the whole rectangle.
     */
    public EpgTimelineView(Context context, AttributeSet attributeSet, int defStyleAttr, TimelineFragment listener) {
        super(context, attributeSet, defStyleAttr);
        this.listener = listener;
        darkTheme = UiHelper.isDarkTheme(getContext());
        channelsExpanded = PlayerSettings.isTimelineChannelsExpanded(getContext());
        setBackgroundColor(UiHelper.getColorAttr(R.attr.colorBackgroundTimelineEpg, getContext()));
        // The starting column width follows the saved expanded setting.
        int timelineChannelWidth = getResources().getDimensionPixelSize(channelsExpanded ? R.dimen.timeline_channel_width_max : R.dimen.timeline_channel_width_min);
        viewWidth = DeviceUtils.getScreenSize(context, false).first;
        if (UiHelper.isRtl()) {
            channelsOnRight = true;
            reversedTime = true;
            // In RTL the grid runs from 0 to the screen width minus the column, and the column
            // fills the rest on the right.
            contentRect.right = (int) viewWidth - timelineChannelWidth;
            contentRect.left = 0;
        } else {
            contentRect.left = timelineChannelWidth;
        }
        rowHeight = getResources().getDimensionPixelSize(R.dimen.timeline_epg_height);
        epgDividerWidth = (int) Math.ceil(App.dpToPx(1.0f));
        nowLineWidth = (int) Math.ceil(App.dpToPx(2.0f));
        actionBarPaint = new Paint();
        actionBarPaint.setAntiAlias(false);
        actionBarPaint.setColor(UiHelper.getColorAttr(R.attr.actionbarBackgroundColor, getContext()));
        timeHeaderPaint = new Paint();
        timeHeaderPaint.setAntiAlias(false);
        timeHeaderPaint.setColor(UiHelper.getColorAttr(R.attr.colorBackgroundTimelineTimeline, getContext()));
        fadePaint = new Paint();
        primaryDarkPaint = new Paint();
        primaryDarkPaint.setAntiAlias(false);
        primaryDarkPaint.setColor(UiHelper.getColorAttr(R.attr.colorPrimaryDark, getContext()));
        channelColumnPaint = new Paint();
        channelColumnPaint.setAntiAlias(false);
        channelColumnPaint.setColor(UiHelper.getColorAttr(R.attr.colorBackgroundTimelineChannels, getContext()));
        channelSelectionPaint = new Paint();
        channelSelectionPaint.setAntiAlias(false);
        channelSelectionPaint.setColor(UiHelper.getColorAttr(R.attr.colorBackgroundTimelineSelection, getContext()));
        epgSelectionPaint = new Paint();
        epgSelectionPaint.setAntiAlias(false);
        epgSelectionPaint.setColor(UiHelper.getColorAttr(R.attr.colorBackgroundTimelineSelection, getContext()));
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        dividerPaint.setColor(UiHelper.getColorAttr(R.attr.dividerColor, getContext()));
        epgBorderPaint = new Paint();
        epgBorderPaint.setAntiAlias(false);
        epgBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.skincolor));
        nowLinePaint = new Paint();
        nowLinePaint.setAntiAlias(false);
        nowLinePaint.setColor(UiHelper.getColorAttr(R.attr.timelineColor, getContext()));
        scrollbarPaint = new Paint();
        scrollbarPaint.setAntiAlias(true);
        scrollbarPaint.setColor(UiHelper.getColorAttr(R.attr.colorScrollbarThumb, getContext()));
        currentEpgPaint = new Paint();
        currentEpgPaint.setAntiAlias(false);
        // Alpha 25 out of 255 gives a light tint over the current program. In the dark theme the tint
        // is white.
        currentEpgPaint.setColor(ColorUtils.withAlpha(darkTheme ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.skincolor), 25));
        currentEpgSelectionPaint = new Paint();
        currentEpgSelectionPaint.setAntiAlias(false);
        currentEpgSelectionPaint.setColor(ColorUtils.withAlpha(!darkTheme ? ContextCompat.getColor(getContext(), R.color.skincolor) : Color.WHITE, 33));
        // The same one-seventh rule that onDraw reapplies on every frame.
        fadeWidth = (int) ((channelsOnRight ? viewWidth - contentRect.right : contentRect.left) / 7.0f);
        groupTextPaint = new TypefaceTextPaint(getContext());
        groupTextPaint.setAntiAlias(true);
        groupTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorTimelineGroupText));
        groupTextPaint.setTextSize(getResources().getDimension(R.dimen.font_small));
        timeTextPaint = new TypefaceTextPaint(getContext());
        timeTextPaint.setAntiAlias(true);
        timeTextPaint.setColor(UiHelper.getColorAttr(R.attr.colorFontTimeline, getContext()));
        timeTextPaint.setTextSize(getResources().getDimension(R.dimen.font_small));
        channelTextPaint = new TypefaceTextPaint(getContext());
        channelTextPaint.setAntiAlias(true);
        channelTextPaint.setColor(UiHelper.getColorAttr(R.attr.colorFontPrimary, getContext()));
        channelTextPaint.setTextSize(getResources().getDimension(R.dimen.font_small));
        // Centers text vertically in a row: half the row height minus half of (descent + ascent),
        // where ascent is negative. With a 72 px row, ascent -12 and descent 4, the baseline is
        // 40.
        channelTextBaseline = (int) ((((float) rowHeight) / 2.0f) - ((channelTextPaint.descent() + channelTextPaint.ascent()) / 2.0f));
        titleTextPaint = new TypefaceTextPaint(getContext());
        titleTextPaint.setAntiAlias(true);
        titleTextPaint.setColor(UiHelper.getColorAttr(R.attr.colorFontPrimary, getContext()));
        titleTextPaint.setTextSize(getResources().getDimension(R.dimen.font_medium));
        descriptionTextPaint = new TypefaceTextPaint(getContext());
        descriptionTextPaint.setAntiAlias(true);
        descriptionTextPaint.setColor(UiHelper.getColorAttr(R.attr.colorFontSecondaryLight, getContext()));
        descriptionTextPaint.setTextSize(getResources().getDimension(R.dimen.font_small));
        // The casts require these resources to be bitmap drawables. Their pixel sizes are read
        // once and reused for layout.
        resolutionIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_list_hd_light);
        resolutionIconWidth = resolutionIcon.getBitmap().getWidth();
        resolutionIconHeight = resolutionIcon.getBitmap().getHeight();
        playableIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_list_tv_light);
        playableIconWidth = playableIcon.getBitmap().getWidth();
        playableIconHeight = playableIcon.getBitmap().getHeight();
        favoritesIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_drawer_favorites);
        favoritesIconWidth = favoritesIcon.getBitmap().getWidth();
        favoritesIconHeight = favoritesIcon.getBitmap().getHeight();
        groupBackground = ContextCompat.getDrawable(getContext(), R.drawable.background_timeline_group);
        // The spinner-style arrow is tinted with the group text colour so it matches the header
        // label.
        groupArrow = (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.abc_spinner_mtrl_am_alpha);
        ColorUtils.tintDrawable(groupArrow, groupTextPaint.getColor());
        leftEdge = new EdgeEffect(context);
        topEdge = new EdgeEffect(context);
        rightEdge = new EdgeEffect(context);
        bottomEdge = new EdgeEffect(context);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        scroller = new OverScroller(context);
        zoomer = new EaseAnimator(context);
        // Initial span shows 400dp per hour, centered on the current time
        double visibleSeconds = (reversedTime ? contentRect.right : DisplayUtils.getDisplayWidth(context, false) - contentRect.left) / App.dpToPx(400.0f) * 3600.0d;
        double nowSeconds = System.currentTimeMillis() / 1000.0d;
        double halfSpan = visibleSeconds / 2.0d;
        timeFrom = nowSeconds - halfSpan;
        timeTo = System.currentTimeMillis() / 1000.0d + halfSpan;
        lastScrollTime = System.currentTimeMillis();
        listener.redrawFor(1500);
        // Twice the number of rows that fit on the longest display side. A 1920 px display with 96
        // px rows holds 40 logos.
        logoCache = new LruCache<>(Math.max(DisplayUtils.getDisplayWidth(context, false), DisplayUtils.getDisplayHeight(context, false)) / rowHeight * 2);
        failedLogos = new HashSet<>();
    }

    /**
     * Called each fling step with the scroller's current position. When the position passes an end
     * of the content on an axis that can scroll, the matching edge glow absorbs the fling velocity
     * once.
     */
    private void absorbEdges(int currX, int currY) {
        int canScrollX;
        int canScrollY = 0;
        contentWidth = (contentRect.width() * (maxTime - minTime)) / getSpan();
        // If the whole allowed range is already visible, there is no horizontal edge to hit.
        if (timeFrom <= minTime && timeTo >= maxTime) {
            canScrollX = 0;
        } else {
            canScrollX = 1;
        }
        if (currentY > 0 || currentY + contentRect.height() < totalHeight) {
            canScrollY = 1;
        }
        if (canScrollX != 0 && currX < 0 && leftEdge.isFinished() && !leftEdgeActive) {
            leftEdge.onAbsorb((int) scroller.getCurrVelocity());
            leftEdgeActive = true;
        } else if (canScrollX != 0 && currX > contentWidth - ((double) contentRect.width()) && rightEdge.isFinished() && !rightEdgeActive) {
            rightEdge.onAbsorb((int) scroller.getCurrVelocity());
            rightEdgeActive = true;
        }
        // Scroller y is the bottom edge of the visible area, so a value below the grid height
        // means the fling went past the top.
        if (canScrollY != 0 && currY < contentRect.height() && topEdge.isFinished() && !topEdgeActive) {
            topEdge.onAbsorb((int) scroller.getCurrVelocity());
            topEdgeActive = true;
        } else if (canScrollY != 0 && currY > totalHeight && bottomEdge.isFinished() && !bottomEdgeActive) {
            bottomEdge.onAbsorb((int) scroller.getCurrVelocity());
            bottomEdgeActive = true;
        }
    }

    /**
     * Clamps the window to the allowed range without keeping its span: hitting minTime or maxTime
     * shortens the window rather than shifting it. currentY only gets a lower bound here.
     */
    private void updateViewport() {
        timeFrom = Math.max(this.minTime, timeFrom);
        timeTo = Math.max(timeFrom, Math.min((double) this.maxTime, timeTo));
        currentY = Math.max(0, currentY);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Fills the channel column, then for each visible row draws the tap highlight, the logo (or
     * starts loading it), the ellipsized name and any resolution icon.
     */
    private void drawChannels(Canvas canvas, int firstRow, int lastRow) {
        if (channelsOnRight) {
            canvas.drawRect((float) contentRect.right, (float) contentRect.top, viewWidth, (float) contentRect.bottom, channelColumnPaint);
        } else {
            canvas.drawRect(0.0f, (float) contentRect.top, (float) contentRect.left, (float) contentRect.bottom, channelColumnPaint);
        }
        while (firstRow <= lastRow) {
            Channel channel = ChannelRegistry2.getChannel(channelIds[firstRow]);
            int rowY = (int) rowToY(rowHeight * firstRow);
            // Only a press on the column itself (selectedTime 0) highlights the channel cell;
            // presses on programs highlight the program box instead.
            if (channelIds[firstRow] == selectedChannelId && selectedTime == 0L && highlightUntil >= System.currentTimeMillis()) {
                int left = channelsOnRight ? contentRect.right : 0;
                if (channelsOnRight) {
                    canvas.drawRect((float) left, (float) rowY, (float) (int) viewWidth, (float) ((rowY + rowHeight) - 1), channelSelectionPaint);
                } else {
                    canvas.drawRect((float) left, (float) rowY, (float) contentRect.left, (float) ((rowY + rowHeight) - 1), channelSelectionPaint);
                }
            }
            int id = channel.getId();
            BitmapDrawable logo = logoCache.get(id);
            if (logo == null) {
                // A logo is requested only when it is not cached, has not failed before and the
                // channel has an image URL for the current theme. On success it is cached and the
                // view redraws.
                if (!failedLogos.contains(id) && !TextUtils.isEmpty(channel.getImageUrl(darkTheme, false))) {
                    Glide.with(getContext()).load(channel.getImageUrl(darkTheme, false)).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                            failedLogos.add(id);
                        }

                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            logoCache.put(id, new BitmapDrawable(EpgTimelineView.this.getResources(), bitmap));
                            EpgTimelineView.this.invalidate();
                        }
                    });
                }
            } else {
                // The scale fits the bitmap within 50 dp of width and within the row height less
                // an 8 dp or 12 dp margin, whichever is smaller. A 200x100 bitmap with 50 dp = 100
                // px and a 144 px usable row gives 0.5.
                float widthScale = App.dpToPx(50.0f) / ((float) logo.getBitmap().getWidth());
                float scale = Math.min(widthScale, (((float) (rowHeight - 1)) - App.dpToPx(DeviceUtils.isCompactScreen(getContext()) ? 8.0f : 12.0f)) / ((float) logo.getBitmap().getHeight()));
                float farOffset = App.dpToPx(DeviceUtils.isCompactScreen(getContext()) ? 56.0f : 58.0f);
                float nearOffset = App.dpToPx(DeviceUtils.isCompactScreen(getContext()) ? 6.0f : 8.0f);
                int logoLeft = (int) (channelsOnRight ? viewWidth - farOffset : nearOffset);
                int logoRight = (int) (channelsOnRight ? viewWidth - nearOffset : farOffset);
                // Horizontal bounds are the fixed near and far offsets, but vertical bounds use
                // the scaled height centered in the row. The 0.5 example above gets a 50 px tall
                // box starting 47 px into the row.
                logo.setBounds(logoLeft, (int) ((((float) (rowHeight - 1)) - (((float) logo.getBitmap().getHeight()) * scale)) / 2.0f + ((float) rowY)), logoRight, (int) (((float) rowY) + ((((float) (rowHeight - 1)) + (((float) logo.getBitmap().getHeight()) * scale)) / 2.0f)));
                logo.draw(canvas);
            }
            // Names sit in the area between the minimum and maximum column widths, because the
            // minimum width is taken by the logo. The resolution icon and its spacing take room
            // from the name too.
            float maxTextWidth = (getResources().getDimension(R.dimen.timeline_channel_width_max) - getResources().getDimension(R.dimen.timeline_channel_width_min)) - getResources().getDimension(R.dimen.space_element);
            if (channel.isHasStreamResolutionIcon()) {
                maxTextWidth = (maxTextWidth - ((float) resolutionIconWidth)) - getResources().getDimension(R.dimen.space_element);
            }
            // Null names become empty so TextUtils.ellipsize and measureText always get a string.
            String shortName = DeviceUtils.isCompactScreen(getContext()) ? channel.getNameShort(false) : channel.getNameMedium(false);
            if (shortName == null) {
                shortName = "";
            }
            String label = TextUtils.ellipsize(shortName, channelTextPaint, maxTextWidth, TextUtils.TruncateAt.END).toString();
            // In LTR the name starts at the logo width. Labels with RTL characters move right by
            // the icon width and a space so the icon fits before them. With the column on the
            // right, names are right-aligned against the logo area, leaving room for the icon
            // unless the label has RTL characters.
            float textX = channelsOnRight ? !UiHelper.containsRtlChars(label) ? ((viewWidth - channelTextPaint.measureText(label)) - ((float) (channel.isHasStreamResolutionIcon() ? resolutionIconWidth : 0)) - getResources().getDimension(R.dimen.timeline_channel_width_min)) - (channel.isHasStreamResolutionIcon() ? getResources().getDimension(R.dimen.space_element) : 0.0f) : (viewWidth - channelTextPaint.measureText(label)) - getResources().getDimension(R.dimen.timeline_channel_width_min) : UiHelper.containsRtlChars(label) ? getResources().getDimension(R.dimen.timeline_channel_width_min) + ((float) resolutionIconWidth) + getResources().getDimension(R.dimen.space_element) : getResources().getDimension(R.dimen.timeline_channel_width_min);
            canvas.drawText(label, textX, (float) (channelTextBaseline + rowY), channelTextPaint);
            if (channel.isHasStreamResolutionIcon()) {
                int iconOffset = (int) (getResources().getDimension(R.dimen.timeline_channel_width_min) + getResources().getDimension(R.dimen.space_element));
                int iconX;
                if (channelsOnRight) {
                    if (UiHelper.containsRtlChars(label)) {
                        iconX = (int) (viewWidth - iconOffset - resolutionIconWidth - channelTextPaint.measureText(label));
                    } else {
                        iconX = (int) (viewWidth - iconOffset - resolutionIconWidth + getResources().getDimension(R.dimen.space_element));
                    }
                } else if (!UiHelper.containsRtlChars(label)) {
                    iconX = (int) (((float) iconOffset) + channelTextPaint.measureText(label));
                } else {
                    iconX = (int) (iconOffset - getResources().getDimension(R.dimen.space_element));
                }
                // The icon is reloaded and tinted for each row from the channel's best stream
                // resolution. Its bounds still use the width and height measured from the HD icon
                // in the constructor.
                resolutionIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), channel.getBestStreamResolutionIcon());
                ColorUtils.tintWithColorRes(getContext(), resolutionIcon, UiHelper.getResourceIdAttr(R.attr.colorFontPrimary, getContext()));
                resolutionIcon.setBounds(iconX, ((rowHeight - resolutionIconHeight) / 2) + rowY, resolutionIconWidth + iconX, rowY + ((rowHeight + resolutionIconHeight) / 2));
                resolutionIcon.draw(canvas);
            }
            firstRow++;
        }
    }

    /**
     * An EdgeEffect draws along the top of its own coordinate space, so for each side the canvas
     * is translated and rotated to lay that edge over the grid. A true return from draw means the
     * glow is still animating and another frame is posted.
     */
    private void drawEdgeEffects(Canvas canvas) {
        boolean needsRedraw = false;
        if (!topEdge.isFinished()) {
            int save = canvas.save();
            canvas.translate((float) contentRect.left, (float) contentRect.top);
            topEdge.setSize(contentRect.width(), contentRect.height());
            needsRedraw = topEdge.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (!bottomEdge.isFinished()) {
            int save = canvas.save();
            canvas.translate((float) ((contentRect.left * 2) - contentRect.right), (float) contentRect.bottom);
            canvas.rotate(180.0f, (float) contentRect.width(), 0.0f);
            bottomEdge.setSize(contentRect.width(), contentRect.height());
            needsRedraw |= bottomEdge.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (!leftEdge.isFinished()) {
            int save = canvas.save();
            canvas.translate((float) contentRect.left, (float) contentRect.bottom);
            canvas.rotate(-90.0f, 0.0f, 0.0f);
            leftEdge.setSize(contentRect.height(), contentRect.width());
            needsRedraw |= leftEdge.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (!rightEdge.isFinished()) {
            int save = canvas.save();
            canvas.translate((float) contentRect.right, (float) contentRect.top);
            canvas.rotate(90.0f, 0.0f, 0.0f);
            rightEdge.setSize(contentRect.height(), contentRect.width());
            needsRedraw |= rightEdge.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (needsRedraw) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * For each visible row, draws the row divider, then every cached program overlapping the
     * window: a border at its start, tints for current and pressed programs, and title and
     * description ellipsized to fit.
     */
    private void drawPrograms(Canvas canvas, int firstRow, int lastRow) {
        // Negative padding in reversed time moves text leftward from a program's visible start.
        int textPadding = reversedTime ? ((int) App.dpToPx(6.0f)) * -1 : (int) App.dpToPx(6.0f);
        while (firstRow <= lastRow) {
            int rowY = (int) rowToY(rowHeight * firstRow);
            canvas.drawRect(0.0f, (float) ((rowY + rowHeight) - 1), (float) getWidth(), (float) (rowY + rowHeight), dividerPaint);
            // Uses only what EpgCache already holds for the window, in ms. Missing programs come
            // from requestMissingEpg, not from here.
            ArrayList<Epg> epgs = EpgCache.getEpgs(channelIds[firstRow], (long) timeFrom * 1000L, (long) timeTo * 1000L, false);
            for (int i = 0; i < epgs.size(); i++) {
                Epg epg = epgs.get(i);
                int left = contentRect.left;
                // X positions relative to contentRect.left, moved back by half a divider so the
                // border straddles the boundary. With left 200, width 720, span 3600 and a start
                // 900 s after timeFrom, the screen x is 380 and startX is 180 - 1 = 179 for a 2 px
                // divider.
                float startX = (float) ((timeToScreenX(((double) epg.getStart()) / 1000.0d) - ((double) left)) - ((double) (epgDividerWidth / 2)));
                float endX = (float) ((timeToScreenX(((double) epg.getEnd()) / 1000.0d) - ((double) left)) - ((double) (epgDividerWidth / 2)));
                float padding = (float) textPadding;
                float leftOffset = (float) left;
                float paddedStart = startX + padding + leftOffset;
                float borderX = startX + leftOffset;
                float rowTop = (float) rowY;
                canvas.drawRect(borderX, rowTop + App.dpToPx(1.0f), borderX + epgDividerWidth, ((float) (rowY + rowHeight)) - App.dpToPx(1.0f), epgBorderPaint);
                // Only the last program in a row gets a trailing border. Earlier programs rely on
                // the next program's leading border.
                if (i == epgs.size() - 1) {
                    canvas.drawRect(endX + leftOffset, rowTop + App.dpToPx(1.0f), epgDividerWidth + endX + leftOffset, ((float) (rowY + rowHeight)) - App.dpToPx(1.0f), epgBorderPaint);
                }
                // Clamps the start to the visible edge so text stays readable when a program began
                // before the window.
                float visibleStart = reversedTime ? Math.min(startX, (float) contentRect.right) : Math.max(startX, 0.0f);
                float boxLeft = reversedTime ? endX + leftOffset : visibleStart + leftOffset;
                float boxRight = reversedTime ? visibleStart + leftOffset : endX + leftOffset;
                if (epg.isCurrent()) {
                    canvas.drawRect(boxLeft, rowTop, boxRight, (float) (rowY + rowHeight), currentEpgPaint);
                }
                // A program is shown pressed when it is on the pressed channel and selectedTime
                // falls in [start, end), only while the highlight lasts.
                if (epg.getChannelId() == selectedChannelId && selectedTime >= epg.getStart() && selectedTime < epg.getEnd() && highlightUntil >= System.currentTimeMillis()) {
                    canvas.drawRect(boxLeft, rowTop, boxRight, (float) (rowY + rowHeight), epg.isCurrent() ? currentEpgSelectionPaint : epgSelectionPaint);
                }
                float textX = visibleStart + padding + leftOffset;
                // The width both texts are ellipsized to: the visible part of the box less padding
                // on both sides.
                float textWidth = reversedTime ? Math.abs(startX - endX) + ((float) (textPadding * 2)) : Math.abs(boxRight - paddedStart) - ((float) (textPadding * 2));
                String title = TextUtils.ellipsize(epg.isRestricted() ? getContext().getString(R.string.ProtectedShowTitle) : epg.getName(), titleTextPaint, textWidth, TextUtils.TruncateAt.END).toString();
                String description = TextUtils.ellipsize(!TextUtils.isEmpty(epg.getDescription()) ? epg.getDescription() : "", descriptionTextPaint, textWidth, TextUtils.TruncateAt.END).toString();
                float titleWidth = titleTextPaint.measureText(title);
                float descriptionWidth = descriptionTextPaint.measureText(description);
                float textEnd = textX + padding + Math.max(titleWidth, descriptionWidth);
                float titleShift = reversedTime ? titleWidth : 0.0f;
                float descriptionShift = reversedTime ? descriptionWidth : 0.0f;
                // Keep the texts inside the visible part of the program box
                if (reversedTime) {
                    float limit = endX - padding;
                    if (limit > textX - titleShift || limit > textX - descriptionShift) {
                        textX = limit + Math.max(titleShift, descriptionShift);
                    }
                } else if (textEnd > boxRight) {
                    textX = boxRight - Math.max(titleWidth, descriptionWidth) - padding;
                }
                // Restricted programs and programs without a description show a single title line,
                // placed lower (34 dp) so it is vertically centered.
                if (!epg.isRestricted() && epg.getDescription() != null) {
                    canvas.drawText(title, textX - titleShift, rowTop + App.dpToPx(26.0f), titleTextPaint);
                    canvas.drawText(description, textX - descriptionShift, rowTop + App.dpToPx(44.0f), descriptionTextPaint);
                } else {
                    canvas.drawText(title, textX - titleShift, rowTop + App.dpToPx(34.0f), titleTextPaint);
                }
            }
            firstRow++;
        }
        // Thin divider along the boundary between the grid and the channel column.
        if (channelsOnRight) {
            canvas.drawRect(((float) contentRect.left) - App.dpToPx(0.5f), 0.0f, (float) contentRect.left, (float) contentRect.bottom, dividerPaint);
        } else {
            canvas.drawRect(App.dpToPx(0.5f) + ((float) contentRect.left), 0.0f, (float) contentRect.left, (float) contentRect.bottom, dividerPaint);
        }
    }

    /**
     * The header box draws slightly translucent (alpha 225) only while the header itself is
     * pressed; otherwise it is the opaque skin colour.
     */
    private void drawGroupBackground(Canvas canvas) {
        if (selectedChannelId != Integer.MAX_VALUE || selectedTime != 0L || highlightUntil < System.currentTimeMillis()) {
            groupBackground.setTint(ContextCompat.getColor(getContext(), R.color.skincolor));
        } else {
            groupBackground.setTint(ColorUtils.withAlpha(ContextCompat.getColor(getContext(), R.color.skincolor), 225));
        }
        groupBackground.draw(canvas);
    }

    /**
     * Paints the header corner above the channel column: the negative special group ids map to
     * fixed labels, or to an icon when the column is collapsed, and other ids index genres and
     * then languages. Then the box, label or icon, and arrow are drawn.
     */
    private void drawGroupHeader(Canvas canvas) {
        if (channelsOnRight) {
            canvas.drawRect((float) (contentRect.right + fadeWidth), 0.0f, viewWidth, (float) contentRect.top, timeHeaderPaint);
        } else {
            canvas.drawRect(0.0f, 0.0f, (float) (contentRect.left - fadeWidth), (float) contentRect.top, timeHeaderPaint);
        }
        int groupId = listener.getGroupId();
        String groupName = null;
        BitmapDrawable drawable;
        int iconWidth;
        int iconHeight;
        // -4 shows "All", using the longer string when the column is expanded.
        if (groupId == -4) {
            groupName = getContext().getString(channelsExpanded ? R.string.AllTVChannels : R.string.All);
            iconWidth = 0;
            iconHeight = 0;
            drawable = null;
        } else if (groupId == -2) {
            if (!channelsExpanded) {
                drawable = favoritesIcon;
                iconWidth = favoritesIconWidth;
                iconHeight = favoritesIconHeight;
            } else {
                groupName = getContext().getString(R.string.Favorites);
                iconWidth = 0;
                iconHeight = 0;
                drawable = null;
            }
        } else if (groupId == -1) {
            groupName = "HD";
            iconWidth = 0;
            iconHeight = 0;
            drawable = null;
        } else if (groupId == -6) {
            groupName = "4K";
            iconWidth = 0;
            iconHeight = 0;
            drawable = null;
        } else if (groupId == -7) {
            groupName = getContext().getString(R.string.PltvTitle);
            iconWidth = 0;
            iconHeight = 0;
            drawable = null;
        } else if (groupId == -8) {
            groupName = getContext().getString(R.string.Pvr);
            iconWidth = 0;
            iconHeight = 0;
            drawable = null;
        } else if (groupId == -3) {
            if (!channelsExpanded) {
                drawable = playableIcon;
                iconWidth = playableIconWidth;
                iconHeight = playableIconHeight;
            } else {
                groupName = getContext().getString(R.string.PlayableChannels);
                iconWidth = 0;
                iconHeight = 0;
                drawable = null;
            }
        } else {
            // Group ids below the genre count are genres, the rest are languages
            if (groupId < ChannelRegistry2.getGenreCount()) {
                String name = ChannelRegistry2.getGenreAt(groupId).getName();
                // A collapsed column shows only the first two characters, which assumes genre and
                // language names of at least two characters.
                groupName = !channelsExpanded ? name != null ? name.substring(0, 2) : null : name;
            } else {
                String name = ChannelRegistry2.getLanguageAt(groupId - ChannelRegistry2.getGenreCount()).getName();
                groupName = !channelsExpanded ? name != null ? name.substring(0, 2) : null : name;
            }
            iconWidth = 0;
            iconHeight = 0;
            drawable = null;
        }
        float dimension = getResources().getDimension(R.dimen.space_element);
        int spaceAround = (int) getResources().getDimension(R.dimen.space_around);
        // Header box, inset by space_around on all sides within the area above the channel column.
        Rect rect = new Rect((channelsOnRight ? contentRect.right : 0) + spaceAround, spaceAround, (int) ((channelsOnRight ? viewWidth : (float) contentRect.left) - ((float) spaceAround)), contentRect.top - spaceAround);
        if (groupName != null) {
            // Label width leaves four element spaces of the column for padding and the arrow.
            float width = (channelsOnRight ? viewWidth - ((float) contentRect.right) : (float) contentRect.left) - dimension * 4.0f;
            String label = TextUtils.ellipsize(groupName, groupTextPaint, width, TextUtils.TruncateAt.END).toString();
            float textWidth = groupTextPaint.measureText(label);
            float textX;
            int arrowLeft;
            int arrowRight;
            if (channelsOnRight) {
                // Centers the label in the box. The arrow spans from the end of the text to the
                // edge of the box in LTR, and the whole box width in RTL.
                textX = viewWidth - rect.width() * 0.5f - textWidth * 0.5f;
                arrowLeft = (int) (viewWidth - rect.width());
                arrowRight = (int) viewWidth;
            } else {
                textX = rect.width() * 0.5f - textWidth * 0.5f;
                arrowLeft = (int) (textWidth + textX);
                arrowRight = rect.width();
            }
            groupBackground.setBounds(rect);
            drawGroupBackground(canvas);
            groupArrow.setBounds(arrowLeft, 0, arrowRight, contentRect.top);
            canvas.drawText(label, textX, (float) groupTextBaseline, groupTextPaint);
        }
        // The icon is centered both ways in the header and tinted with the label colour.
        if (drawable != null) {
            ColorUtils.tintDrawable(drawable, groupTextPaint.getColor());
            int top = contentRect.top;
            int iconTop = (int) ((top - iconHeight) * 0.5f);
            int iconBottom = (int) ((top + iconHeight) * 0.5f);
            int iconLeft;
            int arrowRight;
            if (channelsOnRight) {
                iconLeft = (int) (viewWidth - (rect.width() * 0.5f + iconWidth * 0.5f));
                spaceAround = drawable.getBounds().left - groupArrow.getIntrinsicWidth();
                arrowRight = (int) viewWidth;
            } else {
                iconLeft = (int) (rect.width() * 0.5f - iconWidth * 0.5f);
                arrowRight = rect.width();
            }
            int iconRight = iconWidth + iconLeft;
            groupBackground.setBounds(rect);
            drawGroupBackground(canvas);
            drawable.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            drawable.draw(canvas);
            groupArrow.setBounds(spaceAround, 0, arrowRight, contentRect.top);
        }
        groupArrow.draw(canvas);
        // Divider along the bottom of the header.
        canvas.drawRect(0.0f, (float) contentRect.top, (float) getWidth(), ((float) contentRect.top) - App.dpToPx(0.5f), dividerPaint);
    }

    private void drawTimeRuler(Canvas canvas) {
        int tickMode;
        float dimension = getResources().getDimension(R.dimen.space_element);
        if (channelsOnRight) {
            canvas.drawRect(0.0f, 0.0f, viewWidth, (float) contentRect.top, timeHeaderPaint);
        } else {
            canvas.drawRect(0.0f, 0.0f, (float) contentRect.right, (float) contentRect.top, timeHeaderPaint);
        }
        // Zeroing the seconds and milliseconds leaves the first tick on a whole minute.
        calendar.setTimeInMillis(((long) timeFrom) * 1000L);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Width of one hour on screen in dp, which chooses the tick spacing. A 3600 s span on 800
        // px at density 2 gives 400 dp, so ticks fall every 30 minutes.
        float hourWidthDp = App.pxToDp((float) (timeToContentX((reversedTime ? timeTo : timeFrom) + 3600.0d) - timeToContentX(reversedTime ? timeTo : timeFrom)));
        // The start is moved back by as many minutes as the channel column is
        // wide, so ticks partly under the column or the fade are still drawn. For example, a 100dp
        // column at 200dp per hour steps back 30 minutes.
        calendar.add(Calendar.MINUTE, (int) (App.pxToDp(reversedTime ? viewWidth - contentRect.right : (float) contentRect.left) * -60.0f / hourWidthDp));
        // Tick spacing depends on how wide an hour is on screen
        if (hourWidthDp < 250.0f) {
            calendar.set(Calendar.MINUTE, 0);
            tickMode = 0;
        } else if (hourWidthDp < 500.0f) {
            calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) / 30) * 30);
            tickMode = 1;
        } else if (hourWidthDp < 1000.0f) {
            calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) / 15) * 15);
            tickMode = 2;
        } else {
            calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) / 5) * 5);
            tickMode = 3;
        }
        // Ticks continue until 15 minutes (900000 ms) past timeTo, so a label starting just beyond
        // the edge is drawn as well.
        while (((double) calendar.getTimeInMillis()) <= (1000.0d * timeTo) + 900000.0d) {
            // Each of the four digit slots is localized separately, and
            // slot 2 keeps the ':' set at construction. The array is reused for every tick.
            timeChars[0] = CountryProvider.localizeDigits(String.valueOf(Character.forDigit(calendar.get(Calendar.HOUR_OF_DAY) / 10, 10))).charAt(0);
            timeChars[1] = CountryProvider.localizeDigits(String.valueOf(Character.forDigit(calendar.get(Calendar.HOUR_OF_DAY) % 10, 10))).charAt(0);
            timeChars[3] = CountryProvider.localizeDigits(String.valueOf(Character.forDigit(calendar.get(Calendar.MINUTE) / 10, 10))).charAt(0);
            timeChars[4] = CountryProvider.localizeDigits(String.valueOf(Character.forDigit(calendar.get(Calendar.MINUTE) % 10, 10))).charAt(0);
            float tickX = (float) timeToScreenX(((double) calendar.getTimeInMillis()) / 1000.0d);
            // Labels sit just after their tick in the direction of increasing time: to the right
            // in LTR, and to the left, measured by their width, in reversed time.
            canvas.drawText(timeChars, 0, 5, reversedTime ? tickX - App.dpToPx(1.0f) - dimension - timeTextPaint.measureText(String.valueOf(timeChars)) : App.dpToPx(1.0f) + tickX + dimension, (float) timeTextBaseline, timeTextPaint);
            // The 1 px tick line uses the label paint so it shares its colour.
            canvas.drawRect(tickX - App.dpToPx(0.5f), App.dpToPx(1.0f), tickX + App.dpToPx(0.5f), ((float) contentRect.top) - App.dpToPx(1.0f), timeTextPaint);
            // Each step adds minutes first and then snaps, so the next tick always lands on the
            // grid. In hourly mode, 14:00 becomes 14:45, then 14:00, then 15:00.
            if (tickMode == 0) {
                calendar.add(Calendar.MINUTE, 45);
                calendar.set(Calendar.MINUTE, 0);
                calendar.add(Calendar.HOUR, 1);
            } else if (tickMode == 1) {
                calendar.add(Calendar.MINUTE, 15);
                if (calendar.get(Calendar.MINUTE) >= 30) {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.HOUR, 1);
                } else {
                    calendar.set(Calendar.MINUTE, 30);
                }
            } else if (tickMode == 2) {
                calendar.add(Calendar.MINUTE, 10);
                if (calendar.get(Calendar.MINUTE) < 15) {
                    calendar.set(Calendar.MINUTE, 15);
                } else if (calendar.get(Calendar.MINUTE) < 30) {
                    calendar.set(Calendar.MINUTE, 30);
                } else if (calendar.get(Calendar.MINUTE) < 45) {
                    calendar.set(Calendar.MINUTE, 45);
                } else {
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.add(Calendar.HOUR, 1);
                }
            } else {
                calendar.add(Calendar.MINUTE, 5);
            }
        }
        // Fades the ruler out toward the channel column; the divider below it then runs across the
        // grid width.
        drawTimeHeaderFade(canvas);
        canvas.drawRect(channelsOnRight ? (float) contentRect.right : (float) contentRect.left, ((float) contentRect.top) - App.dpToPx(0.5f), channelsOnRight ? 0.0f : (float) getWidth(), (float) contentRect.top, dividerPaint);
    }

    /**
     * Builds a horizontal gradient between the header colour and a fully transparent copy across
     * fadeWidth, opaque toward the column and clear toward the grid, so labels fade out as they
     * reach the header. A new shader is made on each frame because fadeWidth and the edges move.
     */
    private void drawTimeHeaderFade(Canvas canvas) {
        int color = timeHeaderPaint.getColor();
        int transparent = UiHelper.withAlpha(color, 0);
        boolean onRight = channelsOnRight;
        float fadeStart = onRight ? (float) contentRect.right : (float) (contentRect.left - fadeWidth);
        float fadeEnd = onRight ? (float) (contentRect.right + fadeWidth) : (float) contentRect.left;
        int[] colors = new int[2];
        colors[0] = onRight ? transparent : color;
        colors[1] = onRight ? color : transparent;
        LinearGradient linearGradient = new LinearGradient(fadeStart, 0.0f, fadeEnd, 0.0f, colors, (float[]) null, Shader.TileMode.CLAMP);
        fadePaint.setShader(linearGradient);
        canvas.drawRect(fadeStart, 0.0f, fadeEnd, (float) contentRect.top, fadePaint);
    }

    /**
     * Always the left-to-right mapping. Callers use it for on-screen widths, such as the hour
     * width in drawTimeRuler.
     */
    private double timeToContentX(double time) {
        return ((double) contentRect.left) + ((((double) contentRect.width()) * (time - timeFrom)) / getSpan());
    }

    /**
     * Maps seconds to a screen x. In LTR, with left 200, width 720 and span 3600, timeFrom + 900
     * lands at 380; in reversed time the same time lands 180 px left of contentRect.right.
     */
    private double timeToScreenX(double time) {
        if (reversedTime) {
            return ((double) contentRect.right) - ((((double) contentRect.width()) * (time - timeFrom)) / getSpan());
        }
        return ((double) contentRect.left) + ((((double) contentRect.width()) * (time - timeFrom)) / getSpan());
    }

    /**
     * The height factors cancel, so this is top + y - currentY in integer pixels. With top 48 and
     * currentY 250, row 3 at y 300 is drawn at 98.
     */
    private float rowToY(int y) {
        return contentRect.top + contentRect.height() * (y - currentY) / contentRect.height();
    }

    /**
     * Fraction by which computeScroll shrinks the span, applied as (1 - value) * start span.
     * Zooming in, span / minimum span - 1 is capped at 0.5: span 7200 s with minimum 1800 s gives
     * 0.5, span 2400 s gives 0.333. Zooming out, the value is at least -0.5.
     */
    private float getZoomAmount(boolean zoomIn) {
        if (zoomIn) {
            return (float) Math.min(0.5d, (getSpan() / ((((double) (listener.requireView().getWidth() - contentRect.left)) * 3600.0d) / ((double) App.dpToPx(1500.0f)))) - 1.0d);
        }
        return (float) Math.max(-0.5d, (getSpan() / ((((double) (listener.requireView().getWidth() - contentRect.left)) * 3600.0d) / ((double) App.dpToPx(75.0f)))) - 1.0d);
    }

    /**
     * Returns false outside the grid. Otherwise it writes the time at x, measured from
     * contentRect.left, and the content y under the point into out.
     */
    private boolean screenToTime(float x, float y, PointF out) {
        if (!contentRect.contains((int) x, (int) y)) {
            return false;
        }
        float time = (float) (timeFrom + getSpan() * (x - contentRect.left) / contentRect.width());
        float scrollY = (float) currentY;
        float height = (float) contentRect.height();
        out.set(time, scrollY + height * (y - contentRect.top) / contentRect.height());
        return true;
    }

    /**
     * Drops the highlight and any pending tap target, so later taps or draws see no selection.
     */
    private void clearSelection() {
        highlightUntil = 0L;
        selectedChannelId = -1;
        selectedTime = 0L;
    }

    /**
     * While dragging, converts the new position to virtual pixels. When it lies beyond either end
     * of an axis that can scroll, it pulls that edge glow by the overshoot as a fraction of the
     * grid size, using the finger position to place the glow.
     */
    private void handlePullEdges(float deltaTime, float deltaY, MotionEvent motionEvent) {
        boolean canScrollX;
        boolean canScrollY;
        if (motionEvent != null) {
            double width = contentWidth = contentRect.width() * (maxTime - minTime) / getSpan();
            int pullX = (int) (width * (deltaTime + timeFrom - minTime) / (maxTime - minTime));
            // The totalHeight factors cancel, so pullY is currentY + deltaY measured from the top,
            // unlike the bottom-based y used by the fling scroller.
            int pullY = (int) (totalHeight * (currentY + deltaY) / totalHeight);
            if (timeFrom <= ((double) minTime) && timeTo >= ((double) maxTime)) {
                canScrollX = false;
            } else {
                canScrollX = true;
            }
            if (currentY > 0 || currentY + contentRect.height() < totalHeight) {
                canScrollY = true;
            } else {
                canScrollY = false;
            }
            if (canScrollX && pullX < 0) {
                float y = motionEvent.getY();
                leftEdge.onPull(((float) pullX) / contentRect.width(), 1.0f - (y / ((float) getHeight())));
                leftEdgeActive = true;
            }
            if (canScrollY && pullY < 0) {
                float x = motionEvent.getX();
                topEdge.onPull(((float) pullY) / ((float) contentRect.height()), x / ((float) getWidth()));
                topEdgeActive = true;
            }
            if (canScrollX && ((double) pullX) > contentWidth - ((double) contentRect.width())) {
                float y2 = motionEvent.getY();
                rightEdge.onPull(((float) (((double) pullX) - contentWidth + ((double) contentRect.width()))) / ((float) contentRect.width()), y2 / ((float) getHeight()));
                rightEdgeActive = true;
            }
            if (canScrollY && pullY > totalHeight - contentRect.height()) {
                float x2 = 1.0f - (motionEvent.getX() / ((float) getWidth()));
                bottomEdge.onPull(((float) (pullY - totalHeight + contentRect.height())) / ((float) contentRect.height()), x2);
                bottomEdgeActive = true;
            }
        }
    }

    /**
     * Releases all four glows so they animate back, and allows onAbsorb again on the next fling.
     */
    private void releaseEdgeEffects() {
        leftEdgeActive = false;
        bottomEdgeActive = false;
        rightEdgeActive = false;
        topEdgeActive = false;
        leftEdge.onRelease();
        topEdge.onRelease();
        rightEdge.onRelease();
        bottomEdge.onRelease();
    }

    /**
     * If any visible row lacks a cached program at either edge of the window, requests every
     * visible row plus up to four rows above and below that are also missing one. The range asked
     * for is widened by 14400 s (4 hours) on both sides.
     */
    private void requestMissingEpg() {
        // With currentY 250, row 100 and height 600, rows 2 to 8 are visible, and rows 0-1 and
        // 9-12 (capped at the last index) are prefetch candidates. With no channels last is -1 and
        // nothing is requested.
        int first = Math.max(0, currentY / rowHeight);
        int last = Math.min((currentY + contentRect.height()) / rowHeight, channelIds.length - 1);
        HashSet<Integer> channelsToLoad = new HashSet<>();
        for (int row = first; row <= last; row++) {
            if (EpgCache.peekEpgAt(channelIds[row], (long) (timeFrom * 1000.0d), false) == null || EpgCache.peekEpgAt(channelIds[row], (long) (timeTo * 1000.0d), false) == null) {
                channelsToLoad.add(channelIds[row]);
            }
        }
        if (!channelsToLoad.isEmpty()) {
            for (int row = first; row <= last; row++) {
                channelsToLoad.add(channelIds[row]);
            }
            // Also prefetch up to four rows above and below the visible ones
            for (int row = Math.max(0, first - 4); row < first; row++) {
                if (EpgCache.peekEpgAt(channelIds[row], (long) (timeFrom * 1000.0d), false) == null || EpgCache.peekEpgAt(channelIds[row], (long) (timeTo * 1000.0d), false) == null) {
                    channelsToLoad.add(channelIds[row]);
                }
            }
            int end = Math.min(last + 4, channelIds.length - 1);
            while (++last <= end) {
                if (EpgCache.peekEpgAt(channelIds[last], (long) (timeFrom * 1000.0d), false) == null || EpgCache.peekEpgAt(channelIds[last], (long) (timeTo * 1000.0d), false) == null) {
                    channelsToLoad.add(channelIds[last]);
                }
            }
            listener.queueEpgRange(channelsToLoad, (long) ((timeFrom - 14400.0d) * 1000.0d), (long) ((timeTo + 14400.0d) * 1000.0d));
        }
    }

    /**
     * Starts a horizontal scroller animation from the current virtual x, keeping the scroller's
     * current y. It lasts config_longAnimTime, and computeScroll applies each step to timeFrom and
     * timeTo.
     */
    private void animateScrollTo(long time) {
        double width = contentWidth = contentRect.width() * (maxTime - minTime) / getSpan();
        int startX = (int) (width * (timeFrom - minTime) / (maxTime - minTime));
        int deltaX = (int) (timeToContentX(time / 1000.0F) - timeToContentX(timeTo - timeFrom) + contentRect.width() / 2);
        int duration = getResources().getInteger(android.R.integer.config_longAnimTime);
        scroller.forceFinished(true);
        scroller.startScroll(startX, scroller.getCurrY(), deltaX, 0, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private boolean isInsideRect(MotionEvent motionEvent, Rect rect) {
        return rect.contains((int) motionEvent.getX(), (int) motionEvent.getY());
    }

    private boolean isInsideTimeArea(MotionEvent motionEvent) {
        return channelsOnRight ? motionEvent.getX() <= ((float) contentRect.right) : motionEvent.getX() >= ((float) contentRect.left);
    }

    /**
     * False whenever there are no channels, because totalHeight is then 0.
     */
    private boolean isInsideRows(MotionEvent e) {
        return e.getY() >= contentRect.top && e.getY() - contentRect.top < totalHeight;
    }

    private double getSpan() {
        return timeTo - timeFrom;
    }

    /**
     * Negative counterpart of getSpan, paired with the negative x - contentRect.right offset in
     * reversed-time conversions.
     */
    private double getReverseSpan() {
        return timeFrom - timeTo;
    }

    /**
     * Reports the window center in milliseconds.
     */
    private void notifyTimeChanged() {
        listener.onTimestampChanged((long) ((timeFrom + timeTo) * 1000.0d / 2.0d));
    }

    /**
     * Called by the framework on each animation frame. It turns the scroller's virtual position
     * back into the time window and row offset, then advances any double-tap zoom.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            contentWidth = (contentRect.width() * (maxTime - minTime)) / getSpan();
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            absorbEdges(currX, currY);
            double span = getSpan();
            // Inverse of the startX formula in onFling: timeFrom = minTime + currX * span / width,
            // clamped so the window stays inside minTime..maxTime.
            timeFrom = Math.max(minTime, Math.min(minTime + (maxTime - minTime) * currX / contentWidth, maxTime - getSpan()));
            timeTo = timeFrom + span;
            // The scroller's y is the bottom edge, so it is clamped to height..totalHeight and
            // converted back to a top offset.
            currentY = Math.max(contentRect.height(), Math.min(currY, totalHeight)) - contentRect.height();
            ViewCompat.postInvalidateOnAnimation(this);
            requestMissingEpg();
            notifyTimeChanged();
            lastScrollTime = System.currentTimeMillis();
            listener.redrawFor(1500);
        }
        if (zoomer.advance()) {
            // Span after this zoom step, clamped between 1500 dp and 75 dp per hour like the
            // pinch. The width used is contentRect.right when the channels are on the right.
            double span = Math.max(Math.min((1.0f - zoomer.getValue()) * zoomStartSpan, (((double) (channelsOnRight ? contentRect.right : listener.requireView().getWidth() - contentRect.left)) * 3600.0d) / ((double) App.dpToPx(75.0f))), (((double) (channelsOnRight ? contentRect.right : listener.requireView().getWidth() - contentRect.left)) * 3600.0d) / ((double) App.dpToPx(1500.0f)));
            double focus = zoomFocusTime;
            // Keeps the focus time at the same fraction of the window. With the focus 25% in and
            // the span going from 3600 to 1800 s, timeFrom becomes focus - 450.
            double ratio = (focus - zoomStartTime) / zoomStartSpan;
            timeFrom = focus - (span * ratio);
            timeTo = focus + (span * (1.0d - ratio));
            updateViewport();
            requestMissingEpg();
            notifyTimeChanged();
        }
    }

    /**
     * The center is truncated to whole seconds before converting, so 1000.7 s is returned as
     * 1000000 ms.
     */
    public long getCurrentTimestamp() {
        return (long) (timeFrom + (timeTo - timeFrom) / 2.0d) * 1000L;
    }

    /**
     * Recenters the window on the given ms time with the span unchanged, then starts a scroll
     * animation through animateScrollTo.
     */
    public void seekTo(long time) {
        double center = time / 1000.0d;
        double halfSpan = (timeTo - timeFrom) / 2.0d;
        double from = timeFrom = center - halfSpan;
        double to = timeTo = center + halfSpan;
        calendar.setTimeInMillis((long) ((to - from) * 1000.0d / 2.0d));
        animateScrollTo(calendar.getTimeInMillis());
    }

    public void resetToNow() {
        double center = System.currentTimeMillis() / 1000.0d;
        double halfSpan = (timeTo - timeFrom) / 2.0d;
        double from = timeFrom = center - halfSpan;
        double to = timeTo = center + halfSpan;
        calendar.setTimeInMillis((long) ((to - from) * 1000.0d / 2.0d));
        animateScrollTo(calendar.getTimeInMillis());
    }

    /**
     * Sets calendar from half the visible span in ms, adds one calendar day (DAY_OF_YEAR, so the
     * local time zone applies), and passes the result to animateScrollTo; previousDay subtracts a
     * day the same way.
     */
    public void nextDay() {
        calendar.setTimeInMillis((long) (0.5d * (timeTo - timeFrom) * 1000.0d));
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        animateScrollTo(calendar.getTimeInMillis());
    }

    public void previousDay() {
        calendar.setTimeInMillis((long) (0.5d * (timeTo - timeFrom) * 1000.0d));
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        animateScrollTo(calendar.getTimeInMillis());
    }

    /**
     * Draws in layers, each in its own clip: ruler, programs with edge glows, the now line, group
     * header, channel column, and finally the scrollbar. Later layers cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long timeInMillis = System.currentTimeMillis();
        // With no channels lastRow is -1, so the row loops in drawPrograms and drawChannels draw
        // nothing.
        int firstRow = currentY / rowHeight;
        int lastRow = Math.min((currentY + contentRect.height()) / rowHeight, channelIds.length - 1);
        int save = canvas.save();
        // The ruler clip reaches fadeWidth into the column area so the fade gradient is visible.
        if (channelsOnRight) {
            canvas.clipRect(0, 0, contentRect.right + fadeWidth, contentRect.top);
        } else {
            canvas.clipRect(contentRect.left - fadeWidth, 0, getWidth(), contentRect.top);
        }
        drawTimeRuler(canvas);
        canvas.restoreToCount(save);
        int save2 = canvas.save();
        if (channelsOnRight) {
            canvas.clipRect(0, contentRect.top, getWidth(), contentRect.bottom);
        } else {
            canvas.clipRect(contentRect);
        }
        drawPrograms(canvas, firstRow, lastRow);
        drawEdgeEffects(canvas);
        canvas.restoreToCount(save2);
        double nowSeconds = ((double) timeInMillis) / 1000.0d;
        // Now line, nowLineWidth wide and centered on the current time, across the full grid
        // height.
        canvas.drawRect(((float) timeToScreenX(nowSeconds)) - (((float) nowLineWidth) * 0.5f), (float) contentRect.top, ((float) timeToScreenX(nowSeconds)) + (((float) nowLineWidth) * 0.5f), (float) contentRect.bottom, nowLinePaint);
        int save3 = canvas.save();
        if (channelsOnRight) {
            canvas.clipRect((float) contentRect.right, 0.0f, viewWidth, (float) contentRect.top);
        } else {
            canvas.clipRect(0, 0, contentRect.left, contentRect.top);
        }
        drawGroupHeader(canvas);
        canvas.restoreToCount(save3);
        int save4 = canvas.save();
        if (channelsOnRight) {
            canvas.clipRect((float) contentRect.right, (float) contentRect.top, viewWidth, (float) contentRect.bottom);
        } else {
            canvas.clipRect(0, contentRect.top, contentRect.left, contentRect.bottom);
        }
        drawChannels(canvas, firstRow, lastRow);
        canvas.restoreToCount(save4);
        // Scrollbar fades out after scrolling stops
        if (contentRect.height() < totalHeight && lastScrollTime + 1500L > timeInMillis) {
            // Thumb height is height * height / totalHeight, at least 16 dp: 600 px visible of
            // 2400 px gives 150.
            float thumbHeight = Math.max(App.dpToPx(16.0f), contentRect.height() / ((float) totalHeight / contentRect.height()));
            float halfThumb = thumbHeight / 2.0f;
            // With 600 px visible, 2400 px total, a 150 px thumb and currentY 900, the center is
            // 450 * 900 / 1800 + 75 = 300 px below the grid top.
            int thumbCenter = (int) ((contentRect.height() - thumbHeight) * currentY / (totalHeight - contentRect.height()) + halfThumb);
            float thumbLeft = channelsOnRight ? (float) contentRect.left : ((float) contentRect.right) - App.dpToPx(5.0f);
            float center = thumbCenter;
            scrollbarRect.set(thumbLeft, center - halfThumb + contentRect.top, channelsOnRight ? ((float) contentRect.left) + App.dpToPx(5.0f) : (float) contentRect.right, center + halfThumb + contentRect.top);
            // Alpha starts at 102 of 255 and drops linearly to 0 over 375 ms after the last
            // scroll. After 150 ms the factor is 0.6, giving alpha 61.
            float fade = (375.0f - Math.max(0L, Math.min(timeInMillis - lastScrollTime, 375L))) / 375.0f;
            scrollbarPaint.setAlpha((int) (fade * 102.0f));
            canvas.drawRoundRect(scrollbarRect, 0.0f, 0.0f, scrollbarPaint);
        }
        fadeWidth = (int) ((channelsOnRight ? viewWidth - ((float) contentRect.right) : (float) contentRect.left) / 7.0f);
    }

    /**
     * Restores only the window and row offset this view saved, then requests data and reports the
     * time for them. Other Parcelables go to the superclass unchanged.
     */
    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof TimelineSavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        TimelineSavedState timelineSavedState = (TimelineSavedState) parcelable;
        super.onRestoreInstanceState(timelineSavedState.getSuperState());
        timeFrom = timelineSavedState.timeFrom;
        timeTo = timelineSavedState.timeTo;
        currentY = timelineSavedState.currentY;
        requestMissingEpg();
        notifyTimeChanged();
    }

    /**
     * Saves the time window and row offset alongside the superclass state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        TimelineSavedState timelineSavedState = new TimelineSavedState(super.onSaveInstanceState());
        timelineSavedState.timeFrom = this.timeFrom;
        timelineSavedState.timeTo = this.timeTo;
        timelineSavedState.currentY = this.currentY;
        return timelineSavedState;
    }

    /**
     * Rebuilds contentRect from the column width, the ruler height (timeline_scale_height) and the
     * new size, and centers the ruler text baselines.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        int channelWidth = getResources().getDimensionPixelSize(channelsExpanded ? R.dimen.timeline_channel_width_max : R.dimen.timeline_channel_width_min);
        float screenWidth = viewWidth = DeviceUtils.getScreenSize(getContext(), false).first;
        if (channelsOnRight) {
            contentRect.right = (int) screenWidth - channelWidth;
            contentRect.left = 0;
            contentRect.set(0, getResources().getDimensionPixelSize(R.dimen.timeline_scale_height), contentRect.right, getHeight());
        } else {
            contentRect.left = channelWidth;
            contentRect.set(channelWidth, getResources().getDimensionPixelSize(R.dimen.timeline_scale_height), getWidth(), getHeight());
        }
        timeTextBaseline = (int) (contentRect.top / 2.0f - (timeTextPaint.descent() + timeTextPaint.ascent()) / 2.0f);
        groupTextBaseline = (int) (contentRect.top / 2.0f - (groupTextPaint.descent() + groupTextPaint.ascent()) / 2.0f);
        // Keep the visible center and scale the span with the new width
        if (oldWidth != 0) {
            double center = (timeTo + timeFrom) / 2.0d;
            // Scales the span by the ratio of new to old grid width so pixels per second stay the
            // same. Going from 800 to 1000 px with a 200 px column makes a 3600 s span 4800 s.
            double halfSpan = ((double) width - (reversedTime ? viewWidth - contentRect.right : contentRect.left)) / ((double) oldWidth - (reversedTime ? viewWidth - contentRect.right : contentRect.left)) * getSpan() / 2.0d;
            timeFrom = center - halfSpan;
            timeTo = center + halfSpan;
        }
        updateViewport();
        requestMissingEpg();
        notifyTimeChanged();
    }

    /**
     * Records where each touch went down, and feeds both detectors when the activity allows touch;
     * otherwise every event is consumed unhandled.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            touchDownY = event.getY();
        }
        boolean handled;
        if (((BaseActivity) listener.requireActivity()).isTouchEnabled()) {
            boolean scaleHandled = scaleDetector.onTouchEvent(event);
            boolean gestureHandled = gestureDetector.onTouchEvent(event);
            handled = super.onTouchEvent(event) || gestureHandled || scaleHandled;
        } else {
            handled = true;
        }
        // Lifting or cancelling the finger ends a press highlight held by onShowPress.
        if ((event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) && highlightUntil > 0L) {
            highlightUntil = 0L;
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // Movement over 30 px from the down position (raw pixels) also removes the highlight, so a
        // drag does not leave an item marked.
        if (Math.abs(event.getX() - touchDownX) > 30.0f || Math.abs(event.getY() - touchDownY) > 30.0f) {
            highlightUntil = 0L;
            ViewCompat.postInvalidateOnAnimation(this);
        }
        return handled;
    }

    /**
     * Copies the ids in row order, recomputes totalHeight and scrolls back to the top. Data is
     * only requested when the view has a height; otherwise onSizeChanged does it after layout.
     */
    public void setChannels(ArrayList<Integer> list) {
        clearSelection();
        channelIds = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            channelIds[i] = list.get(i);
        }
        totalHeight = channelIds.length * getResources().getDimensionPixelSize(R.dimen.timeline_epg_height);
        currentY = 0;
        if (getHeight() > 0) {
            updateViewport();
            requestMissingEpg();
            notifyTimeChanged();
        }
    }

    /**
     * Parcelable state holding the time window and row offset. writeToParcel and the Parcel
     * constructor must use the same order: two doubles, then an int.
     */
    private static class TimelineSavedState extends View.BaseSavedState {
        private double timeFrom;
        private double timeTo;
        private int currentY;

        @Override
        public String toString() {
            return "TimelineSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " timeFrom=" + this.timeFrom + " timeTo=" + this.timeTo + " currentY=" + this.currentY + "}";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeDouble(this.timeFrom);
            parcel.writeDouble(this.timeTo);
            parcel.writeInt(this.currentY);
        }

        private TimelineSavedState(Parcelable parcelable) {
            super(parcelable);
        }

        private TimelineSavedState(Parcel parcel) {
            super(parcel);
            this.timeFrom = parcel.readDouble();
            this.timeTo = parcel.readDouble();
            this.currentY = parcel.readInt();
        }

        public static final Parcelable.Creator<TimelineSavedState> CREATOR = new Parcelable.Creator<TimelineSavedState>() {
            @Override
            public TimelineSavedState createFromParcel(Parcel parcel) {
                return new TimelineSavedState(parcel);
            }

            @Override
            public TimelineSavedState[] newArray(int size) {
                return new TimelineSavedState[size];
            }
        };
    }

    /**
     * Animates the channel column between its minimum and maximum width. The constructor flips
     * channelsExpanded right away, so each step moves toward the new state, shifting the grid edge
     * and timeFrom together.
     */
    private class ChannelWidthAnimation extends Animation {
        private int minWidth;
        private int maxWidth;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float delta;
            // For example, expanding from 80 to 240 px at interpolated time 0.5 gives a column 160
            // px wide.
            if (channelsExpanded) {
                delta = (maxWidth - minWidth) * interpolatedTime;
            } else {
                delta = (maxWidth - minWidth) * (1.0f - interpolatedTime);
            }
            int width = (int) delta + minWidth;
            // Shift the visible start so the time under the grid edge stays in place
            if (channelsOnRight) {
                // Converts the column width change to seconds at the current zoom and adds it to
                // timeFrom. Moving an LTR edge from 80 to 100 px with 3600 s over 720 px adds 100
                // s; timeTo stays, so the span follows the grid width.
                timeFrom += (width - (viewWidth - contentRect.right)) * getSpan() / contentRect.width();
                width = (int) viewWidth - width;
            } else {
                timeFrom += (width - contentRect.left) * getSpan() / contentRect.width();
            }
            if (channelsOnRight) {
                contentRect.right = width;
            } else {
                contentRect.left = width;
            }
            // Saves the new expanded state on every step, so it persists even if the animation
            // stops early.
            PlayerSettings.setTimelineChannelsExpanded(channelsExpanded);
            updateViewport();
            requestMissingEpg();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }

        private ChannelWidthAnimation() {
            minWidth = getResources().getDimensionPixelSize(R.dimen.timeline_channel_width_min);
            maxWidth = getResources().getDimensionPixelSize(R.dimen.timeline_channel_width_max);
            setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            setInterpolator(new DecelerateInterpolator());
            channelsExpanded = !channelsExpanded;
        }
    }
}
