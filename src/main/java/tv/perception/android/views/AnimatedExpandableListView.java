package tv.perception.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list whose groups can open and close with a height animation. While a group
 * animates, its children are drawn as snapshots inside one placeholder row whose height grows or
 * shrinks; afterwards the real child rows are shown again. The adapter must extend
 * {@link AnimatedExpandableListAdapter} for the animated calls to animate.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    private static final int ANIMATION_DURATION = 300;

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
        } else {
            this.adapter = null;
        }
    }

    /**
     * Expands the group, animating its children in. A group whose row is at or below the bottom
     * edge opens without animation, as nothing of it would be seen.
     *
     * @return the result of {@link #expandGroup(int)}
     */
    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter == null) {
            return expandGroup(groupPos);
        }
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            int childIndex = groupFlatPos - getFirstVisiblePosition();
            if (childIndex < getChildCount()) {
                View v = getChildAt(childIndex);
                if (v != null && v.getBottom() >= getBottom()) {
                    return expandGroup(groupPos);
                }
            }
        }
        adapter.startExpandAnimation(groupPos, 0);
        return expandGroup(groupPos);
    }

    /**
     * Collapses the group, animating its children out. The group is really collapsed only when the
     * animation ends. A group not on screen, or at the bottom edge, collapses at once.
     *
     * @return whether the group is still expanded, which it is while the animation runs
     */
    public boolean collapseGroupWithAnimation(int groupPos) {
        if (adapter == null) {
            return collapseGroup(groupPos);
        }
        int groupFlatPos = getFlatListPosition(getPackedPositionForGroup(groupPos));
        if (groupFlatPos != -1) {
            int childIndex = groupFlatPos - getFirstVisiblePosition();
            if (childIndex >= 0 && childIndex < getChildCount()) {
                View v = getChildAt(childIndex);
                if (v.getBottom() >= getBottom()) {
                    return collapseGroup(groupPos);
                }
            } else {
                return collapseGroup(groupPos);
            }
        }

        // When the list is scrolled into this group's children, the animation starts at the first
        // visible child, so the rows above it do not jump.
        long packedPos = getExpandableListPosition(getFirstVisiblePosition());
        int firstChildPos = getPackedPositionChild(packedPos);
        int firstGroupPos = getPackedPositionGroup(packedPos);
        firstChildPos = firstChildPos == -1 || firstGroupPos != groupPos ? 0 : firstChildPos;

        adapter.startCollapseAnimation(groupPos, firstChildPos);
        adapter.notifyDataSetChanged();
        return isGroupExpanded(groupPos);
    }

    private static class GroupInfo {
        boolean animating = false;
        boolean expanding = false;
        int firstChildPosition;
        /**
         * Current height of the placeholder row, kept so a collapse can start from where an
         * expand stopped. -1 when unknown.
         */
        int dummyHeight = -1;
    }

    /**
     * Adapter for {@link AnimatedExpandableListView}. Subclasses give their children through
     * {@link #getRealChildView} and {@link #getRealChildrenCount}; the child methods of
     * BaseExpandableListAdapter are taken by the animation.
     */
    public abstract static class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private static final int STATE_IDLE = 0;
        private static final int STATE_EXPANDING = 1;
        private static final int STATE_COLLAPSING = 2;

        private final SparseArray<GroupInfo> groupInfo = new SparseArray<>();

        public int getRealChildType(int groupPosition, int childPosition) {
            return 0;
        }

        public int getRealChildTypeCount() {
            return 1;
        }

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        private GroupInfo getGroupInfo(int groupPosition) {
            GroupInfo info = groupInfo.get(groupPosition);
            if (info == null) {
                info = new GroupInfo();
                groupInfo.put(groupPosition, info);
            }
            return info;
        }

        private void startExpandAnimation(int groupPosition, int firstChildPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            info.animating = true;
            info.firstChildPosition = firstChildPosition;
            info.expanding = true;
        }

        private void startCollapseAnimation(int groupPosition, int firstChildPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            info.animating = true;
            info.firstChildPosition = firstChildPosition;
            info.expanding = false;
        }

        private void stopAnimation(int groupPosition) {
            getGroupInfo(groupPosition).animating = false;
        }

        /**
         * Type 0 is the placeholder row; the real child types follow it.
         */
        @Override
        public final int getChildType(int groupPosition, int childPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            if (info.animating) {
                return 0;
            }
            return getRealChildType(groupPosition, childPosition) + 1;
        }

        @Override
        public final int getChildTypeCount() {
            return getRealChildTypeCount() + 1;
        }

        /**
         * While animating, the group reports its children up to the placeholder row only.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            GroupInfo info = getGroupInfo(groupPosition);
            if (info.animating) {
                return info.firstChildPosition + 1;
            }
            return getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final GroupInfo info = getGroupInfo(groupPosition);
            if (!info.animating) {
                return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }

            if (!(convertView instanceof DummyView)) {
                convertView = new DummyView(parent.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }

            // Rows above the first animated child are already scrolled past and take no space.
            if (childPosition < info.firstChildPosition) {
                convertView.getLayoutParams().height = 0;
                return convertView;
            }

            final ExpandableListView listView = (ExpandableListView) parent;
            final DummyView dummyView = (DummyView) convertView;
            dummyView.clearViews();
            dummyView.setDivider(listView.getDivider(), parent.getMeasuredWidth(), listView.getDividerHeight());

            final int measureSpecW = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            final int measureSpecH = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            int totalHeight = 0;
            int clipHeight = parent.getHeight();
            final int len = getRealChildrenCount(groupPosition);
            for (int i = info.firstChildPosition; i < len; i++) {
                View childView = getRealChildView(groupPosition, i, i == len - 1, null, parent);

                ViewGroup.LayoutParams p = childView.getLayoutParams();
                if (p == null) {
                    p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                    childView.setLayoutParams(p);
                }
                int childHeightSpec = p.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY) : measureSpecH;
                childView.measure(measureSpecW, childHeightSpec);
                totalHeight += childView.getMeasuredHeight();
                dummyView.addFakeView(childView);

                // Children below the visible area are not drawn; their height is estimated from
                // the average of the measured ones.
                if (totalHeight >= clipHeight) {
                    int averageHeight = totalHeight / (i - info.firstChildPosition + 1);
                    totalHeight += (len - i - 1) * averageHeight;
                    break;
                }
            }

            Object tag = dummyView.getTag();
            int state = tag == null ? STATE_IDLE : (Integer) tag;

            if (info.expanding && state != STATE_EXPANDING) {
                ExpandAnimation animation = new ExpandAnimation(dummyView, 0, totalHeight, info);
                animation.setDuration(ANIMATION_DURATION);
                animation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        stopAnimation(groupPosition);
                        notifyDataSetChanged();
                        dummyView.setTag(STATE_IDLE);
                    }
                });
                dummyView.startAnimation(animation);
                dummyView.setTag(STATE_EXPANDING);
            } else if (!info.expanding && state != STATE_COLLAPSING) {
                if (info.dummyHeight == -1) {
                    info.dummyHeight = totalHeight;
                }
                ExpandAnimation animation = new ExpandAnimation(dummyView, info.dummyHeight, 0, info);
                animation.setDuration(ANIMATION_DURATION);
                animation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        stopAnimation(groupPosition);
                        listView.collapseGroup(groupPosition);
                        notifyDataSetChanged();
                        info.dummyHeight = -1;
                        dummyView.setTag(STATE_IDLE);
                    }
                });
                dummyView.startAnimation(animation);
                dummyView.setTag(STATE_COLLAPSING);
            }

            return convertView;
        }
    }

    private abstract static class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Placeholder row that draws the given child views one below the other, with the list's
     * divider between them.
     */
    private static class DummyView extends View {
        private final List<View> views = new ArrayList<>();
        private Drawable divider;
        private int dividerWidth;
        private int dividerHeight;

        DummyView(Context context) {
            super(context);
        }

        void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
            if (divider != null) {
                this.divider = divider;
                this.dividerWidth = dividerWidth;
                this.dividerHeight = dividerHeight;
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }
        }

        void addFakeView(View childView) {
            childView.layout(0, 0, getWidth(), childView.getMeasuredHeight());
            views.add(childView);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            for (View v : views) {
                v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
            }
        }

        void clearViews() {
            views.clear();
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            canvas.save();
            if (divider != null) {
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }
            for (View v : views) {
                canvas.save();
                canvas.clipRect(0, 0, getWidth(), v.getMeasuredHeight());
                v.draw(canvas);
                canvas.restore();

                if (divider != null) {
                    divider.draw(canvas);
                    canvas.translate(0, dividerHeight);
                }
                canvas.translate(0, v.getMeasuredHeight());
            }
            canvas.restore();
        }
    }

    /**
     * Changes the placeholder row's height from baseHeight to targetHeight.
     */
    private static class ExpandAnimation extends Animation {
        private final int baseHeight;
        private final int delta;
        private final View view;
        private final GroupInfo groupInfo;

        private ExpandAnimation(View v, int startHeight, int endHeight, GroupInfo info) {
            baseHeight = startHeight;
            delta = endHeight - startHeight;
            view = v;
            groupInfo = info;

            view.getLayoutParams().height = startHeight;
            view.requestLayout();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int height = interpolatedTime < 1.0f ? baseHeight + (int) (delta * interpolatedTime) : baseHeight + delta;
            view.getLayoutParams().height = height;
            groupInfo.dummyHeight = height;
            view.requestLayout();
        }
    }
}
