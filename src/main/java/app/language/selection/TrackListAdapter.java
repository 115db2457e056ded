/*
 * Renders a mixed list of headings, dividers and tracks, choosing each row's layout from the Java
 * type of its element. getItemViewType maps Integer to divider, String to section, AudioTrackEntry
 * to audio and SubtitleEntry to subtitles, using ItemType ordinals that also drive
 * getViewTypeCount and isEnabled, so only track rows can be clicked. Divider and section rows come
 * from shared view helpers. Track rows inflate one layout, cache its child views in a ViewHolder,
 * and fill radio state, name and indicator icons from an AudioTrack or Subtitle wrapper built
 * around the entry.
 */
package app.language.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import tv.perception.android.library.model.AudioTrackEntry;
import tv.perception.android.library.model.SubtitleEntry;
import tv.perception.android.model.AudioLanguageForStream;
import tv.perception.android.model.AudioTrack;
import tv.perception.android.model.Subtitle;
import tv.perception.android.views.DividerViews;
import tv.perception.android.views.SectionViews;
import tv.perception.clients.mobile.android.R;

/**
 * Custom adapter class for list view items for languages (audio tracks, subtitles) in the language
 * settings dialog.
 */
public class TrackListAdapter extends ArrayAdapter<Object>
{
    /**
     * Declaration order matters: ordinals 0 to 3 are the view type ids returned by
     * getItemViewType, counted by getViewTypeCount and used by the dialog to index values().
     */
    public enum ItemType
    {
        DIVIDER, SECTION, AUDIO_TRACK, SUBTITLES
    }

    // inflater used to create new views
    private final LayoutInflater inflater;

    /**
     * Passing 0 as the layout resource works because getView is overridden and never uses
     * ArrayAdapter's default text view.
     */
    public TrackListAdapter(Context context, ArrayList<Object> items)
    {
        super(context, 0, items);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Returning false makes ListView ask isEnabled for each row, which keeps dividers and
        // headings from being clicked or highlighted.
        return false;
    }

    @Override
    public int getItemViewType(int position)
    {
        final Object item = getItem(position);

        // The checks test the runtime class of each item, so the element's type and not its value
        // decides the row kind; an item of any other type yields -1.
        if (item instanceof Integer)
            return ItemType.DIVIDER.ordinal();
        else if (item instanceof String)
            return ItemType.SECTION.ordinal();
        else if (item instanceof AudioTrackEntry)
            return ItemType.AUDIO_TRACK.ordinal();
        else if (item instanceof SubtitleEntry)
            return ItemType.SUBTITLES.ordinal();
        else
            return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final int itemType = getItemViewType(position);

        View listItem = null;
        final Object item = getItem(position);

        if (itemType == ItemType.DIVIDER.ordinal())
        {
            // convertView is handed on so the helper can reuse a recycled divider view; ListView
            // only passes back views of the same view type.
            listItem = DividerViews.createDivider(getContext(), parent, convertView, true);
        }

        else if (itemType == ItemType.SECTION.ordinal())
        {
            // Headings are built from the String item by the shared section helper, which also
            // receives convertView for reuse.
            listItem = SectionViews.createSection(1,
                getContext(), false, convertView, parent, (String) item);
        }

        else
        {
            // Both track kinds inflate the same layout, so any recycled track row already carries
            // a ViewHolder tag.
            final ViewHolder holder;

            // create a new view and set its tag
            if (convertView == null)
            {
                listItem = inflater.inflate(R.layout.list_item_substream, parent, false);

                holder = new ViewHolder();

                ViewHolder.setRadioButton(holder, (RadioButton) listItem.findViewById(R.id.radioButton));
                // Making the radio button non-clickable lets the touch reach the list row, so
                // selection goes through the dialog's item click handler instead of toggling the
                // button on its own.
                ViewHolder.getRadioButton(holder).setClickable(false);

                ViewHolder.setLanguageName(holder, (TextView) listItem.findViewById(R.id.languageName));

                ViewHolder.setHearingImpaired(holder, listItem.findViewById(R.id.hearingImpaired));
                ViewHolder.setVisuallyImpaired(holder, listItem.findViewById(R.id.visuallyImpaired));
                ViewHolder.setDolbyIcon(holder, listItem.findViewById(R.id.icon_dolby));

                listItem.setTag(holder);
            }

            else
            {
                // A recycled row keeps the check state and icon visibility of whatever it showed
                // before, which is why each branch below sets every indicator explicitly.
                listItem = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            if (itemType == ItemType.AUDIO_TRACK.ordinal())
            {
                // The wrapper supplies the display name, the selected flag, the visually impaired
                // flag and the tag used for the Dolby icon.
                final AudioTrack audioTrack = new AudioTrack((AudioTrackEntry) item);

                // copy the id and the tag if the item already is an AudioTrack
                if (item instanceof AudioTrack)
                {
                    final AudioTrack cachedAudioTrack = (AudioTrack) item;
                    audioTrack.setAudioId(cachedAudioTrack.getAudioId());
                    audioTrack.setTag(cachedAudioTrack.getTag());
                }

                // fill the view with the data of the audio track
                ViewHolder.getRadioButton(holder).setChecked(audioTrack.isSelected());
                ViewHolder.getLanguageName(holder).setText(audioTrack.getName(getContext()));
                // The hearing impaired icon is always hidden for audio rows, just as the subtitle
                // branch always hides the visually impaired and Dolby icons.
                ViewHolder.getHearingImpaired(holder).setVisibility(View.GONE);
                ViewHolder.getVisuallyImpaired(holder).setVisibility(audioTrack.isVisuallyImpaired() ? View.VISIBLE : View.GONE);

                // show/hide the Dolby Digital icon depending on if the audio track is Dolby Digital
                if (audioTrack.getTag() instanceof AudioLanguageForStream)
                    ViewHolder.getDolbyIcon(holder).setVisibility(((AudioLanguageForStream) audioTrack.getTag()).isDolbyDigital() ? View.VISIBLE : View.GONE);
                else
                    ViewHolder.getDolbyIcon(holder).setVisibility(View.GONE);
            }

            else if (itemType == ItemType.SUBTITLES.ordinal())
            {
                final Subtitle subtitle = new Subtitle((SubtitleEntry) item);

                // fill the view with the data of the subtitles
                ViewHolder.getRadioButton(holder).setChecked(subtitle.isSelected());
                ViewHolder.getLanguageName(holder).setText(subtitle.getName(getContext()));
                ViewHolder.getHearingImpaired(holder).setVisibility(subtitle.isHearingImpaired() ? View.VISIBLE : View.GONE);
                ViewHolder.getVisuallyImpaired(holder).setVisibility(View.GONE);
                ViewHolder.getDolbyIcon(holder).setVisibility(View.GONE);
            }
        }

        return listItem;
    }

    @Override
    public int getViewTypeCount()
    {
        // Returns 4, one per ItemType constant, so each kind of row gets its own recycling pool.
        return ItemType.values().length;
    }

    @Override
    public boolean isEnabled(int position)
    {
        final int itemType = getItemViewType(position);
        // Only audio and subtitle rows are enabled; this is the per-row check that
        // areAllItemsEnabled returning false defers to.
        return itemType == ItemType.AUDIO_TRACK.ordinal() || itemType == ItemType.SUBTITLES.ordinal();
    }

    /**
     * ViewHolder that provides a layout for the items.
     */
    private static class ViewHolder
    {
        /**
         * Filled once when a track row is first inflated, so a reused row skips the findViewById
         * lookups.
         */
        private RadioButton radioButton;
        private TextView languageName;

        private View hearingImpaired;
        private View visuallyImpaired;
        private View dolbyIcon;

        /**
         * Static accessors read and write the holder's fields; getView sets all five before
         * storing the holder as the row's tag.
         */
        static View getDolbyIcon(ViewHolder holder) { return holder.dolbyIcon; }
        static View getHearingImpaired(ViewHolder holder) { return holder.hearingImpaired; }
        static TextView getLanguageName(ViewHolder holder) { return holder.languageName; }
        static RadioButton getRadioButton(ViewHolder holder) { return holder.radioButton; }
        static View getVisuallyImpaired(ViewHolder holder) { return holder.visuallyImpaired; }

        static void setDolbyIcon(ViewHolder holder, View dolbyIcon) { holder.dolbyIcon = dolbyIcon; }
        static void setHearingImpaired(ViewHolder holder, View hearingImpaired) { holder.hearingImpaired = hearingImpaired; }
        static void setLanguageName(ViewHolder holder, TextView languageName) { holder.languageName = languageName; }
        static void setRadioButton(ViewHolder holder, RadioButton radioButton) { holder.radioButton = radioButton; }
        static void setVisuallyImpaired(ViewHolder holder, View visuallyImpaired) { holder.visuallyImpaired = visuallyImpaired; }
    }
}
