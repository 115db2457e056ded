/*
 * Draws bookmark markers over the player's bottom seek bar and lets the user tap one to see its
 * description and jump to it. setProgramData collects bookmarks from every programme in the EPG
 * list in linear mode, or from the playing PVR recording otherwise, and loadIcons fills an icon
 * cache keyed by bookmark type id. onDraw recomputes the pixel scale and icon row on every pass,
 * and onTouchEvent hit-tests against those values, so touches only line up after at least one
 * draw. The static activeBookmark and hideAtMillis pair is shared between touch handling and
 * onDraw, which keeps re-showing the description until hideAtMillis passes.
 */
package tv.perception.android.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import app.session.ChannelRegistry2;
import app.session.SessionConfig;
import app.session.UserSession;

import app.ui.autofit.TypefaceTextPaint;

import app.util2.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.Bookmark;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrRecording;
import tv.perception.clients.mobile.android.R;

public class BookmarkViewOverlay extends View {

    /**
     * Static, so it is shared by all instances: 0 means nothing is pending, Long.MAX_VALUE means a
     * bookmark is being held, and any other value is the wall-clock time at which the description
     * is hidden.
     */
    public static long hideAtMillis = 0;
    public static Bookmark activeBookmark = null;
    /**
     * Recomputed in onDraw; touch hit-tests reuse the value from the last draw.
     */
    private double pixelsPerMs;
    private int timelineHeight;
    private int iconY, iconSize;
    /**
     * Keyed by bookmark type id; with LruCache's default entry size it holds at most 10 icons.
     */
    private LruCache<Integer, BitmapDrawable> iconCache;
    private ArrayList<Bookmark> bookmarks;
    private ArrayList<Epg> epgList;
    private TextView descriptionView;
    private BitmapDrawable bubbleIcon, genericIcon;
    /**
     * BOOKMARK while a touch that began on an icon stays over it, otherwise null; it decides
     * whether this view consumes the gesture.
     */
    private BottomBarView.TouchTarget dragMode;

    private int barHeight;
    /**
     * Inset on both sides of the non-linear timeline, sized so a time label fits beside the bar.
     */
    private int horizontalPadding = 0;
    /**
     * In linear mode these are the programme's start and duration; otherwise start is 0 and
     * duration is the player's.
     */
    private long startMs, durationMs;
    /**
     * Pixels subtracted from linear-mode icon positions.
     */
    private int scrollOffset;
    private boolean descriptionVisible;
    private Epg currentEpg;

    public BookmarkViewOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    /**
     * The bubble is iconSize square, centred on x with its top at y, and the type icon is half
     * that size, centred inside it. For example, with iconSize 40, x 100 and y 10, the bubble
     * spans 80..120 by 10..50 and the icon spans 90..110 by 20..40. If no cached icon exists, only
     * the bubble is drawn.
     */
    private void drawBookmarkIcon(Canvas canvas, int id, int x, int y) {

        // Draw bookmark bubble
        bubbleIcon.setBounds(x - iconSize / 2, y, x + iconSize / 2, y + iconSize);
        bubbleIcon.draw(canvas);

        // Draw icon
        Drawable drawable = UserSession.areBookmarksHidden() ? genericIcon : iconCache.get(id);
        if (drawable != null) {
            drawable.setBounds(x - iconSize / 4, y + iconSize / 4, x + iconSize / 4, y + iconSize / 2 + iconSize / 4);
            drawable.draw(canvas);
        }
    }

    /**
     * The start is exclusive and the end inclusive, so a timestamp equal to one programme's end
     * belongs to that programme rather than the next.
     */
    private boolean isInEpg(Epg epg, long timestamp) {

        return timestamp > epg.getStart() && timestamp <= epg.getEnd();
    }

    /**
     * Returns the first programme, in list order, whose (start, end] range contains the raw
     * bookmark timestamp, or null if the list is null or nothing matches.
     */
    private Epg findEpgForBookmark(Bookmark bookmark, ArrayList<Epg> epgList) {

        if (epgList != null) {
            for (Epg epg : epgList) {
                if (bookmark.getTimestamp() > epg.getStart() && bookmark.getTimestamp() <= epg.getEnd()) {
                    return epg;
                }
            }
        }
        // Not found
        return null;
    }

    private void hideDescription() {
        if (descriptionView != null) descriptionView.setVisibility(View.GONE);
    }

    private void initResources() {

        // Without this, a plain View can skip onDraw, and no icons would appear.
        setWillNotDraw(false);

        // Paint for measuring text (to determine horizontal bounds correctly)
        Paint measurePaint = new TypefaceTextPaint(getContext());
        measurePaint.setAntiAlias(true);
        measurePaint.setColor(ContextCompat.getColor(getContext(), R.color.text_color_secondary));
        measurePaint.setTextSize(getResources().getDimension(R.dimen.font_medium));
        measurePaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        // For example, a measured label width of 100 px, space_list of 8 and space_element of 4
        // give 100 + 16 + 4 = 120 px, truncated to int.
        horizontalPadding = (int) (measurePaint.measureText("88:88:88") + 2 * getResources().getDimension(R.dimen.space_list) + getResources().getDimension(R.dimen.space_element));

        timelineHeight = getResources().getDimensionPixelSize(R.dimen.player_timeline_height);
        iconSize = getResources().getDimensionPixelSize(R.dimen.bookmark_icon_size);
        bubbleIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_player_bookmark_bubble);
        bubbleIcon.setAlpha(221);
        iconCache = new LruCache<>(10);
        genericIcon = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.ic_list_bookmark_generic_light);
    }


    /**
     * Does nothing while bookmarks are hidden. It casts the context to PlayerActivity, so the view
     * must live in that activity, and it looks up the description view lazily on first use.
     */
    private void showDescription(String description) {

        if (!UserSession.areBookmarksHidden()) {

            PlayerActivity playerActivity = (PlayerActivity) getContext();

            if (descriptionView == null)
                descriptionView = playerActivity.findViewById(R.id.bookmarkDescription);

            // Adjust position
            int top =
                    getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material)
                            * (playerActivity.hasSingleActionBarRow() ? 1 : 2) + getResources().getDimensionPixelSize(R.dimen.space_list);
            // The top margin is one or two action-bar heights plus list spacing; for example, 2 ×
            // 56 + 8 = 120 px when the activity has two bar rows.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) descriptionView.getLayoutParams();
            p.setMargins(p.leftMargin, top, p.rightMargin, p.bottomMargin);
            requestLayout();

            // Set description and show
            descriptionView.setText(description);
            makeDescriptionVisible();
            // dismissDescription reads this flag to decide whether hiding may be deferred to the
            // timer.
            descriptionVisible = true;
        }
    }

    private void makeDescriptionVisible() {
        // While the player has a pending seek, the view keeps its current visibility instead of
        // being shown.
        if (descriptionView != null && !PlayerController.getInstance().hasPendingSeek()) {
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hit-tests only when target is SLIDER, choosing the bookmark whose x lies within iconSize/4
     * of the touch and is closest to it. The calls in onTouchEvent pass dragMode, which is only
     * ever BOOKMARK or null, so those calls just handle the release timer and hiding.
     */
    public void showBookmarkAt(boolean dismiss, BottomBarView.TouchTarget target, float x) {

        Bookmark found = null;
        int foundX = Integer.MIN_VALUE;

        if (bookmarks != null && target == BottomBarView.TouchTarget.SLIDER) {
            for (Bookmark bookmark : bookmarks) {
                double bookmarkX;
                PlayerController player = PlayerController.getInstance();
                if (player.isLinearMode()) {
                    bookmarkX = (pixelsPerMs * (bookmark.getTimestampWithServerDiff(player.isLinearMode()) - startMs));
                }
                else {
                    bookmarkX = (pixelsPerMs * (bookmark.getTimestamp() - startMs) + horizontalPadding);
                }
                if (x >= bookmarkX - iconSize / 4 && x <= bookmarkX + iconSize / 4) {
                    // Because the comparison is strict, an earlier bookmark at the same distance
                    // keeps priority.
                    if (found == null || Math.abs(bookmarkX - x) < Math.abs(foundX - x)) {
                        found = bookmark;
                        foundX = (int) bookmarkX;
                    }
                }
            }
        }

        // On release, keep a held bookmark's description visible for five more seconds
        if (dismiss && hideAtMillis == Long.MAX_VALUE) hideAtMillis = System.currentTimeMillis() + 5000;

        // Either display or remove current description
        if (found != null) {
            showDescription(found.getDescription());
        }
        else if (descriptionView != null && descriptionView.getVisibility() == View.VISIBLE && activeBookmark == null) {
            // Hiding is skipped while a bookmark is active, so a held or timed description
            // survives until onDraw clears it.
            hideDescription();
        }
    }

    /**
     * When not forced and a timer is pending, it only clears the flag and leaves hiding to onDraw
     * once hideAtMillis passes. Otherwise it hides now and resets the timer, and it does nothing
     * if the description view was never looked up.
     */
    public void dismissDescription(boolean hideImmediately) {
        if (!hideImmediately && descriptionVisible && hideAtMillis != 0) {
            descriptionVisible = false;
        }
        else if (descriptionView != null) {
            hideDescription();
            hideAtMillis = 0;
            descriptionVisible = false;
        }
    }

    /**
     * For each type id not yet cached, it requests two graphics URLs through Glide. Both results
     * are stored under the same id, so whichever finishes last is kept, and each arrival triggers
     * a redraw. A type id that repeats before a load finishes is requested again, because the
     * cache is checked before any result arrives.
     */
    public void loadIcons(ArrayList<Bookmark> bookmarks, final LruCache<Integer, BitmapDrawable> cache) {

        for (Bookmark bookmark : bookmarks) {

            final int id = bookmark.getTypeId();

            // Only load if necessary
            if (cache.get(id) == null) {

                Glide.with(getContext()).load(SessionConfig.getGraphicsUrl(id, false)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        cache.put(id, new BitmapDrawable(getResources(), resource));
                        invalidate();
                    }
                });

                Glide.with(getContext()).load(SessionConfig.getGraphicsUrl(id, true)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        cache.put(id, new BitmapDrawable(getResources(), resource));
                        invalidate();
                    }
                });
            }
        }
    }

    public void setScrollOffset(int offset) {
        scrollOffset = offset;
        // postInvalidate makes this callable from a non-UI thread.
        postInvalidate();
    }

    /**
     * In linear mode, epg is dereferenced and epgList is iterated, so both must be non-null,
     * although null elements are skipped. Bookmarks from all programmes are merged, and onDraw
     * later filters them down to the current programme.
     */
    public void setProgramData(Epg epg, ArrayList<Epg> epgList) {
        PlayerController player = PlayerController.getInstance();
        if (player.isLinearMode()) {
            this.durationMs = epg.getDuration();
            this.startMs = epg.getStart();
            currentEpg = epg;
            this.epgList = epgList;

            // Combine bookmarks of all epgs
            bookmarks = new ArrayList<>();
            for (Epg e : epgList) {
                if (e != null && e.getBookmarks() != null) {
                    bookmarks.addAll(e.getBookmarks());
                }
            }
            loadIcons(bookmarks, iconCache);
        }
        else {
            this.durationMs = player.getDuration();
            this.startMs = 0;
            // In case of PVR the content is the actual pvr recording that has bookmarks
            if (player.getContentOrNull() instanceof PvrRecording) {
                PvrRecording pvrRecording = (PvrRecording) player.getContentOrNull();

                bookmarks = new ArrayList<>();

                if (pvrRecording != null && pvrRecording.getBookmarks() != null) {
                    bookmarks.addAll(pvrRecording.getBookmarks());
                }
                loadIcons(bookmarks, iconCache);
            }
            else {
                // A null list disables both drawing and touch hit-testing.
                bookmarks = null;
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        PlayerController player = PlayerController.getInstance();

        // Initialize metrics
        if (player.isLinearMode()) {
            barHeight = getResources().getDimensionPixelSize(R.dimen.player_bar_bottom_tv_total_height) - getResources().getDimensionPixelSize(R.dimen.player_bar_bottom_tv_bar_height);
            // For example, a 1000 px width over a 3,600,000 ms programme puts a bookmark 1,800,000
            // ms in at x = 500.
            pixelsPerMs = (double) getWidth() / durationMs;
            iconY = barHeight - timelineHeight - iconSize - (getResources().getDimensionPixelSize(R.dimen.player_scrubber_radius) + getResources().getDimensionPixelSize(R.dimen.space_around_small));
        }
        else {
            barHeight = getResources().getDimensionPixelSize(R.dimen.player_bar_bottom_vod_bar_height);
            // Padding is removed from both sides: width 1000, padding 120 and duration 600,000 ms
            // put a bookmark at 300,000 ms at 380 + 120 = 500.
            pixelsPerMs = (double) (getWidth() - 2 * horizontalPadding) / durationMs;
            iconY = barHeight / 2 - timelineHeight / 2 - getResources().getDimensionPixelSize(R.dimen.space_around_small);
        }

        // Show description of active bookmark
        if (activeBookmark != null) {

            // A timer still in the future, including Long.MAX_VALUE while held, re-shows the
            // description on every draw; once it passes, the active bookmark is cleared.
            if (hideAtMillis >= System.currentTimeMillis()) {
                showDescription(activeBookmark.getDescription());
            }
            else {
                activeBookmark = null;
                hideAtMillis = 0;
                hideDescription();
            }
        }

        if (bookmarks != null) {

            for (Bookmark bookmark : bookmarks) {

                int id = bookmark.getTypeId();
                if (player.isLinearMode()) {
                    Epg epg = findEpgForBookmark(bookmark, epgList);
                    // A bookmark is drawn only if its raw timestamp matches some programme and its
                    // adjusted timestamp falls inside the current one.
                    if (epg != null && isInEpg(currentEpg, bookmark.getTimestampWithServerDiff(player.isLinearMode()))) {
                        double pixelsPerMs = (double) getWidth() / epg.getDuration();
                        // Positioned on the matched programme's own scale and start, then shifted
                        // left by scrollOffset.
                        int x = (int) (pixelsPerMs * (bookmark.getTimestampWithServerDiff(player.isLinearMode()) - epg.getStart()) - scrollOffset);
                        drawBookmarkIcon(canvas, id, x, iconY);
                    }
                }
                else {
                    int x = (int) (pixelsPerMs * (bookmark.getTimestampWithServerDiff(player.isLinearMode()) - startMs)) + horizontalPadding;
                    drawBookmarkIcon(canvas, id, x, iconY);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        PlayerController player = PlayerController.getInstance();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (bookmarks != null) {

                if (event.getY() >= iconY && event.getY() <= iconY + iconSize) {

                    // Scanning backwards with overwrite means the lowest-index bookmark under the
                    // finger wins. The touch box here is iconSize wide, wider than
                    // showBookmarkAt's iconSize/2.
                    for (int i = bookmarks.size() - 1; i >= 0; i--) {

                        Bookmark bookmark = bookmarks.get(i);
                        double bookmarkX;

                        if (player.isLinearMode()) {
                            bookmarkX = (pixelsPerMs * (bookmark.getTimestampWithServerDiff(player.isLinearMode()) - startMs));
                        }
                        else {
                            bookmarkX = (pixelsPerMs * (bookmark.getTimestamp() - startMs) + horizontalPadding);
                        }
                        if (event.getX() >= bookmarkX - iconSize / 2 && event.getX() <= bookmarkX + iconSize / 2) {
                            activeBookmark = bookmark;
                            // Long.MAX_VALUE keeps the description up for as long as the finger
                            // stays down.
                            hideAtMillis = Long.MAX_VALUE;
                            dragMode = BottomBarView.TouchTarget.BOOKMARK;
                            player.updateLiveState(false);
                        }
                    }
                }
            }
            // This runs on every down event, whether or not an icon was hit.
            showBookmarkAt(false, dragMode, 0);
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            // Are we still on a bookmark?
            if (dragMode == BottomBarView.TouchTarget.BOOKMARK && activeBookmark != null) {

                double bookmarkX;
                if (player.isLinearMode()) {
                    bookmarkX = (pixelsPerMs * (activeBookmark.getTimestampWithServerDiff(player.isLinearMode()) - startMs));
                }
                else {
                    bookmarkX = (pixelsPerMs * (activeBookmark.getTimestamp() - startMs) + horizontalPadding);
                }
                // Leaving the icon's box drops the drag and sets the timer to now, so the next
                // onDraw hides the description and a later release does not seek.
                if (!(event.getY() >= iconY && event.getY() <= iconY + iconSize) || !(event.getX() >= bookmarkX - iconSize / 2 && event.getX() <= bookmarkX + iconSize / 2)) {
                    dragMode = null;
                    hideAtMillis = System.currentTimeMillis();
                }
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Called before dragMode is cleared; if the timer still holds Long.MAX_VALUE, the
            // description now stays for five seconds.
            showBookmarkAt(true, dragMode, 0);
            if (dragMode == BottomBarView.TouchTarget.BOOKMARK) {

                long currentTs = System.currentTimeMillis();
                long jumpTs = 0;
                if (activeBookmark != null) {
                    if (player.isLinearMode()) {
                        jumpTs = activeBookmark.getTimestampWithServerDiff(player.isLinearMode());
                        // Bookmark lies in the past
                        if (jumpTs < currentTs) {
                            App.sendButtonEvent(R.string.GaPlayerBookmarkToStartPlayback, 0L);
                            // This is how far behind now the bookmark is; for example, a bookmark
                            // 20 minutes old gives 1,200,000 ms. It is checked first against the
                            // global past window, then against the channel's own timespan, and
                            // seekTo receives this offset.
                            long timeShift = currentTs - jumpTs;
                            if (timeShift > SessionConfig.getEpgMaxPastTimespan()) {
                                ToastHelper.getInstance().showResource(R.string.PltvNotAvailableAtDate, Toast.LENGTH_SHORT);
                            }
                            else if (timeShift > ChannelRegistry2.getChannel(player.getCurrentContentId()).getPltvTimespan()) {
                                ToastHelper.getInstance().showResource(R.string.PltvChannelNotEnabled, Toast.LENGTH_SHORT);
                            }
                            else {
                                descriptionVisible = true;
                                player.releaseProgressTracker();
                                player.seekTo(timeShift, true, true);
                            }
                        }
                        // Event has not started yet
                        else if (jumpTs > currentTs) {
                            ToastHelper.getInstance().showResource(R.string.EventNotAvailableYet, Toast.LENGTH_SHORT);
                        }
                    }
                    else {
                        player.releaseProgressTracker();
                        // Non-linear content seeks straight to the raw bookmark timestamp.
                        player.seekTo(activeBookmark.getTimestamp(), true, true);
                    }
                }
            }
            dragMode = null;
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancel only updates the description and clears dragMode; no seek happens.
            showBookmarkAt(true, dragMode, 0);
            dragMode = null;
        }
        invalidate();

        // While a bookmark drag is active, the parent may not intercept the gesture.
        getParent().requestDisallowInterceptTouchEvent(dragMode != null);

        // Returning false on a down event that hits no icon lets the rest of the gesture go to
        // other views.
        return dragMode != null;

    }

    public interface OnScrubListener {
        void onScrub(BottomBarView.TouchTarget mode, float value);
    }

}
