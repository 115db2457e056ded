/*
 * Draws a player's bottom seek bar and turns touches on its handle into scrub previews and seeks,
 * in two layouts: a linear timeline spanning an EPG programme, with a timeshift window that ends
 * at the current wall-clock time, and an on-demand timeline placed between two time labels. Each
 * onDraw reads PlayerController, recomputes the pixel scale and bounds, and stores handleX,
 * handleY, pixelsPerMs, rightBound, pltvWidth and zoomRatio, which onTouchEvent then uses to
 * hit-test the handle and turn pixels into times. Dragging moves scrubX at a speed set by how far
 * above the track the finger is, and releasing seeks to the handle's position. startTime and
 * duration come only from updateTimeRange or setEpg, so one of them must run before the scale
 * means anything.
 */
package tv.perception.android.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.audio.ScrubUtils;

import app.session.ChannelRegistry2;
import app.session.SessionConfig;

import app.util2.UiHelper;

import app.util2.DateTimeText;

import app.model3.StreamType;

import app.ui.autofit.TypefaceTextPaint;

import tv.perception.android.App;
import tv.perception.android.model.Content;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.R;

public class BottomBarView extends RelativeLayout {
  /**
   * Shared by every instance: maps each view to whether it is currently dragging its slider, so
   * that onDraw in any view can hide its idle handle while another view scrubs.
   */
  private static final ConcurrentHashMap<BottomBarView, Boolean> scrubbingViews = new ConcurrentHashMap<>();
  public enum TouchTarget { BOOKMARK, SLIDER }
  private int tvBarTotalHeight;
  private int tvBarHeight;
  private int vodBarTotalHeight;
  private int vodBarHeight;
  private Paint backgroundPaint;
  private Paint trackPaint;
  private Paint playedPaint;
  private int thumbWidth;
  private int thumbHeight;
  private BitmapDrawable tvSeekThumb;
  private BitmapDrawable contentSeekThumb;
  private TypefaceTextPaint primaryTextPaint;
  private TypefaceTextPaint secondaryTextPaint;
  private int timelineHeight;
  private int scrubberRadius;
  private int scrubberPressedRadius;
  private int handleDiameter;
  private int timeLabelWidth;
  private Epg epg;
  private int barTop;
  private int handleY;
  private long startTime;
  private long duration;
  /**
   * Horizontal scale set on each draw: the track's drawable width divided by the programme or
   * content duration.
   */
  private double pixelsPerMs;
  /**
   * Scrub speed multiplier from ScrubUtils, recomputed on each drag move from dragDistance and
   * zoomRatio.
   */
  private double scrubFactor;
  /**
   * Pixels per second measured against 8 dp and capped at 1, so it is below 1 only when a second
   * is narrower than 8 dp.
   */
  private double zoomRatio;
  private float elementSpacing;
  private float listSpacing;
  private float aroundSpacing;
  private float smallFontSize;
  private float mediumFontSize;
  private float microFontSize;
  private float handleX;
  /**
   * Scrub x in pixels; -1 means no scrub is in progress, and onDraw and onTouchEvent test scrubX
   * >= 0 for that.
   */
  private float scrubX = -1;
  /**
   * How far the finger is above the track centre during a drag, in pixels; 0 when level with or
   * below it.
   */
  private float dragDistance;
  private TouchTarget activeTarget;
  private final Rect titleBounds = new Rect();
  private final Rect subtitleBounds = new Rect();
  /**
   * Linear mode: x of the current wall-clock time; on-demand: x where the right time label begins.
   * onDraw clamps it to the view width.
   */
  float rightBound;
  /**
   * Width in pixels of the timeshift window; the handle cannot go left of rightBound minus this
   * width.
   */
  float pltvWidth = 0;
  private final List<Rect> gestureExclusionRects = new ArrayList<>();
  /**
   * Progress x from the previous linear draw, used to hold the handle steady while minimized and
   * not playing.
   */
  private float lastPlayX = 0;

  /**
   * Recent touch x values averaged to smooth drag input; recordTouchX keeps at most four of them.
   */
  private final List<Float> recentXSamples = new ArrayList<>(3);
  /**
   * Smoothed x and raw y of the last handled drag step; each move measures its change from these
   * and then overwrites them.
   */
  private float touchDownX = 0;
  private float touchDownY;
  private float touchDownRawX;
  private int touchSlop;
  private boolean dragStarted;
  /**
   * Counts speed-label changes during one drag for analytics; it starts at -1 because the first
   * move always changes lastBucket away from its reset value 0.
   */
  private int speedChangeCount;
  private int lastBucket;

  private BookmarkViewOverlay.OnScrubListener bookmarkListener;
  private SeekListener seekBarListener;

  public BottomBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void recordTouchX(float x) {
    // The check runs before the add, so the list holds up to four samples, not three.
    if (recentXSamples.size() > 3) recentXSamples.remove(0);
    recentXSamples.add(x);
  }

  private void notifyTouchTarget(TouchTarget target, float x) {
    if (bookmarkListener != null) {
      bookmarkListener.onScrub(target, x);
    }
  }

  public static void clearScrubbingState() {
    scrubbingViews.clear();
  }

  private float clampX(float x) {
    if (x < 0) return 0;
    if (x > getWidth()) return getWidth();
    return x;
  }

  /**
   * Converts a scrub x to a time. Linear: with no timeshift window it returns now; otherwise
   * startTime plus scrubX in ms, capped at now (offset unused). Example: width 1200 px over a
   * one-hour programme gives 1/3000 px per ms, so scrubX 600 maps to startTime + 1,800,000 ms.
   * On-demand: x inside the left label gives 0, x inside the right label gives the full duration,
   * and x between them maps from the label edge.
   */
  private long computeSeekTime(PlayerController instance, long startTime, float scrubX, double pixelsPerMs, int offset) {
    if (instance.isLinearMode()) {
      if (instance.getPltvTimespan() == 0) {
        return System.currentTimeMillis();
      }
      return (long) Math.min(startTime + scrubX / pixelsPerMs, System.currentTimeMillis());
    } else if (scrubX < offset) {
      return 0;
    } else if (scrubX > getWidth() - offset) {
      return instance.getDuration();
    } else {
      return (long) Math.min((scrubX - offset) / pixelsPerMs, System.currentTimeMillis());
    }
  }

  /**
   * True in linear mode when the handle sits at or left of the oldest point of the timeshift
   * window, i.e. rightBound minus pltvWidth; onTouchEvent uses it to hold back onScrub and to seek
   * to the full timeshift span.
   */
  private boolean isAtLiveEdge(PlayerController instance) {
    return instance.isLinearMode() && handleX <= rightBound - pltvWidth;
  }

  private void initViews() {
    // A RelativeLayout is a ViewGroup, which skips onDraw by default; without this the bar would
    // not be painted.
    setWillNotDraw(false);
    Resources res = getResources();
    smallFontSize = res.getDimension(R.dimen.font_small);
    microFontSize = res.getDimension(R.dimen.font_micro);
    mediumFontSize = res.getDimension(R.dimen.font_medium);
    elementSpacing = res.getDimension(R.dimen.space_element);
    listSpacing = res.getDimension(R.dimen.space_list);
    aroundSpacing = res.getDimension(R.dimen.space_around);
    scrubberPressedRadius = res.getDimensionPixelSize(R.dimen.player_scrubber_pressed_radius);
    scrubberRadius = res.getDimensionPixelSize(R.dimen.player_scrubber_radius);
    vodBarTotalHeight = res.getDimensionPixelSize(R.dimen.player_bar_bottom_vod_total_height);
    vodBarHeight = res.getDimensionPixelSize(R.dimen.player_bar_bottom_vod_bar_height);
    tvBarTotalHeight = res.getDimensionPixelSize(R.dimen.player_bar_bottom_tv_total_height);
    tvBarHeight = res.getDimensionPixelSize(R.dimen.player_bar_bottom_tv_bar_height);
    backgroundPaint = new Paint();
    backgroundPaint.setAntiAlias(false);
    backgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.player_bars_background));
    trackPaint = new Paint();
    trackPaint.setAntiAlias(true);
    trackPaint.setColor(UiHelper.getColorAttr(R.attr.colorFontSecondaryOnBackground, getContext()));
    playedPaint = new Paint();
    playedPaint.setAntiAlias(true);
    playedPaint.setColor(ContextCompat.getColor(getContext(), R.color.skincolor));
    tvSeekThumb = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_player_seek_tv);
    contentSeekThumb = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_player_seek_content);
    primaryTextPaint = new TypefaceTextPaint(getContext());
    primaryTextPaint.setAntiAlias(true);
    primaryTextPaint.setColor(UiHelper.getColorAttr(R.attr.colorFontPrimary, getContext()));
    primaryTextPaint.setTextSize(mediumFontSize);
    primaryTextPaint.setTextAlign(Paint.Align.CENTER);
    secondaryTextPaint = new TypefaceTextPaint(getContext());
    secondaryTextPaint.setAntiAlias(true);
    secondaryTextPaint.setColor(UiHelper.getColorAttr(R.attr.colorFontSecondary, getContext()));
    secondaryTextPaint.setTextSize(smallFontSize);
    secondaryTextPaint.setTextAlign(Paint.Align.CENTER);
    // Width reserved for each time label: the text width of an eight-character clock plus list
    // spacing on both sides and one element spacing.
    timeLabelWidth = (int) (primaryTextPaint.measureText("88:88:88") + listSpacing * 2 + elementSpacing);
    timelineHeight = res.getDimensionPixelSize(R.dimen.player_timeline_height);
    // Both seek thumbs are laid out with the TV thumb's bitmap size.
    thumbWidth = tvSeekThumb.getBitmap().getWidth();
    thumbHeight = tvSeekThumb.getBitmap().getHeight();
    handleDiameter = scrubberPressedRadius * 2;
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    PlayerController instance = PlayerController.getInstance();
    int plateOffset = (int) App.dpToPx(18);
    // Offset that puts the text's visual centre on a baseline y, used to centre labels on the
    // track.
    float centerOffset = ((primaryTextPaint.descent() - primaryTextPaint.ascent()) / 2) - primaryTextPaint.descent();
    int trackTop;
    float progressX;
    if (instance.isLinearMode()) {
      barTop = tvBarTotalHeight - tvBarHeight;
      trackTop = barTop;
      handleY = barTop - handleDiameter / 2 + timelineHeight / 2;
      // Linear scale spans the full width for the EPG duration, so x = 0 is the programme start.
      pixelsPerMs = getWidth() / (double) duration;
      progressX = Math.round(pixelsPerMs * (instance.getCurrentPosition() - startTime));
      // x of the current wall-clock time; the track beyond it stays undrawn because no future
      // content exists yet.
      rightBound = Math.round(pixelsPerMs * (System.currentTimeMillis() - startTime) );
      // While minimized and not playing, progress moves under 5 px keep the previous x, so small
      // changes do not shift the drawn bar.
      if (instance.isMinimized() && !instance.isCastingOrPlaying() && Math.abs(lastPlayX - progressX) < 5) {
        progressX = lastPlayX;
      }
      lastPlayX = progressX;
      pltvWidth = (float) (pixelsPerMs * instance.getPltvTimespan());
    } else {
      barTop = vodBarTotalHeight - vodBarHeight;
      trackTop = barTop + (getHeight() - barTop) / 2 - timelineHeight / 2;
      handleY = barTop + (getHeight() - barTop) / 2 - timelineHeight / 2 + timelineHeight / 2 - handleDiameter / 2;
      // On-demand scale leaves timeLabelWidth on each side. Example: width 1000 and label width
      // 150 give 700 px for 3,500,000 ms, i.e. 0.0002 px/ms; position 1,750,000 then draws at 150
      // + 350 = 500.
      pixelsPerMs = (getWidth() - timeLabelWidth * 2) / (double) duration;
      progressX = (float) Math.min(timeLabelWidth + instance.getCurrentPosition() * pixelsPerMs, getWidth() - timeLabelWidth);
      rightBound = getWidth() - timeLabelWidth;
    }
    zoomRatio = Math.min(pixelsPerMs * 1000 / App.dpToPx(8), 1);
    // Setup/set scrubber x position
    if (instance.getRemotePosition() > 0) {
      if (instance.isLinearMode()) {
        scrubX = (float) (pixelsPerMs * (instance.getCurrentPosition() - startTime) + instance.getRemotePosition() * pixelsPerMs);
      } else {
        scrubX = (float) (handleX + instance.getRemotePosition() * pixelsPerMs);
      }
      activeTarget = null;
    }
    // Draw background
    canvas.drawRect(0, barTop, getWidth(), getHeight(), backgroundPaint);
    final int left = (int) Math.ceil(clampX(instance.isLinearMode() ? 0 : timeLabelWidth));
    final int right = (int) Math.ceil(clampX(progressX));
    canvas.drawRect(left, trackTop, right, timelineHeight + trackTop, playedPaint);
    final float trackLeft = (float) Math.ceil(clampX(progressX));
    // rightBound is overwritten with its clamped, rounded-up value, so later hit tests and seek
    // math use the drawn end of the track.
    final float trackRight = rightBound = (float) Math.ceil(clampX(rightBound));
    canvas.drawRect(trackLeft, trackTop, trackRight, timelineHeight + trackTop, trackPaint);
    // Draw time labels
    if (!instance.isLinearMode()) {
      String elapsedText;
      // While scrubbing, the elapsed label follows the handle (from the previous frame's handleX)
      // rather than the playback position; max(0, …) keeps it from going negative inside the label
      // area.
      if (scrubX >= 0) {
        elapsedText = DateTimeText.formatElapsedClock((long) Math.max(0,((handleX - timeLabelWidth) / pixelsPerMs)), getContext()).toString();
      } else {
        elapsedText = DateTimeText.formatElapsedClock(instance.getCurrentPosition(), getContext()).toString();
      }
      canvas.drawText(elapsedText, timeLabelWidth / 2 - elementSpacing / 2,
          timelineHeight / 2 + trackTop + centerOffset, primaryTextPaint);
      String durationText = DateTimeText.formatElapsedClock(duration, getContext()).toString();
      canvas.drawText(durationText, getWidth() - timeLabelWidth / 2 + elementSpacing / 2,
          timelineHeight / 2 + trackTop + centerOffset, primaryTextPaint);
    }
    // Draw scrubber
    int y;
    if (instance.isSeekable()) {
      y = Math.round(timelineHeight / 2 + trackTop);
      int radius = scrubberPressedRadius;
      // An active drag draws the handle at scrubX, kept between the track start and rightBound
      // and, in linear mode, within the timeshift window; with no window it is pinned to now.
      if (activeTarget == TouchTarget.SLIDER) {
        if (!(instance.isVodChannel() && scrubX < 0)) {
          handleX = Math.max(left, Math.min(scrubX, rightBound));
          if (instance.isLinearMode()) {
            if (instance.getPltvTimespan() == 0) {
              handleX = rightBound;
            } else if (handleX < rightBound - pltvWidth) {
              handleX = rightBound - pltvWidth;
            }
          }
          bringToFront();
          canvas.drawCircle(handleX, y, radius, playedPaint);
        } else {
          // Parking the handle far off-screen makes the next touch-down hit test fail, so no drag
          // can start from it.
          handleX = -Integer.MAX_VALUE;
          activeTarget = null;
        }
      } else if (!anyScrubbing()) {
        if (epg == null || epg.isCurrentlyPlaying()) {
          if (scrubX < 0) {
            handleX = trackLeft;
            radius = scrubberRadius;
          } else {
            handleX = Math.max(left, Math.min(scrubX, rightBound));
            if (instance.isLinearMode()) {
              if (instance.getPltvTimespan() == 0) {
                handleX = rightBound;
              } else if (handleX < rightBound - pltvWidth) {
                handleX = rightBound - pltvWidth;
              }
            }
          }
          bringToFront();
          canvas.drawCircle(handleX, y, radius, playedPaint);
        }
        // exclude scrub point from gesture areas
        gestureExclusionRects.clear();
        // Reserves a full-width band of the pressed radius plus 10 dp above and below the handle
        // centre, so that system back gestures on Android Q and later do not take drags on the
        // bar.
        gestureExclusionRects.add(
                new Rect(
                        0, (int) (y - scrubberPressedRadius - App.dpToPx(10)),
                        getWidth(), (int) (y + scrubberPressedRadius + App.dpToPx(10))
                ));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          setSystemGestureExclusionRects(gestureExclusionRects);
        }
      }
    } else {
      handleX = -Integer.MAX_VALUE;
    }
    // Draw preview tooltip
    if (instance.isLinearMode() && !(instance.isRestrictedContent() && instance.isTimeshiftAvailable())) {
      if (scrubX >= 0 && activeTarget == TouchTarget.SLIDER) {
        if (instance.getPltvTimespan() > 0) {
          long timeAtScrub = computeSeekTime(instance, startTime, scrubX, pixelsPerMs, 0);
          String timeAtScrubText;
          // Fine scrubbing uses the content thumb and a time with seconds; otherwise the TV thumb
          // and the shorter time format.
          if (ScrubUtils.isFineScrubbing(scrubFactor, zoomRatio, dragDistance)) {
            contentSeekThumb.setBounds((int) (handleX - thumbWidth / 2), 0, (int) (handleX + thumbWidth / 2), thumbHeight);
            contentSeekThumb.draw(canvas);
            timeAtScrubText = DateTimeText.formatTimeWithSeconds(timeAtScrub);
            canvas.drawText(timeAtScrubText, handleX, plateOffset - (primaryTextPaint.descent() + primaryTextPaint.getFontMetrics().top) / 2, primaryTextPaint);
          } else {
            tvSeekThumb.setBounds((int) (handleX - thumbWidth / 2), 0, (int) (handleX + thumbWidth / 2), thumbHeight);
            tvSeekThumb.draw(canvas);
            timeAtScrubText = DateTimeText.formatTime(timeAtScrub);
            canvas.drawText(timeAtScrubText, handleX, plateOffset - (primaryTextPaint.descent() + primaryTextPaint.getFontMetrics().top) / 2, primaryTextPaint);
          }
        } else {
          // With no timeshift window, dragging reports the channel's own message, or a default
          // text when it is empty, as error 13 shown for 3500 ms.
          String message = ChannelRegistry2.getChannel(instance.getCurrentContentId()).getPltvDisabledMessage();
          message = TextUtils.isEmpty(message) ? getContext().getString(R.string.PltvChannelNotEnabled) : message;
          instance.notifyError(13, message, 3500L);
        }
      }
    }
    // Draw speed title
    if (scrubX >= 0 && (!instance.isLinearMode() || (activeTarget == TouchTarget.SLIDER && instance.getPltvTimespan() > 0))) {
      final float availableWidth;
      if (instance.isLinearMode()) {
        // In linear mode the text must fit between the EPG start and end buttons.
        availableWidth = getWidth() - findViewById(R.id.EpgStartButton).getWidth() - findViewById(R.id.EpgEndButton).getWidth();
      } else {
        availableWidth = getWidth();
      }
      float draw_space = availableWidth - listSpacing * 2;
      int scrubTitle = ScrubUtils.getScrubSpeedLabel(dragDistance, zoomRatio, scrubFactor);
      String title = getContext().getString(scrubTitle);
      String launchText = getResources().getString(R.string.ScrubbingInfoText);
      // Title
      String ellipsizedTitle = (String) TextUtils.ellipsize(title, primaryTextPaint, draw_space, TextUtils.TruncateAt.END);
      // The title shrinks from medium to small to micro size until ellipsizing no longer cuts it;
      // the usage tip below shrinks from small to micro.
      if (!ellipsizedTitle.equals(title)) {
        primaryTextPaint.setTextSize(smallFontSize);
        ellipsizedTitle = (String) TextUtils.ellipsize(title, primaryTextPaint, draw_space, TextUtils.TruncateAt.END);
      }
      if (!ellipsizedTitle.equals(title)) {
        primaryTextPaint.setTextSize(microFontSize);
        ellipsizedTitle = (String) TextUtils.ellipsize(title, primaryTextPaint, draw_space, TextUtils.TruncateAt.END);
      }
      // Usage tip
      String ellipsizedLaunchText = (String) TextUtils.ellipsize(launchText, secondaryTextPaint, draw_space, TextUtils.TruncateAt.END);
      if (!ellipsizedLaunchText.equals(launchText)) {
        secondaryTextPaint.setTextSize(microFontSize);
        ellipsizedLaunchText = (String) TextUtils.ellipsize(launchText, secondaryTextPaint, draw_space, TextUtils.TruncateAt.END);
      }
      if (instance.isLinearMode()) { // center in slider
        // Linear text is aligned to the FakeTitle and FakeSubtitle child views; centerOffset is
        // reused here as the vertical base of their parent plus 3 dp.
        centerOffset = barTop + ((View) findViewById(R.id.FakeTitle).getParent()).getTop() + App.dpToPx(3);
        canvas.drawText(ellipsizedTitle, getWidth() / 2, findViewById(R.id.FakeTitle).getTop() + centerOffset - primaryTextPaint.ascent(), primaryTextPaint);
        canvas.drawText(ellipsizedLaunchText, getWidth() / 2, centerOffset + findViewById(R.id.FakeSubtitle).getTop() - secondaryTextPaint.ascent(), secondaryTextPaint);
      } else { // center above slider with background
        primaryTextPaint.getTextBounds(ellipsizedTitle, 0, ellipsizedTitle.length(), titleBounds);
        secondaryTextPaint.getTextBounds(ellipsizedLaunchText, 0, ellipsizedLaunchText.length(), subtitleBounds);
        // On-demand text sits above the slider on a background rect reaching from above both text
        // lines down to the bar top.
        canvas.drawRect(0, trackTop + timelineHeight / 2 - handleDiameter / 2 - titleBounds.height() - subtitleBounds.height() - aroundSpacing * 5, getWidth(), barTop, backgroundPaint);
        canvas.drawText(ellipsizedTitle, getWidth() / 2,
            trackTop + timelineHeight / 2 - handleDiameter / 2 - titleBounds.height() / 2 - subtitleBounds.height() - aroundSpacing * 3 + centerOffset, primaryTextPaint);
        final float centerOffsetSub = ((secondaryTextPaint.descent() - secondaryTextPaint.ascent()) / 2) - secondaryTextPaint.descent();
        canvas.drawText(ellipsizedLaunchText, getWidth() / 2,
            trackTop + timelineHeight / 2 - handleDiameter / 2 - subtitleBounds.height() / 2 - aroundSpacing * 2 + centerOffsetSub, secondaryTextPaint);
      }
      // The paints are shared across frames, so sizes changed above are reset here for the next
      // draw's time labels.
      primaryTextPaint.setTextSize(mediumFontSize);
      secondaryTextPaint.setTextSize(smallFontSize);
    }
  }

  // ==== OnTouch Event ====
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    PlayerController instance = PlayerController.getInstance();
    // A new gesture starts with an empty sample buffer, so old x values do not shift the average.
    if (event.getAction() == MotionEvent.ACTION_DOWN) recentXSamples.clear();
    recordTouchX(event.getX());
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      dragStarted = false;
      int touchTargetDiameter = getResources().getDimensionPixelSize(R.dimen.player_bar_bottom_scrubber_touch_width);
      // The hit test runs only when no target is active, against a square of the touch-target
      // width centred on the handle as last drawn by onDraw.
      if (activeTarget == null) {
        touchDownRawX = event.getRawX();
        float scrubberHandleCenterX = handleX;
        float targetCenterX = event.getX();
        boolean inTouchTargetX1 = Math.abs(targetCenterX - scrubberHandleCenterX) < touchTargetDiameter / 2;
        float scrubberHandleCenterY = handleY + handleDiameter / 2;
        float targetCenterY = event.getY();
        boolean inTouchTargetY1 = Math.abs(targetCenterY - scrubberHandleCenterY) < touchTargetDiameter / 2;
        if (inTouchTargetX1 && inTouchTargetY1) {
          // Starting a drag: the start point becomes the baseline for move deltas, live state is
          // dropped, and the listener gets the start time.
          speedChangeCount = -1;
          touchDownX = event.getX();
          touchDownY = event.getY();
          scrubX = (int) event.getX();
          activeTarget = TouchTarget.SLIDER;
          instance.updateLiveState(false);
          App.sendEventWithValue(R.string.GaActionDrag, R.string.GaActionPlayerDragSeekButton, 0);
          if (seekBarListener != null) {
            long time = computeSeekTime(instance, startTime, scrubX, pixelsPerMs, timeLabelWidth);
            seekBarListener.onScrubStart(time, ScrubUtils.isFineScrubbing(scrubFactor, zoomRatio, dragDistance), instance.getContentType2(), instance.getContentOrNull());
          }
        } else {
          // A touch away from the handle leaves the target null, so this method returns false and
          // the view gets no more events of this gesture.
          scrubX = -1;
        }
      }
      notifyTouchTarget(activeTarget, handleX);
    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (activeTarget == TouchTarget.SLIDER) {
        // Until the raw x has moved more than the touch slop, each move only reports the current
        // time (not fine) and returns false early, skipping invalidate and the parent-intercept
        // update.
        if (!dragStarted) {
          int dX = (int) Math.abs(event.getRawX() - touchDownRawX);
          if (dX <= touchSlop) {
            long time = computeSeekTime(instance, startTime, scrubX, pixelsPerMs, timeLabelWidth);
            if (seekBarListener != null) seekBarListener.onScrub(time, false, instance.getContentType2(), instance.getContentOrNull());
            return false;
          } else {
            dragStarted = true;
          }
        }
        if (instance.isLinearMode()) {
          // The finger's height above the track centre sets dragDistance; the on-demand track
          // centre is the middle of the bar area.
          dragDistance = Math.max(0, (barTop + timelineHeight / 2) - event.getY());
        } else {
          dragDistance = Math.max(0, (barTop + (getHeight() - barTop) / 2) - event.getY());
        }
        scrubFactor = ScrubUtils.clampScrubSpeed(dragDistance, zoomRatio);
        // Change of the smoothed x since the last step, times the speed factor, gives the pixels
        // added to scrubX.
        double dX = getAverageFromBuffer() - touchDownX;
        double timeAdjustMs = dX * scrubFactor;
        // In coarse mode, a finger moving downward also pulls scrubX toward the smoothed finger x.
        // The pull is scaled by the sine of the motion angle and damped by (dragDistance/50)^3 +
        // 1. Example: dLat 3 and dVert 4 give 0.8; a gap of 20 px gives 16, and dragDistance 50
        // divides it by 2, adding 8 px.
        if (!ScrubUtils.isFineScrubbing(scrubFactor, zoomRatio, dragDistance)) {
          if (touchDownY < event.getY()) {
            double dLat = Math.abs(touchDownX - getAverageFromBuffer());
            double dVert = Math.abs(touchDownY - event.getY());
            double perpDistance = dVert / Math.sqrt(Math.pow(dLat, 2) + Math.pow(dVert, 2));
            double deltaX = getAverageFromBuffer() - scrubX;
            double verticalReduction = Math.pow(dragDistance / 50, 3);
            timeAdjustMs = timeAdjustMs + ((perpDistance * deltaX) / (verticalReduction + 1));
          }
        }
        scrubX += timeAdjustMs;
        touchDownX = getAverageFromBuffer();
        touchDownY = event.getY();
        // No onScrub is sent while the handle rests at the oldest point of the timeshift window.
        if (!isAtLiveEdge(instance)) {
          long time = computeSeekTime(instance, startTime, scrubX, pixelsPerMs, timeLabelWidth);
          if (seekBarListener != null) seekBarListener.onScrub(time, ScrubUtils.isFineScrubbing(scrubFactor, zoomRatio, dragDistance), instance.getContentType2(), instance.getContentOrNull());
        }
        // Each change of the speed label between moves is counted for the analytics event sent on
        // release.
        int newBucket = ScrubUtils.getScrubSpeedLabel(dragDistance, zoomRatio, scrubFactor);
        if (lastBucket != newBucket) speedChangeCount++;
        lastBucket = newBucket;

        notifyTouchTarget(activeTarget, handleX);
      }
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      dragStarted = false;
      notifyTouchTarget(activeTarget, handleX);
      if (activeTarget == TouchTarget.SLIDER) {
        long newPosition;
        if (instance.isLinearMode()) {
          // Linear seek target is how many ms before now the handle sits, e.g. a handle 600 px
          // from start at 1/3000 px/ms is startTime + 30 min.
          newPosition = (long) (System.currentTimeMillis() - (startTime + (handleX / pixelsPerMs)));
          // Seeking happens only within SessionConfig.getEpgMaxPastTimespan() and when a timeshift window
          // exists.
          if (newPosition <= SessionConfig.getEpgMaxPastTimespan() && instance.getPltvTimespan() != 0) {
            // A handle within 2 dp of the now x seeks to 0; a handle at the oldest point of the
            // window seeks to the full timeshift span instead.
            boolean atLeftEdge = (System.currentTimeMillis() - startTime) * pixelsPerMs - App.dpToPx(2) <= handleX;
            newPosition = atLeftEdge ? 0 : newPosition;
            if (!atLeftEdge && isAtLiveEdge(instance)) {
              newPosition = instance.getPltvTimespan();
            }
            // The seek is skipped when the player already sits at that position.
            if (instance.getPlaybackPosition() != newPosition) {
              instance.seekTo(newPosition, true, true);
            }
          }
        } else {
          // Release over the right label seeks to the end; otherwise the handle x, minus the left
          // label, maps to ms.
          if (scrubX > getWidth() - timeLabelWidth) {
            instance.seekTo(instance.getDuration(), true, true);
          } else {
            newPosition = (long) ((handleX - timeLabelWidth) / pixelsPerMs);
            instance.seekTo(newPosition, true, true);
          }
        }
        if (speedChangeCount > 0) App.sendEventWithValue(R.string.GaActionDrag, R.string.GaActionPlayerScrubbingSpeedChange, speedChangeCount);
        if (seekBarListener != null) seekBarListener.onScrubEnd();
        // Counters reset so the next drag's analytics start from -1 again on touch-down.
        speedChangeCount = 0;
        lastBucket = 0;
      }
      activeTarget = null;
      scrubX = -1;
    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
      notifyTouchTarget(activeTarget, handleX);
      activeTarget = null;
      scrubX = -1;
      dragStarted = false;
      if (seekBarListener != null) seekBarListener.onScrubCancel();
    }
    // Redraws after every handled event so the handle and tooltip follow the finger.
    invalidate();
    if (getParent() != null) {
      // While a target is active the parent may not intercept, so scroll containers do not take
      // the drag.
      getParent().requestDisallowInterceptTouchEvent(activeTarget != null);
    }
    // Record whether this view is currently scrubbing
    if (scrubbingViews.contains(this)) {
      scrubbingViews.remove(this);
    }
    // Records this view's slider state for anyScrubbing in every instance's onDraw.
    scrubbingViews.put(this, activeTarget != null && activeTarget == TouchTarget.SLIDER);
    return activeTarget != null;
  }

  /**
   * Callers in onTouchEvent always record a sample first, so the list is never empty here.
   */
  private float getAverageFromBuffer() {
    float total = 0;
    for (Float value: recentXSamples) {
      total += value;
    }
    return total / recentXSamples.size();
  }

  /**
   * True when any instance, this one included, has an active slider drag.
   */
  private boolean anyScrubbing() {
    for (Map.Entry<BottomBarView, Boolean> entry : scrubbingViews.entrySet()) {
      if (entry.getValue()) return true;
    }
    return false;
  }

  public boolean isSliderActive() {
    return activeTarget == TouchTarget.SLIDER;
  }

  /**
   * Linear mode with an EPG uses the programme's start and duration; otherwise the player's
   * duration with startTime 0, so on-demand x maps from content start.
   */
  public void updateTimeRange() {
    PlayerController instance = PlayerController.getInstance();
    if (instance.isLinearMode() && epg != null) {
      duration = epg.getDuration();
      startTime = epg.getStart();
    } else {
      duration = instance.getDuration();
      startTime = 0;
    }
    invalidate();
  }

  public void setEpg(Epg epg) {
    this.epg = epg;
    updateTimeRange();
  }

  /**
   * Called on touch-down on the handle, on each move (with fine mode false during the slop phase),
   * and then either onScrubEnd after a release or onScrubCancel on cancel.
   */
  public interface SeekListener {
    void onScrubStart(long timeMillis, boolean scrubFineModeOn, StreamType streamType, Content content);
    void onScrub(long timeMillis, boolean scrubFineModeOn, StreamType streamType, Content content);
    void onScrubCancel();
    void onScrubEnd();
  }

  /**
   * Told the active target and handle x on each touch down, move, release and cancel; the target
   * may be null.
   */
  public void setBookmarkListener(BookmarkViewOverlay.OnScrubListener view) { bookmarkListener = view; }

  public void setSeekBarListener(SeekListener seekBarListener) { this.seekBarListener = seekBarListener; }
}
