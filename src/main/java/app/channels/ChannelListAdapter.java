/*
 * Binds a list of channels to rows whose layout and behaviour depend on a fixed ViewMode. TV mode
 * uses a player row layout showing the current programme title from the EPG cache, and TV and
 * RADIO highlight a selected row. NORMAL_TV adds a watch button that plays the channel or asks for
 * a password first. NORMAL_RADIO adds a favorite checkbox that writes through to the registry. A
 * ViewHolder stored in each row's tag caches the looked-up views, and selectedPosition, set from
 * outside, drives the highlight and the position number.
 */
package app.channels;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.Glide;
import java.util.Collection;
import java.util.List;

import app.session.ChannelRegistry;
import app.session.ChannelRegistry2;
import app.session.EpgCache;

import app.dialog.MessageDialogFragment;

import app.util2.UiHelper;

import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

public class ChannelListAdapter extends ArrayAdapter<Channel>
{
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private ViewMode mode;
    /**
     * -1 means no selection; setSelectedPosition changes it and redraws all rows.
     */
    private int selectedPosition = -1;

    public enum ViewMode
    {
        NORMAL_TV,
        NORMAL_RADIO,
        TV,
        RADIO,
        SELECT_REMINDER,
        SELECT_PVR,
        SELECT_TV_GROUP,
        SELECT_RADIO_GROUP
    }

    public ChannelListAdapter(AppCompatActivity activity, List<Channel> channels, ViewMode mode)
    {
        super(activity, 0, channels);
        this.activity = activity;
        this.mode = mode;

        inflater = LayoutInflater.from(getContext());
    }

    private void playChannel(Channel channel, View selectedView)
    {
        // Protected channels open a message dialog carrying a flag to open the player afterwards
        // instead of starting playback directly.
        if (channel.needsPassword())
        {
            Bundle args = new Bundle();
            args.putBoolean("extra_channelOpenPlayer", true);

            MessageDialogFragment.showDialogWithBundle(activity.getSupportFragmentManager(), null, 501, null, null, channel, args);
        }
        else
        {
            PlayerController.openChannelWithView(activity, channel.getId(), 0L, null, true, PlayerController.OpenMode.FULLSCREEN, selectedView);
        }
    }

    private static void setChannelFavorite(Channel channel, CompoundButton button, boolean isChecked)
    {
        ChannelRegistry.setFavorite(channel.getId(), isChecked);
    }

    public int getSelectedChannelId()
    {
        // Returns 0 for no selection or a position outside the current items, such as after
        // replaceChannels shrank the list.
        return selectedPosition >= 0 && selectedPosition < getCount() ? getItem(selectedPosition).getId() : 0;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    /**
     * Clears and refills in place so the list keeps this adapter; selectedPosition is left
     * unchanged.
     */
    public void replaceChannels(Collection<Channel> channels)
    {
        clear();
        addAll(channels);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent)
    {
        View view;

        ViewHolder holder;
        // Recycled rows reuse their holder; this works because the mode never changes, so every
        // row has the same layout.
        if (convertView == null)
        {
            holder = new ViewHolder();
            if (mode == ViewMode.TV)
            {
                view = inflater.inflate(R.layout.list_item_channel_player, parent, false);

                // Only the player layout supplies subtitle and position, so these stay null in
                // other modes and are touched only in the TV branch.
                holder.subtitle = view.findViewById(R.id.Subtitle1);
                holder.position = view.findViewById(R.id.ChannelPositionNr);
            }
            else
            {
                view = inflater.inflate(R.layout.list_item_channel, parent, false);
            }

            holder.name = view.findViewById(R.id.ChannelText);
            holder.image = view.findViewById(R.id.ChannelImage);
            holder.favoriteBox = view.findViewById(R.id.favorite);

            if (mode == ViewMode.NORMAL_TV)
            {
                // watchIcon is looked up only in NORMAL_TV and is used only in that mode's branch
                // below.
                holder.watchIcon = view.findViewById(R.id.watchTV);

                holder.watchIcon.setImageResource(R.drawable.button_on_list_tv);
                ImageViewCompat.setImageTintList(holder.watchIcon, ColorStateList.valueOf(UiHelper.getColorAttr(R.attr.colorPrimary, getContext())));
            }
            else if (mode == ViewMode.NORMAL_RADIO)
            {
                holder.favoriteBox.setVisibility(View.VISIBLE);
            }
            else if (mode == ViewMode.RADIO)
            {
                holder.favoriteBox.setVisibility(View.GONE);
            }

            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder)convertView.getTag();
        }

        final Channel channel = getItem(position);
        String channelName = channel.getNameMedium(false);

        int resId = channel.getBestStreamResolutionIcon();
        if (resId != 0)
        {
            // When the channel has a resolution icon, its resource id is passed with the name and
            // a text color attribute to build the label.
            holder.name.setText(UiHelper.buildIconSpannable(getContext(), null, channelName + " @@", resId, UiHelper.getResourceIdAttr(R.attr.colorFontPrimary, getContext())));
        }
        else
        {
            holder.name.setText(channelName);
        }

        if (mode == ViewMode.NORMAL_TV)
        {
            if (channel.isPlayable())
            {
                holder.watchIcon.setVisibility(View.VISIBLE);
                holder.watchIcon.setOnClickListener(v -> playChannel(channel, v));
            }
            else
            {
                holder.watchIcon.setVisibility(View.GONE);
            }
        }
        else if (mode == ViewMode.NORMAL_RADIO)
        {
            holder.image.setVisibility(ChannelRegistry.hasAnyImages() ? View.VISIBLE : View.GONE);

            // Remove the old listener first to prevent it being called when the checked state is restored
            holder.favoriteBox.setOnCheckedChangeListener(null);

            holder.favoriteBox.setChecked(channel.isFavorite());
            holder.favoriteBox.setOnCheckedChangeListener((button, isChecked) -> setChannelFavorite(channel, button, isChecked));
        }
        else if (mode == ViewMode.TV)
        {
            // Looks up the programme airing now for this channel; a null result shows the no-data
            // text.
            Epg epg = EpgCache.getEpgAt(channel.getId(), System.currentTimeMillis());

            if (epg == null)
            {
                holder.subtitle.setText(getContext().getString(R.string.NoData));
            }
            else if (epg.isRestricted())
            {
                holder.subtitle.setText(R.string.ProtectedShowTitle);
            }
            else
            {
                holder.subtitle.setText(String.format("%s ", epg.getNameSingleLine()));
            }

            if (position == selectedPosition)
            {
                // Shows a 1-based number from the channel's registry index: index 0 displays "1",
                // with a right-to-left mark prepended by the helper.
                holder.position.setText(UiHelper.prependRtlMark(String.valueOf(ChannelRegistry2.getChannelIndex(channel.getId()) + 1)));
            }
            else
            {
                holder.position.setText("");
            }

            // Highlight the selected or focused row
            if (position == selectedPosition || view.isFocused())
            {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.skincolor80));
            }
            else
            {
                view.setBackgroundResource(0);
            }
        }
        else if (mode == ViewMode.RADIO)
        {
            holder.image.setVisibility(ChannelRegistry.hasAnyImages() ? View.VISIBLE : View.GONE);

            if (position == selectedPosition || view.isFocused())
            {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.skincolor80));
            }
            else
            {
                // RADIO restores the touch ripple background instead of clearing it as TV mode
                // does.
                view.setBackgroundResource(UiHelper.getResourceIdAttr(R.attr.selectableItemBackground, getContext()));
            }
        }

        if (holder.image.getVisibility() == View.VISIBLE)
        {
            // TV mode always asks for the dark image variant and passes true for the second flag
            // as well.
            String imageUrl = channel.getImageUrl(UiHelper.isDarkTheme(getContext()) || mode == ViewMode.TV, mode == ViewMode.TV);

            if (TextUtils.isEmpty(imageUrl) && (mode == ViewMode.RADIO || mode == ViewMode.NORMAL_RADIO))
            {
                // Cancels any pending Glide load on the recycled view so an earlier channel's
                // image cannot replace the radio placeholder.
                Glide.clear(holder.image);
                holder.image.setImageResource(R.drawable.ic_radio_list);
            }
            else
            {
                Glide.with(getContext()).load(imageUrl).into(holder.image);
            }
        }

        return view;
    }

    public void setSelectedPosition(int position)
    {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Filled once per inflated row; which fields are set depends on the adapter's mode.
     */
    private static class ViewHolder
    {
        private CheckBox favoriteBox;

        private ImageView image;
        private ImageView watchIcon;

        private TextView name;
        private TextView position;
        private TextView subtitle;
    }
}
