package tv.perception.android.views.bottomNavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

import app.bottomnav.BottomNavItemView;

/**
 * The app's bottom bar. Its children are BottomNavItemViews, added by the owner, which calls
 * refreshItems afterwards: the items are then laid out in one row of equal widths, and a tap on
 * an item selects it and reports its position to the listener. Positions are child indexes.
 */
public class BottomNavigationView extends ConstraintLayout {

    /**
     * Receives the tapped item and its position.
     */
    public interface OnNavigationChangeListener {
        void onNavigationChanged(View view, int position);
    }

    private final List<BottomNavItemView> items = new ArrayList<>();
    private OnNavigationChangeListener onNavigationChangeListener;
    /**
     * -1 while no item is selected. It is kept across refreshItems, so the same position stays
     * highlighted when the items are rebuilt.
     */
    private int selectedPosition = -1;

    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnNavigationChangeListener(OnNavigationChangeListener listener) {
        this.onNavigationChangeListener = listener;
    }

    /**
     * Picks up the current children: chains them from start to end with equal weights, each with
     * its title under its icon (a fifth of a phone's width holds no title beside the icon), hooks
     * up their clicks and shows the selected position on them. Children that are not
     * BottomNavItemViews are left as they are.
     */
    public void refreshItems() {
        items.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomNavItemView) {
                items.add((BottomNavItemView) child);
            }
        }

        for (int i = 0; i < items.size(); i++) {
            BottomNavItemView item = items.get(i);
            LayoutParams params = item.getLayoutParams() instanceof LayoutParams
                    ? (LayoutParams) item.getLayoutParams()
                    : new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.width = 0;
            params.startToStart = i == 0 ? LayoutParams.PARENT_ID : LayoutParams.UNSET;
            params.startToEnd = i == 0 ? LayoutParams.UNSET : items.get(i - 1).getId();
            params.endToEnd = i == items.size() - 1 ? LayoutParams.PARENT_ID : LayoutParams.UNSET;
            params.endToStart = i == items.size() - 1 ? LayoutParams.UNSET : items.get(i + 1).getId();
            params.topToTop = LayoutParams.PARENT_ID;
            params.bottomToBottom = LayoutParams.PARENT_ID;
            params.horizontalWeight = 1f;
            params.horizontalChainStyle = LayoutParams.CHAIN_SPREAD;
            // setLayoutParams resolves start and end for the layout direction.
            item.setLayoutParams(params);
            item.setIconPosition(2);

            final int position = i;
            item.setOnClickListener(v -> setSelectedPosition(position, true));
            item.setEnabled(isEnabled());
            item.setInitialState(position == selectedPosition);
        }
        requestLayout();
    }

    public int getNumberOfItems() {
        return items.size();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Highlights the item at position and dims the others. A position outside the items only
     * clears the highlight.
     *
     * @param notify whether the listener hears of it, as it does for a tap
     */
    public void setSelectedPosition(int position, boolean notify) {
        selectedPosition = position;
        for (int i = 0; i < items.size(); i++) {
            if (i == position) {
                items.get(i).activate();
            } else {
                items.get(i).deactivate();
            }
        }
        if (notify && onNavigationChangeListener != null && position >= 0 && position < items.size()) {
            onNavigationChangeListener.onNavigationChanged(items.get(position), position);
        }
    }

    /**
     * A disabled bar also disables its items, so they take no taps.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (BottomNavItemView item : items) {
            item.setEnabled(enabled);
        }
    }
}
