/*
 * Shows a dialog listing the stream's audio and subtitle tracks as radio-button rows and applies
 * the row the user taps. show finds or creates the fragment by tag and displays it only when it is
 * not yet added and the manager has not saved its state. onCreateDialog builds a flat Object list
 * from StreamTrackSelector (heading strings, track entries and Integer divider markers) and hands
 * it to TrackListAdapter. onItemClick maps the tapped row back to its kind through the adapter's
 * view type, updates the selected flags of that kind, forwards the choice to StreamTrackSelector
 * and dismisses. The adapter field is set in onCreateDialog and read in onItemClick, so clicks
 * rely on that order.
 */
package app.language.selection;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ScrollDividerFragment;
import tv.perception.android.library.model.AudioTrackEntry;
import tv.perception.android.library.model.SubtitleEntry;
import tv.perception.clients.mobile.android.R;

/**
 * Gets its builder from ScrollDividerFragment.createDialogBuilder and acts as its own list item
 * click listener.
 */
public class LanguageSettingsDialog extends ScrollDividerFragment implements AdapterView.OnItemClickListener
{
    // tag of the dialog fragment
    private static final String FRAGMENT_TAG = "c";

    /**
     * Assigned when onCreateDialog builds the list and read by onItemClick to resolve the tapped
     * row; it stays null until the dialog has been created.
     */
    private TrackListAdapter adapter;

    public static void show(FragmentManager fm)
    {
        // Looking up by tag reuses an instance the fragment manager already holds, such as one
        // restored after recreation, instead of stacking a second dialog.
        LanguageSettingsDialog dialog = (LanguageSettingsDialog) fm.findFragmentByTag(FRAGMENT_TAG);

        if (dialog == null)
        {
            dialog = new LanguageSettingsDialog();
            dialog.setRetainInstance(false);
        }

        // Flushing pending transactions first makes isAdded reflect a show that was committed but
        // not yet run, so two quick calls do not add the dialog twice.
        fm.executePendingTransactions();

        // DialogFragment.show commits a transaction, which throws once the manager has saved its
        // state, so in that case the dialog is simply not shown.
        if (!dialog.isAdded() && !fm.isStateSaved())
            dialog.show(fm, FRAGMENT_TAG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The adapter reports view types as ItemType ordinals, so indexing values() turns the row
        // back into its enum constant.
        final TrackListAdapter.ItemType itemTypes[] = TrackListAdapter.ItemType.values();
        final TrackListAdapter.ItemType itemType = itemTypes[adapter.getItemViewType(position)];

        switch (itemType)
        {
            case AUDIO_TRACK:
                final AudioTrackEntry audioTrack = (AudioTrackEntry) adapter.getItem(position);
                // Only one audio track stays selected: the tapped entry is set first, then every
                // other audio row is cleared, while subtitle rows keep their flags.
                audioTrack.setSelected(true);

                // unselect all other audio tracks
                for (int i = 0; i < adapter.getCount(); i++)
                    if (position != i && adapter.getItemViewType(i) == TrackListAdapter.ItemType.AUDIO_TRACK.ordinal())
                        ((AudioTrackEntry) adapter.getItem(i)).setSelected(false);

                // refresh the list view
                adapter.notifyDataSetChanged();

                // select the audio track
                StreamTrackSelector.selectAudioTrack(audioTrack);

                break;

            case SUBTITLES:
                final SubtitleEntry subtitles = (SubtitleEntry) adapter.getItem(position);
                subtitles.setSelected(true);

                // unselect all other subtitles
                for (int i = 0; i < adapter.getCount(); i++)
                    if (position != i && adapter.getItemViewType(i) == TrackListAdapter.ItemType.SUBTITLES.ordinal())
                        ((SubtitleEntry) adapter.getItem(i)).setSelected(false);

                // refresh the list view
                adapter.notifyDataSetChanged();

                // select the subtitles
                StreamTrackSelector.selectSubtitles(subtitles);
                break;

            // Divider and section rows fall here; the adapter marks them as disabled.
            default:
                break;
        }

        // close the dialog
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final AlertDialog.Builder builder = createDialogBuilder();

        // create a list of tracks and their headings in the dialog
        final ArrayList<Object> items = new ArrayList<>();

        // only add audio tracks to the list when there is more than one audio track
        final List<AudioTrackEntry> audioTracks = StreamTrackSelector.getAudioTracks();

        // With a single track there is nothing to choose, so its heading and track are left out
        // entirely; if both kinds are left out the list is empty.
        if (audioTracks.size() > 1)
        {
            items.add(getString(R.string.AudioTracks));
            for (int i = 0; i < audioTracks.size(); i++)
            {
                items.add(audioTracks.get(i));

                // An Integer 0 marks a divider between consecutive tracks but not after the last
                // one; for 3 audio tracks the list gains heading, track, 0, track, 0, track, six
                // items.
                if (i < audioTracks.size() - 1)
                    items.add(0);
            }
        }

        // only add subtitles to the list when there is more than one subtitle track
        final List<SubtitleEntry> subtitles = StreamTrackSelector.getSubtitleTracks();

        if (subtitles.size() > 1)
        {
            items.add(getString(R.string.Subtitles));
            for (int i = 0; i < subtitles.size(); i++)
            {
                items.add(subtitles.get(i));

                if (i < subtitles.size() - 1)
                    items.add(0);
            }
        }

        builder.setTitle(R.string.ContentLanguageSettings);
        // A null listener makes Cancel just close the dialog without changing any track.
        builder.setNegativeButton(R.string.Cancel, null);

        final ViewGroup container = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.listview, null);

        // configure the list view for the dialog
        final ListView listView = container.findViewById(R.id.absListView);
        // Dividers are drawn as their own rows from the Integer items, so the list's built-in
        // divider height is set to zero.
        listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        listView.setDividerHeight(0);
        // The builder's context carries the dialog theme, so rows inflated by the adapter match
        // the dialog styling.
        listView.setAdapter(adapter = new TrackListAdapter(builder.getContext(), items));
        listView.setOnItemClickListener(this);

        // show the list view as content of the dialog
        builder.setView(container);

        return builder.create();
    }
}
