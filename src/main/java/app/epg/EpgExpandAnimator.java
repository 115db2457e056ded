/*
 * Animates the swap between a collapsed basic row and an expanded full row in an EPG list, for one
 * row opening, one closing, or both at once. The constructor picks a mode from which items are
 * given and, when both are, from whose programme starts earlier. startAnimation then measures
 * target heights, captures each row's layout params and sets the starting alphas and divider
 * lines. One ValueAnimator drives onAnimationUpdate, which blends row heights, top margins and
 * alphas on every frame and scrolls the list. onAnimationEnd restores wrap-content sizing, hides
 * the faded-out view and reloads the host after a pure collapse.
 */
package app.epg;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import tv.perception.android.epg.EpgItemView;
import tv.perception.clients.mobile.android.R;
import android.animation.AnimatorListenerAdapter;

public class EpgExpandAnimator extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

    private EpgScreen host;

    /**
     * Height of a collapsed row including its divider, the size rows grow from or shrink to.
     */
    private int cellHeight;
    private EpgItemView endItem;
    private EpgItemView startItem;
    private ListView listView;
    /**
     * Expanded heights come from an unbounded measure; image heights set how far the basic and
     * full views slide.
     */
    private int startExpandedHeight, startImageHeight, endExpandedHeight, endImageHeight;
    private ExpandMode mode;
    /**
     * MIN_VALUE marks a side that was not prepared, so neighbour checks against it never match a
     * real row.
     */
    private int startPosition = Integer.MIN_VALUE;
    private int endPosition = Integer.MIN_VALUE;
    private AbsListView.LayoutParams startParams, endParams;
    private ViewGroup.MarginLayoutParams startBasicMargins, startFullMargins, endBasicMargins, endFullMargins;

    private int duration;

    private Context context;
    /**
     * Holds the total whole pixels already scrolled in this animation, so each frame scrolls only
     * the difference to the current target.
     */
    private float scrollRemainder;

    private EpgExpandAnimator(Context context, EpgScreen host, EpgItemView startItem,
            EpgItemView endItem) {
        this.context = context;
        this.host = host;
        listView = host.getListView();

        this.startItem = startItem;
        this.endItem = endItem;

        duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        cellHeight = getResources().getDimensionPixelSize(R.dimen.cell_height_epg_list_with_divider);
        // No start item means collapse only, and no end item means expand only. With both,
        // programme start times tell whether the collapsing row comes after the expanding one
        // (AT_BOTTOM) or before it (AT_TOP).
        if (startItem == null)
            mode = ExpandMode.COLLAPSE;
        else if (endItem == null)
            mode = ExpandMode.EXPAND;
        else if (startItem.getEpg().getStart() < endItem.getEpg().getStart())
            mode = ExpandMode.EXPAND_AND_COLLAPSE_AT_BOTTOM;
        else
            mode = ExpandMode.EXPAND_AND_COLLAPSE_AT_TOP;

        if (endItem != null)
            endItem.resetDetails();
    }

    private Resources getResources() {
        return context.getResources();
    }

    public static EpgExpandAnimator create(Context context, EpgScreen host, EpgItemView startItem,
                                           EpgItemView endItem) {
        return new EpgExpandAnimator(context, host, startItem, endItem);
    }

    /**
     * Must run once after create, because both animator callbacks read the heights and params
     * captured here.
     */
    public void startAnimation() {
        if (mode != ExpandMode.COLLAPSE) {
            // Both views are shown so the basic view can fade out while the full view fades in
            // over it.
            startItem.getFullView().setVisibility(View.VISIBLE);
            startItem.getBasicView().setVisibility(View.VISIBLE);

            startPosition = startItem.getPosition();
            // Measuring at the current width with unbounded height gives the full expanded height
            // before the row is resized.
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(startItem.getWidth(), View.MeasureSpec.AT_MOST);
            int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            startItem.measure(childWidthSpec, childHeightSpec);

            startImageHeight = startItem.getImageHeight();
            startExpandedHeight = startItem.getMeasuredHeight();
            if (startItem.getTrueImageHeight() == 0)
                startExpandedHeight += startItem.getImageHeight(); // if the thumb still hasn't been drawn, add its height

            startParams = (AbsListView.LayoutParams) startItem.getLayoutParams();
            startBasicMargins = (ViewGroup.MarginLayoutParams) startItem.getBasicView().getLayoutParams();
            startFullMargins = (ViewGroup.MarginLayoutParams) startItem.getFullView().getLayoutParams();

            // The full view starts transparent, and the first frames fade it in from zero.
            startItem.getFullView().setAlpha(0);

            EpgItemView previousItem = host.getItemView(startPosition - 1);
            if (previousItem != null)
                previousItem.getBasicViewBottomLine().setVisibility(View.GONE);
        }
        if (mode != ExpandMode.EXPAND) {
            endItem.getBasicView().setVisibility(View.VISIBLE);
            endItem.bindBasicView();

            endPosition = endItem.getPosition();
            int childWidthSpec = View.MeasureSpec.makeMeasureSpec(endItem.getWidth(), View.MeasureSpec.AT_MOST);
            int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            endItem.measure(childWidthSpec, childHeightSpec);

            endImageHeight = endItem.getImageHeight();
            endExpandedHeight = endItem.getMeasuredHeight();

            endParams = (AbsListView.LayoutParams) endItem.getLayoutParams();
            endBasicMargins = (ViewGroup.MarginLayoutParams) endItem.getBasicView().getLayoutParams();
            endFullMargins = (ViewGroup.MarginLayoutParams) endItem.getFullView().getLayoutParams();
            // Pins the full view to the row's current height so it keeps that size while the row
            // shrinks around it.
            endFullMargins.height = endItem.getHeight();

            endItem.getBasicView().setAlpha(0);
            // The collapsing row shows its own bottom divider unless the expanding row sits
            // directly below it.
            if (endPosition + 1 != startPosition)
                endItem.getBasicViewBottomLine().setVisibility(View.VISIBLE);

            EpgItemView previousItem = host.getItemView(endPosition - 1);
            if (previousItem != null)
                previousItem.getBasicViewBottomLine().setVisibility(View.VISIBLE);
        }

        // The 0..1 values are never read; each frame uses getAnimatedFraction, which is already
        // eased by the interpolator.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(duration);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Heights go back to WRAP_CONTENT and margins to zero, so the rows size themselves
        // normally once the animation stops.
        if (mode != ExpandMode.COLLAPSE) {
            startParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            startFullMargins.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            startBasicMargins.topMargin = 0;
            startFullMargins.topMargin = 0;

            startItem.getBasicView().setAlpha(1);
            startItem.getFullView().setAlpha(1);
            // The faded-out basic view is hidden only after its alpha is reset, so the expanded
            // row ends up showing just its full view.
            startItem.getBasicView().setVisibility(View.GONE);
            startItem.requestLayout();
        }
        if (mode != ExpandMode.EXPAND) {
            endParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            endFullMargins.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            endBasicMargins.topMargin = 0;
            endFullMargins.topMargin = 0;

            endItem.getBasicView().setAlpha(1);
            endItem.getFullView().setAlpha(1);
            endItem.getFullView().setVisibility(View.GONE);

            EpgItemView previousItem = host.getItemView(endPosition - 1);
            // Restores the divider above the collapsed row, unless the row above is the one that
            // just expanded.
            if (previousItem != null && endPosition - 1 != startPosition)
                previousItem.getBasicViewBottomLine().setVisibility(View.VISIBLE);

            // Only a pure collapse triggers a host reload.
            if (mode == ExpandMode.COLLAPSE)
                host.reload();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float offset = 0;
        float ratio = valueAnimator.getAnimatedFraction();

        if (mode != ExpandMode.COLLAPSE) {
            // Linear blend from one cell to the expanded height: with cellHeight 100, expanded 300
            // and ratio 0.25, the row is 300*0.25 + 100*0.75 = 150 pixels.
            startParams.height = (int) (startExpandedHeight * ratio + cellHeight * (1 - ratio));
            // Both views move down together by the image height, the basic view from 0 to
            // +imageHeight and the full view from -imageHeight to 0.
            startBasicMargins.topMargin = (int) (startImageHeight * ratio);
            startFullMargins.topMargin = (int) (-startImageHeight * (1 - ratio));

            startItem.getBasicView().setAlpha(1 - ratio);
            startItem.getFullView().setAlpha(ratio);
            startItem.requestLayout();

            // The cumulative scroll target follows that downward slide.
            offset += startImageHeight * ratio;
        }
        if (mode != ExpandMode.EXPAND) {
            // Mirror of the expanding row: the height falls from expanded to one cell, and both
            // views slide up by the image height.
            endParams.height = (int) (endExpandedHeight * (1 - ratio) + cellHeight * ratio);
            endBasicMargins.topMargin = (int) (endImageHeight * (1 - ratio));
            endFullMargins.topMargin = (int) (-endImageHeight * ratio);

            endItem.getBasicView().setAlpha(ratio);
            endItem.getFullView().setAlpha(1 - ratio);
            endItem.requestLayout();

            // A pure collapse scrolls back by the image slide. When the collapsing row is above
            // the expanding one, the height it loses is subtracted: expanded 300 and cell 100 at
            // ratio 0.5 take off 100 pixels. AT_BOTTOM subtracts nothing.
            if (mode == ExpandMode.COLLAPSE)
                offset -= endImageHeight * ratio;
            else if (mode == ExpandMode.EXPAND_AND_COLLAPSE_AT_TOP)
                offset -= (endExpandedHeight - cellHeight) * ratio;
        }

        // scroll by whole pixels and carry the fractional rest to the next frame
        int offsetInt = (int) (offset - scrollRemainder);
        // Example: a target of 10.7 scrolls 10 and the total becomes 10. A next target of 15.2
        // gives (int) 5.2 = 5, so the total becomes 15.
        scrollRemainder += offsetInt;
        listView.scrollListBy(offsetInt);
    }

    private enum ExpandMode {
        EXPAND, COLLAPSE, EXPAND_AND_COLLAPSE_AT_BOTTOM, EXPAND_AND_COLLAPSE_AT_TOP
    }
}
