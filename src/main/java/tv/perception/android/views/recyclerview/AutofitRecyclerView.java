package tv.perception.android.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid list that fits as many columns of the given width as its width allows. The span count of
 * its GridLayoutManager is set on every measure; with no column width set, the span count is left
 * as it is.
 */
public class AutofitRecyclerView extends RecyclerView {
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        this(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Width of one column in pixels, used from the next layout on.
     */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        LayoutManager layoutManager = getLayoutManager();
        if (columnWidth > 0 && layoutManager instanceof GridLayoutManager) {
            // For example, 1080 px of content width and 300 px columns give 3 columns. At least
            // one column is always kept.
            int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int spanCount = Math.max(1, available / columnWidth);
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            if (gridLayoutManager.getSpanCount() != spanCount) {
                gridLayoutManager.setSpanCount(spanCount);
            }
        }
    }
}
