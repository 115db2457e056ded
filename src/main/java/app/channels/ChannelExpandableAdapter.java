/*
 * Feeds an animated expandable list with channel groups. Each group entry wraps either a String,
 * shown as a disabled section title, or a Category, shown as an expandable row with an arrow, and
 * holds the channels shown as its children. setGroups must supply the list before the view asks
 * for counts, because groups starts out null. Child rows show a name, a resolution icon and a
 * logo, dim channels without PVR in the PVR selection mode, and can mark one group/child pair as
 * selected.
 */
package app.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import app.util2.UiHelper;

import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.views.AnimatedExpandableListView;
import tv.perception.clients.mobile.android.R;

@SuppressWarnings("unchecked")
public class ChannelExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Set only by setGroups. Positions in this list also serve as the group ids, since
     * hasStableIds reports false.
     */
    private List<GroupItem> groups;
    private LayoutInflater inflater;
    private ChannelListAdapter.ViewMode displayMode;

    /**
     * Both must be non-null before getRealChildView touches row backgrounds. With either one null,
     * recycled rows keep whatever background they already had.
     */
    private Integer selectedGroup;
    private Integer selectedChild;


    public ChannelExpandableAdapter(Context context, ChannelListAdapter.ViewMode displayMode, Integer selectedGroup, Integer selectedChild) {
        this.inflater = LayoutInflater.from(context);
        this.displayMode = displayMode;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False tells the list that some rows can be disabled, which matches the section headers
        // switched off in getGroupView.
        return false;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Type numbers must stay within 0..getGroupTypeCount()-1 so the list recycles views per type:
     * 1 for a String section title, 2 for a Category, 0 for anything else.
     */
    @Override
    public int getGroupType(int groupPosition) {
        if (getGroup(groupPosition).item instanceof String) {
            return 1;
        }
        if (getGroup(groupPosition).item instanceof Category) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v;
        GroupItem groupItem = getGroup(groupPosition);
        if (getGroupType(groupPosition) == 1) {
            SectionHolder sectionHolder;
            if (convertView == null) {
                v = inflater.inflate(R.layout.expandable_list_section, parent, false);
                sectionHolder = new SectionHolder();
                sectionHolder.title = v.findViewById(R.id.sectionTitle);
                v.setTag(sectionHolder);
            } else {
                v = convertView;
                sectionHolder = (SectionHolder) v.getTag();
            }
            // Section titles are disabled so they act as non-interactive headings.
            v.setEnabled(false);
            sectionHolder.title.setText(groupItem.item.toString());
        } else if (getGroupType(groupPosition) == 2) {
            CategoryHolder categoryHolder;
            // A recycled view without a holder tag cannot be reused as a category row, so it is
            // dropped and a fresh one is inflated.
            if (convertView != null && convertView.getTag() == null) {
                convertView = null;
            }
            if (convertView == null) {
                v = inflater.inflate(R.layout.expandable_list_category_item, parent, false);
                categoryHolder = new CategoryHolder();
                categoryHolder.indicator = v.findViewById(R.id.groupIndicatorImage);
                categoryHolder.label = v.findViewById(R.id.categoryTextView);
                v.setTag(categoryHolder);
            } else {
                v = convertView;
                categoryHolder = (CategoryHolder) v.getTag();
            }
            // The arrow follows isExpanded on every bind, because a recycled row may still show
            // the opposite state.
            categoryHolder.indicator.setImageResource(isExpanded ? R.drawable.ic_expand_less_black : R.drawable.ic_expand_more_black);
            categoryHolder.label.setText(((Category) groupItem.item).getName());
            v.setEnabled(true);
        } else {
            // Groups of type 0 get no layout of their own. The recycled view passed in is handed
            // back unchanged, and it may be null.
            v = convertView;
        }
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        View v;
        final Channel channel = getChild(groupPosition, childPosition);
        ChannelHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ChannelHolder();
            v = inflater.inflate(R.layout.expandable_list_item_channel, parent, false);
            itemHolder.name = v.findViewById(R.id.ChannelText);
            itemHolder.logo = v.findViewById(R.id.ChannelImage);
            v.setTag(itemHolder);
        } else {
            v = convertView;
            itemHolder = (ChannelHolder) v.getTag();
        }

        itemHolder.name.setText(channel.getNameMedium(false));
        UiHelper.setStartDrawableTintedToText(itemHolder.name, channel.getBestStreamResolutionIcon());
        Glide.with(parent.getContext()).load(channel.getImageUrl(UiHelper.isDarkTheme(v.getContext()), false)).into(itemHolder.logo);

        // In PVR selection mode, channels without PVR are drawn at 30% opacity. Others are set
        // back to full opacity because rows are recycled.
        if (displayMode == ChannelListAdapter.ViewMode.SELECT_PVR) {
            itemHolder.name.setAlpha(channel.isPvrEnabled() ? 1f : 0.3f);
            itemHolder.logo.setAlpha(!channel.isPvrEnabled() ? 0.3f : 1f);
        }
        // Example: with selectedGroup 1 and selectedChild 2, row (1,2) gets the selection colour
        // and every other row gets the standard selectable background. The Integers are unboxed
        // for the comparison.
        if (!(selectedGroup == null || selectedChild == null)) {
                if (groupPosition == selectedGroup && childPosition == selectedChild) {
                    v.setBackgroundColor(UiHelper.getColorAttr(R.attr.colorBackgroundItemSelection, parent.getContext()));
                } else {
                    v.setBackgroundResource(UiHelper.getResourceIdAttr(android.R.attr.selectableItemBackground, parent.getContext()));
                }
        }
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A null channel list counts as zero children.
        if (groups.get(groupPosition).channels != null) {
            return groups.get(groupPosition).channels.size();
        }
        return 0;
    }

    @Override
    public Channel getChild(int groupPosition, int childPosition) {
        if (groups.get(groupPosition).channels != null) {
            return groups.get(groupPosition).channels.get(childPosition);
        }
        return null;
    }

    @Override
    public GroupItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Only replaces the list reference. It does not call notifyDataSetChanged itself.
     */
    public void setGroups(List<GroupItem> groups) {
        this.groups = groups;
    }

    private static class SectionHolder {
        TextView title;
    }

    private static class CategoryHolder {
        TextView label;
        ImageView indicator;
    }

    private static class ChannelHolder {
        TextView name;
        ImageView logo;
    }

    /**
     * One group entry: item decides the row type in getGroupType, and channels supplies the
     * children and starts out empty.
     */
    public static class GroupItem {
        Object item;
        List<Channel> channels = new ArrayList<>();
    }
}
