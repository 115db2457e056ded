/*
 * Builds a dialog that lists every channel in expandable groups, ordered as follows: all channels;
 * then playable, favorites, HD, 4K, PLTV and PVR groups when they have members; then genre and
 * language sections, each under a title group. onCreateDialog reads the view mode and the saved
 * group and child positions from the arguments written by newInstance, builds the whole group list
 * from one copy of the registry's channels, and hands that same list to the adapter. Click
 * handlers look up their listener on every click, so a listener that appears later is still
 * reached. The expand handler keeps at most one group open by collapsing the last expanded one.
 */
package app.channels;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ScrollDividerFragment;
import app.session.ChannelRegistry2;
import app.util2.FileLogger;

import tv.perception.android.model.Category;
import tv.perception.android.model.Channel;
import tv.perception.android.views.AnimatedExpandableListView;
import tv.perception.clients.mobile.android.R;

/**
 * The superclass supplies bindDividers, scrollListener and createDialogBuilder, which this class
 * uses to build its view and dialog.
 */
public class CategoryChannelDialog extends ScrollDividerFragment
{
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null and resolveCategoryListener falls through to its no-op.
     */
    private CategorySelectionListener mCategoryListener;
    /**
     * Like mCategoryListener this comes from the activity, but it is checked only after the target
     * fragment, so a target fragment listener wins.
     */
    private CategoryChannelListener mChannelListener;
    private ChannelExpandableAdapter mAdapter;
    private AnimatedExpandableListView mExpandableList;
    private ChannelListAdapter.ViewMode mListType;
    /**
     * -1 means nothing is selected; onCreateDialog replaces these three fields with the argument
     * values when arguments exist.
     */
    private int mGroupPosition = -1;
    private int mChildPosition = -1;
    /**
     * Remembers the group that was expanded last, so the expand listener can collapse it when
     * another group opens.
     */
    private int mLastGroupPosition = -1;

    /**
     * Tries the target fragment, then the activity listener from onAttach, then the parent
     * fragment, and falls back to a no-op, so callers never need a null check.
     */
    private CategoryChannelListener resolveChannelListener()
    {
        if (getTargetFragment() != null && getTargetFragment() instanceof CategoryChannelListener)
            return (CategoryChannelListener) getTargetFragment();

        if (mChannelListener != null)
            return mChannelListener;

        if (getParentFragment() != null && getParentFragment() instanceof CategoryChannelListener)
            return (CategoryChannelListener) getParentFragment();

        return CategoryChannelDialog::ignoreChannelSelection;
    }

    /**
     * Same order as resolveChannelListener except that the parent fragment is not consulted; a
     * parent that only implements CategorySelectionListener is never called.
     */
    private CategorySelectionListener resolveCategoryListener()
    {
        if (getTargetFragment() != null && getTargetFragment() instanceof CategorySelectionListener)
            return (CategorySelectionListener) getTargetFragment();

        if (mCategoryListener != null)
            return mCategoryListener;

        return CategoryChannelDialog::ignoreCategorySelection;
    }

    /**
     * Tells filterChannelsByType whether to compare a channel's genre id or its language id.
     */
    public enum CategoryType
    {
        GENRE,
        LANGUAGE
    }

    /**
     * The view mode is stored by its ordinal and read back through values() in onCreateDialog, so
     * reordering ViewMode constants between save and restore would select a different mode. The
     * target fragment is registered with request code 0 and may be null.
     */
    public static CategoryChannelDialog newInstance(Fragment targetFragment, ChannelListAdapter.ViewMode listType, int groupPosition, int childPosition, int lastGroupPosition)
    {
        CategoryChannelDialog dialog = new CategoryChannelDialog();

        //Supply list type and positions as arguments
        Bundle args = new Bundle();
        args.putInt("tv.perception.android.EXTRA_CHANNEL_LIST_TYPE", listType.ordinal());
        args.putInt("tv.perception.android.EXTRA_GROUP_POSITION", groupPosition);
        args.putInt("tv.perception.android.EXTRA_CHILD_POSITION", childPosition);
        args.putInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION", lastGroupPosition);
        dialog.setArguments(args);
        dialog.setTargetFragment(targetFragment, 0);

        return dialog;
    }

    /**
     * Convenience overload with no target fragment; listeners then come from the activity or the
     * parent fragment.
     */
    public static CategoryChannelDialog newInstance(ChannelListAdapter.ViewMode listType, int groupPosition, int childPosition, int lastGroupPosition)
    {
        return newInstance(null, listType, groupPosition, childPosition, lastGroupPosition);
    }

    /**
     * Both casts share one try block: if the activity lacks CategoryChannelListener neither field
     * is set, and if it has only that interface mChannelListener is set while mCategoryListener
     * stays null. Either way the failure is only logged.
     */
    @Override public void onAttach(Context context)
    {
        super.onAttach(context);

        //Activities containing this fragment must implement interfaces
        try
        {
            mChannelListener = (CategoryChannelListener) context;
            mCategoryListener = (CategorySelectionListener) context;
        }
        catch (ClassCastException e)
        {
            FileLogger.log(context.toString() + " is not implementing CategoryChannelSelected and/or CategorySelected");
        }
    }

    public void initViews(View view)
    {
        bindDividers(view);
    }

    public void setScrollListener(ListView listView)
    {
        listView.setOnScrollListener(scrollListener);
    }

    //<editor-fold desc="Overridden Methods">
    /**
     * Build a dialog listing the channels grouped by category
     */
    @Override public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Inflated with a null root because the AlertDialog becomes its parent through setView.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.expandable_list_category_layout, null);
        initViews(contentView);

        // Without arguments mListType stays null and all positions stay -1, so no selection is
        // restored.
        if (getArguments() != null)
        {
            mListType = ChannelListAdapter.ViewMode.values()[getArguments().getInt("tv.perception.android.EXTRA_CHANNEL_LIST_TYPE")];
            mGroupPosition = getArguments().getInt("tv.perception.android.EXTRA_GROUP_POSITION");
            mChildPosition = getArguments().getInt("tv.perception.android.EXTRA_CHILD_POSITION");
            mLastGroupPosition = getArguments().getInt("tv.perception.android.EXTRA_LAST_GROUP_POSITION");
        }

        //Build the dialog itself
        AlertDialog.Builder builder = createDialogBuilder();
        builder.setView(contentView);

        //Add channel groups (Genres, Language, All, etc.)
        List<ChannelExpandableAdapter.GroupItem> channelGroupList = new ArrayList<>();
        // All later groups hold references to Channel objects from this one copy, and every
        // filtered group keeps its channels in this list's order.
        ArrayList<Channel> allChannels = ChannelRegistry2.getChannelCopies();

        Category item = new Category();
        item.setName(getString(R.string.AllTVChannels));
        item.setTag("EXTRA_CATEGORY_ALL");
        ChannelExpandableAdapter.GroupItem channelGroup = new ChannelExpandableAdapter.GroupItem();
        channelGroup.item = item;
        channelGroup.channels = allChannels;
        channelGroupList.add(channelGroup);

        // A group needs both the registry flag and at least one matching channel; filterChannels
        // returns null for a missing or empty id list, which the null check below handles.
        if (ChannelRegistry2.hasPlayableChannels())
        {
            item = new Category();
            item.setName(getString(R.string.PlayableChannels));
            item.setTag("EXTRA_CATEGORY_PLAYABLE");
            List<Channel> channelList = filterChannels(ChannelRegistry2.getPlayableChannelIds(), allChannels);

            if (channelList != null && channelList.size() > 0)
            {
                channelGroup = new ChannelExpandableAdapter.GroupItem();
                channelGroup.item = item;
                channelGroup.channels = channelList;
                channelGroupList.add(channelGroup);
            }
        }

        // Favorites has no registry flag check and appears whenever at least one favorite id
        // matches a channel.
        item = new Category();
        item.setName(getString(R.string.Favorites));
        item.setTag("EXTRA_CATEGORY_FAVORITES");
        List<Channel> channelList = filterChannels(ChannelRegistry2.getFavoriteChannelIds(), allChannels);

        if (channelList != null && channelList.size() > 0)
        {
            channelGroup = new ChannelExpandableAdapter.GroupItem();
            channelGroup.item = item;
            channelGroup.channels = channelList;
            channelGroupList.add(channelGroup);
        }

        if (ChannelRegistry2.hasHdChannels())
        {
            item = new Category();
            item.setName("HD");
            item.setTag("EXTRA_CATEGORY_HD");
            channelList = filterChannels(ChannelRegistry2.getHdChannelIds(), allChannels);

            if (channelList != null && channelList.size() > 0)
            {
                channelGroup = new ChannelExpandableAdapter.GroupItem();
                channelGroup.item = item;
                channelGroup.channels = channelList;
                channelGroupList.add(channelGroup);
            }
        }

        if (ChannelRegistry2.hasFourKChannels())
        {
            item = new Category();
            item.setName("4K");
            item.setTag("EXTRA_CATEGORY_4K");
            channelList = filterChannels(ChannelRegistry2.getFourKChannelIds(), allChannels);

            if (channelList != null && channelList.size() > 0)
            {
                channelGroup = new ChannelExpandableAdapter.GroupItem();
                channelGroup.item = item;
                channelGroup.channels = channelList;
                channelGroupList.add(channelGroup);
            }
        }

        if (ChannelRegistry2.hasPltvChannels())
        {
            item = new Category();
            item.setName(getString(R.string.PltvTitle));
            item.setTag("EXTRA_CATEGORY_PLTV");
            channelList = filterChannels(ChannelRegistry2.getPltvChannelIds(), allChannels);

            if (channelList != null && channelList.size() > 0)
            {
                channelGroup = new ChannelExpandableAdapter.GroupItem();
                channelGroup.item = item;
                channelGroup.channels = channelList;
                channelGroupList.add(channelGroup);
            }
        }

        if (ChannelRegistry2.hasPvrChannels())
        {
            item = new Category();
            item.setName(getString(R.string.Pvr));
            item.setTag("EXTRA_CATEGORY_PVR");
            channelList = filterChannels(ChannelRegistry2.getPvrChannelIds(), allChannels);

            if (channelList != null && channelList.size() > 0)
            {
                channelGroup = new ChannelExpandableAdapter.GroupItem();
                channelGroup.item = item;
                channelGroup.channels = channelList;
                channelGroupList.add(channelGroup);
            }
        }

        //Add genres
        if (ChannelRegistry2.getGenres() != null && ChannelRegistry2.getGenres().size() > 1)
        {
            channelGroup = new ChannelExpandableAdapter.GroupItem();
            channelGroup.item = getString(R.string.Genres);
            channelGroupList.add(channelGroup);

            for (Category genre : ChannelRegistry2.getGenres())
            {
                channelList = filterChannelsByType(genre.getId(), allChannels, CategoryType.GENRE);

                if (channelList != null && channelList.size() > 0)
                {
                    channelGroup = new ChannelExpandableAdapter.GroupItem();
                    channelGroup.item = genre;
                    channelGroup.channels = channelList;
                    channelGroupList.add(channelGroup);
                }
            }
        }

        //Add languages
        if (ChannelRegistry2.getLanguages() != null && ChannelRegistry2.getLanguages().size() > 1)
        {
            channelGroup = new ChannelExpandableAdapter.GroupItem();
            channelGroup.item = getString(R.string.Languages);
            channelGroupList.add(channelGroup);

            for (Category language : ChannelRegistry2.getLanguages())
            {
                channelList = filterChannelsByType(language.getId(), allChannels, CategoryType.LANGUAGE);

                if (channelList != null && channelList.size() > 0)
                {
                    channelGroup = new ChannelExpandableAdapter.GroupItem();
                    channelGroup.item = language;
                    channelGroup.channels = channelList;
                    channelGroupList.add(channelGroup);
                }
            }
        }

        //Channels adapter
        mAdapter = new ChannelExpandableAdapter(requireActivity(), mListType, mGroupPosition, mChildPosition);
        // channelGroupList is kept as a local and reused by the child click handler, so adapter
        // group positions index straight into it.
        mAdapter.setGroups(channelGroupList);

        //Update scroll listener with the scrollbar view
        mExpandableList = contentView.findViewById(R.id.expandableListView);
        setScrollListener(mExpandableList);

        mExpandableList.setAdapter(mAdapter);
        mExpandableList.setDivider(null);
        mExpandableList.setSaveEnabled(true);
        mExpandableList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The expand listener is registered further down, so this restore does not go through it
        // and mLastGroupPosition keeps its argument value.
        if (mGroupPosition != -1 && mChildPosition != -1)
        {
            mExpandableList.expandGroup(mGroupPosition);
            mExpandableList.setSelectedChild(mGroupPosition, mChildPosition, true);
        }

        // Returning true consumes the click so the list's own toggle does not run on top of the
        // animated one; the category listener fires only when a group opens, not when it closes.
        mExpandableList.setOnGroupClickListener((parent, v, groupPosition, id) ->
        {
            if (mExpandableList.isGroupExpanded(groupPosition))
                mExpandableList.collapseGroupWithAnimation(groupPosition);
            else
            {
                mExpandableList.expandGroupWithAnimation(groupPosition);
                resolveCategoryListener().onCategorySelected(groupPosition);
            }

            return true;
        });

        // The channel is notified and the dialog dismissed only when the group is already
        // expanded; a click on a collapsed group's row just expands it.
        mExpandableList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) ->
        {
            if (mExpandableList.isGroupExpanded(groupPosition))
            {
                //noinspection ConstantConditions
                resolveChannelListener()
                        .onChannelSelected(channelGroupList.get(groupPosition).channels
                                .get(childPosition), groupPosition, childPosition);
                dismiss();
            }
            else
                mExpandableList.expandGroupWithAnimation(groupPosition);
            return false;
        });

        // After the old group collapses, the rows above a later group shrink, so the list is
        // repositioned to keep the newly opened group in view. For example, with last group 2, new
        // group 5, row height 100, first visible position 4, group 2 at flat position 2 and first
        // row top -30: visibleChildCount is 2, offsetHeight is (5 - 2) * 100 = 300 and
        // needToScroll is 270. The math treats every row as having the height of the first visible
        // row.
        mExpandableList.setOnGroupExpandListener(groupPosition ->
        {
            //Collapse the previously expanded group and keep the newly expanded one in place
            if (mLastGroupPosition != -1 && mLastGroupPosition != groupPosition && mExpandableList.isGroupExpanded(mLastGroupPosition))
            {
                mExpandableList.collapseGroup(mLastGroupPosition);
                if (groupPosition > mLastGroupPosition)
                {
                    View itemView = mExpandableList.getChildAt(0);

                    int flatPosition = mExpandableList.getFlatListPosition(AnimatedExpandableListView.getPackedPositionForGroup(mLastGroupPosition));
                    int itemHeight = itemView.getHeight();
                    int visibleChildCount = mExpandableList.getFirstVisiblePosition() - flatPosition;
                    int offsetHeight = (groupPosition - visibleChildCount) * itemHeight;
                    int needToScroll = offsetHeight + itemView.getTop();

                    // Using groupPosition as a flat position holds because the group before it has
                    // just been collapsed, leaving only collapsed groups above it.
                    mExpandableList.setSelectionFromTop(groupPosition, needToScroll);
                }
            }

            // Updated on every expand, including the first one and ones with no earlier group to
            // collapse.
            mLastGroupPosition = groupPosition;
        });

        //Create dialog
        //noinspection ConstantConditions
        builder.setTitle(requireContext().getString(R.string.TvChannels))
                .setNegativeButton(requireContext().getString(R.string.Cancel), null);

        return builder.create();
    }
    //</editor-fold>

    private static List<Channel> filterChannels(List<Integer> channelIds, List<Channel> allChannels)
    {
        if (channelIds == null || channelIds.size() == 0)
            return null;

        List<Channel> filtered = new ArrayList<>();

        for (Channel item : allChannels)
            if (channelIds.contains(item.getId()))
                filtered.add(item);

        return filtered;
    }

    /**
     * Never returns null; the result is empty when no channel's genre or language id equals
     * groupId.
     */
    private static List<Channel> filterChannelsByType(int groupId, List<Channel> allChannels, CategoryType type)
    {
        List<Channel> filtered = new ArrayList<>();

        for (Channel channel : allChannels)
            switch (type)
        {
            case GENRE: if (channel.getGenreId() == groupId) filtered.add(channel); break;
            case LANGUAGE: if (channel.getLanguageId() == groupId) filtered.add(channel); break;
        }

        return filtered;
    }

    public interface CategorySelectionListener
    {
        /**
         * groupPosition is the index in the dialog's group list, counting the All, special and
         * title groups.
         */
        void onCategorySelected(int groupPosition);
    }

    public interface CategoryChannelListener
    {
        /**
         * The positions are the dialog's group and child indexes; passing them back to newInstance
         * restores the selection.
         */
        void onChannelSelected(Channel selectedChannel, int groupPosition, int childPosition);
    }

    //<editor-fold desc="Dummy listeners">
    private static void ignoreChannelSelection(Channel selectedChannel, int groupPosition, int childPosition) {}
    /**
     * Referenced as method references by the resolve methods, so a missing listener turns a click
     * into a no-op.
     */
    private static void ignoreCategorySelection(int groupPosition) {}
    //</editor-fold>
}
