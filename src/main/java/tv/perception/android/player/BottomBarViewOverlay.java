/*
 * Draws the resume ("last played") bubble over the player's bottom bar and turns a tap on it into
 * a seek. setEpg sets the time span the bar covers, and setPosition sets a pixel shift; both
 * trigger a redraw. onDraw maps the controller's resume position onto the width, clamps it, paints
 * the bubble and its time label, and stores bubbleX and bubbleY. onTouchEvent hit-tests against
 * those stored values, and a tap counts only when both the down and the up land inside.
 */
package tv.perception.android.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ui.autofit.TypefaceTextPaint;
import app.util2.DateTimeText;
import app.util2.UiHelper;

import tv.perception.android.App;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.R;

public class BottomBarViewOverlay extends View {

    /**
     * Bubble shapes for linear mode: the left and right variants replace the centred one when the
     * bubble is clamped at an edge.
     */
    private BitmapDrawable lastPlayedLeftDrawable;
    private BitmapDrawable lastPlayedRightDrawable;
    private BitmapDrawable lastPlayedDrawable;
    /**
     * Loaded from the same resource as lastPlayedDrawable; only the non-linear branch of onDraw
     * draws it.
     */
    private BitmapDrawable lastPlayedDrawableAlt;
    private TextPaint textPaint;

    /**
     * Span the bar covers, set by setEpg; in linear mode epgStart is the programme start, so
     * offset - epgStart is the time into the programme, otherwise it is 0.
     */
    private long duration;
    private long epgStart;
    /**
     * Only ever set to -1 in this class; onDraw draws the bubble only while it is negative.
     */
    private float touchX = -1;
    /**
     * Pixel shift subtracted from the linear bubble's x in onDraw.
     */
    private int position;

    /**
     * Set on a down inside the bubble and cleared on the up; while set, the view claims the
     * gesture.
     */
    private TouchTarget touchTarget;
    private BitmapDrawable timeshiftDrawable;
    /**
     * Bubble centre x and top y from the last onDraw, used as the touch area; bubbleY is written
     * only in the linear branch.
     */
    private int bubbleX;
    private int bubbleY;
    /**
     * Size of the centred bubble bitmap; every variant is drawn into bounds of this size, and the
     * touch area uses it too.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private int edgeMargin = 0;


    private enum TouchTarget {LAST_PLAYBACK }

    public BottomBarViewOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        textPaint = new TypefaceTextPaint(getContext());
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_80));
        textPaint.setTextSize(getResources().getDimension(R.dimen.font_medium));
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The casts require each resource to be a BitmapDrawable, since getBitmap() is called on
        // them later.
        lastPlayedLeftDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_player_last_position_left);
        lastPlayedDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_player_last_position);
        lastPlayedRightDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_player_last_position_right);
        lastPlayedDrawableAlt = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_player_last_position);
        timeshiftDrawable = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_player_last_position_timeshift);

        UiHelper.tintDrawable(lastPlayedLeftDrawable, UiHelper.getColorAttr(R.attr.colorBackgroundLastPlayedBubble, getContext()));
        UiHelper.tintDrawable(lastPlayedDrawable, UiHelper.getColorAttr(R.attr.colorBackgroundLastPlayedBubble, getContext()));
        UiHelper.tintDrawable(lastPlayedRightDrawable, UiHelper.getColorAttr(R.attr.colorBackgroundLastPlayedBubble, getContext()));

        UiHelper.tintDrawable(lastPlayedDrawableAlt, UiHelper.getColorAttr(R.attr.colorBackgroundLastPlayedBubble, getContext()));
        UiHelper.tintDrawable(timeshiftDrawable, ContextCompat.getColor(getContext(), R.color.black_80));

        // размер отступов слева и справа расчитывается как ширина строки времени плюс отступы
        edgeMargin = (int)(textPaint.measureText("88:88:88") + getResources().getDimension(R.dimen.space_list) * 2 + getResources().getDimension(R.dimen.space_element));

        bitmapWidth = lastPlayedDrawable.getBitmap().getWidth();
        bitmapHeight = lastPlayedDrawable.getBitmap().getHeight();
    }

    public void setPosition(int position) {
        this.position = position;

        invalidate();
    }

    /**
     * Only linear mode reads epg, spanning the programme; otherwise the controller's content
     * duration is used with start 0, so the resume offset maps directly.
     */
    public void setEpg(Epg epg) {
        PlayerController controller = PlayerController.getInstance();
        if (controller.isLinearMode()) {
            this.duration = epg.getDuration();
            this.epgStart = epg.getStart();
        } else {
            this.duration = controller.getDuration();
            this.epgStart = 0;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        PlayerController controller = PlayerController.getInstance();

        // Nothing is drawn for restricted content that does not auto-start.
        if ((controller.getContentOrNull() != null) && controller.getContentOrNull().isRestricted() && !controller.getAutoStart()) {
            return;
        }

        // Distance from the text's vertical centre to its baseline: half the line height minus the
        // descent; the non-linear label adds half of it to the bubble's middle.
        float bottom = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent();
        // Vertical centre of the timeshift icon and label, measured from the bubble top.
        int bitmapCenter = (int) App.dpToPx(18);
        int pos = 0;
        double unitsPerPixel = 0;

        if (controller.isLinearMode()) {
            // Height of the area above the bar; the linear bubble's bottom sits 2 dp above it.
            pos = getResources().getDimensionPixelSize(R.dimen.player_bar_bottom_tv_total_height) - getResources().getDimensionPixelSize(R.dimen.player_bar_bottom_tv_bar_height);
            // Despite the name this is pixels per unit of duration; e.g. 1080 px over a duration
            // of 3,600,000 gives 0.0003.
            unitsPerPixel = getWidth() / (double) duration;
        } else {
            pos = getResources().getDimensionPixelSize(R.dimen.player_bar_bottom_vod_total_height) - getResources().getDimensionPixelSize(R.dimen.player_bar_bottom_vod_bar_height);
            // edgeMargin is kept free at both sides: width 1000, edgeMargin 100, duration 100000
            // gives 800 / 100000 = 0.008.
            unitsPerPixel = (getWidth() - 2 * edgeMargin) / (double) duration;
        }

        // With a resume position of 0 no bubble is drawn, and onTouchEvent ignores touches.
        long offset = controller.getResumePosition();
        if (touchX < 0 && offset != 0) {
            if (controller.isLinearMode()) {
                int canvasPadding = getResources().getDimensionPixelSize(R.dimen.space_around);

                // Offset into the span times the scale, minus the shift; then clamped so the
                // centre stays half a bitmap plus 2 × padding from each edge, e.g. 30 + 16 = 46 px
                // for width 60 and padding 8.
                bubbleX = (int) (unitsPerPixel * (offset - epgStart) - position);
                bubbleY = (int) (pos - bitmapHeight - App.dpToPx(2));

                if (bubbleX < bitmapWidth / 2 + 2 * canvasPadding) {  // если позиция выходит за левую границу - смещаем её
                    bubbleX = bitmapWidth / 2 + 2 * canvasPadding;
                    lastPlayedLeftDrawable.setBounds(bubbleX - bitmapWidth / 2, bubbleY, bubbleX + bitmapWidth / 2, bubbleY + bitmapHeight);
                    lastPlayedLeftDrawable.draw(canvas);
                } else if (bubbleX > getWidth() - bitmapWidth / 2 - 2 * canvasPadding) { // если позиция выходит за правую границу - смещаем её
                    bubbleX = getWidth() - 2 * canvasPadding - bitmapWidth / 2;
                    lastPlayedRightDrawable.setBounds(bubbleX - bitmapWidth / 2, bubbleY, bubbleX + bitmapWidth / 2, bubbleY + bitmapHeight);
                    lastPlayedRightDrawable.draw(canvas);
                } else {  // кадр находится посередине
                    lastPlayedDrawable.setBounds(bubbleX - bitmapWidth / 2, bubbleY, bubbleX + bitmapWidth / 2, bubbleY + bitmapHeight);
                    lastPlayedDrawable.draw(canvas);
                }

                // timeshift bitmap
                int bitmapTimeshiftWidth = timeshiftDrawable.getBitmap().getWidth();
                // Width of the icon-plus-label group, sized for a five-character time; the icon
                // sits at its left end.
                int bitmapLastPlayedWidth = (int) (textPaint.measureText("88:88") + bitmapTimeshiftWidth + canvasPadding);

                timeshiftDrawable.setBounds(bubbleX - bitmapLastPlayedWidth / 2, bubbleY + bitmapCenter - bitmapTimeshiftWidth / 2,
                        bubbleX - bitmapLastPlayedWidth / 2 + bitmapTimeshiftWidth, bubbleY + bitmapCenter + bitmapTimeshiftWidth / 2);
                timeshiftDrawable.draw(canvas);

                // The paint centres text horizontally, so x lies right of the icon; subtracting
                // (descent + top) / 2 centres the glyphs on bubbleY + bitmapCenter.
                canvas.drawText(DateTimeText.formatTime(offset), bubbleX + bitmapTimeshiftWidth / 2 + canvasPadding / 2,
                        bubbleY + bitmapCenter - (textPaint.descent() + textPaint.getFontMetrics().top) / 2, textPaint);
            } else {
                if (!controller.isAdPlaying()) {
                    // Clamped to [edgeMargin, width - edgeMargin]; e.g. edgeMargin 100, scale
                    // 0.008 and offset 25000 give 100 + 200 = 300.
                    bubbleX = (int) Math.max(edgeMargin, Math.min(edgeMargin + offset * unitsPerPixel, getWidth() - edgeMargin));
                    lastPlayedDrawableAlt.setBounds(bubbleX - bitmapWidth / 2, 0, bubbleX + bitmapWidth / 2, bitmapHeight);
                    lastPlayedDrawableAlt.draw(canvas);

                    canvas.drawText(DateTimeText.formatElapsedClock(offset, getContext()).toString(), bubbleX, bitmapHeight / 2 + bottom / 2, textPaint);
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PlayerController controller = PlayerController.getInstance();
        long resumePosition = controller.getResumePosition();

        boolean result = false;

        if (resumePosition != 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // used to check when TouchTarget is not already detected
                if (touchTarget == null) {
                    // check for resume playback TouchTarget
                    float diff = Math.abs(bubbleX - event.getX());
                    // Inside means within half the bitmap width of bubbleX and between bubbleY and
                    // bubbleY + bitmapHeight.
                    if (event.getY() >= bubbleY && event.getY() <= bubbleY + bitmapHeight && diff < bitmapWidth / 2) {
                        touchTarget = TouchTarget.LAST_PLAYBACK;
                        touchX = -1;
                    } else {
                        // no TouchTarget - no action required
                        touchX = -1;
                    }
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The seek runs only if the up is also inside; live state is turned off either
                // way.
                if (touchTarget == TouchTarget.LAST_PLAYBACK) {
                    float diff = Math.abs(bubbleX - event.getX());
                    if (event.getY() >= bubbleY && event.getY() <= bubbleY + bitmapHeight && diff < bitmapWidth / 2) {
                        // In linear mode the target is the wall-clock time resumePosition before
                        // now; otherwise the resume position itself.
                        controller.seekTo(controller.isLinearMode() ? System.currentTimeMillis() - controller.getResumePosition() : controller.getResumePosition(), true, true);

                        App.sendButtonEvent(R.string.GaPlayerResumePlayback, 0L);
                    }

                    controller.updateLiveState(false);
                }

                touchTarget = null;
                touchX = -1;
            }

            invalidate();

            // While a target is held the parent may not intercept, so the up reaches this view.
            getParent().requestDisallowInterceptTouchEvent(touchTarget != null);
        }

        // Returning true after a hit down keeps the rest of the gesture coming here.
        return touchTarget != null || result;
    }
}
