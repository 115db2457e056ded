/*
 * Shows a dialog listing the user's albums as checkable rows, plus one final row for creating a
 * new album, all for one recording. The recording arrives through the fragment arguments, and
 * onCreate hands it to reloadAlbums. reloadAlbums builds the album list from UserSession and
 * appends a placeholder. onCreateDialog then wraps that list in an adapter that reads the albums
 * field on every call. Ticking or unticking a row, or tapping the last row, goes straight to the
 * listener, which onAttach binds and onDetach clears. The dialog itself changes no album data.
 */
package app.recording.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.dialog.ScrollDividerFragment;
import app.session.UserSession;
import app.util2.UiHelper;

import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.views.CheckableItemViews;
import tv.perception.clients.mobile.android.R;

public class AlbumPickerDialog extends ScrollDividerFragment {

    public static final String TAG = "d";
    private PvrRecording recording;
    private AlbumMembershipListener listener;
    private ArrayList<Object> albums;
    private ArrayAdapter<Object> adapter;

    /**
     * The recording is stored in the arguments Bundle under the key onCreate reads, so a recreated
     * fragment gets the same recording back.
     */
    public static AlbumPickerDialog newInstance(final PvrRecording recording) {
        final AlbumPickerDialog dialog = new AlbumPickerDialog();
        final Bundle arguments = new Bundle();
        arguments.putSerializable("tv.perception.android.EXTRA_RECORDING", recording);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If getParentFragment() implements the listener, it takes precedence. Otherwise the
        // context must implement it, or the cast throws ClassCastException.
        if (getParentFragment() instanceof AlbumMembershipListener) {
            this.listener = (AlbumMembershipListener) getParentFragment();
        } else {
            this.listener = (AlbumMembershipListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        // Arguments are read without a null check, so the dialog must have been created through
        // newInstance.
        reloadAlbums((PvrRecording) arguments.getSerializable("tv.perception.android.EXTRA_RECORDING"));
    }

    /**
     * Reload all albums in the adapter. Call {@code notifyDataSetChanged} on the adapter.
     *
     * @param recording The recording for which to reload albums.
     */
    public void reloadAlbums(final PvrRecording recording) {
        // Replaces the list object rather than clearing it. The adapter's getCount and getItem
        // read this field, not the list passed to its constructor, so they see the new list.
        this.recording = recording;
        this.albums = new ArrayList<>();
        this.albums.addAll(UserSession.getAlbumList());
        // The placeholder is not a PvrAlbum, so getItemViewType gives it type 1 and it renders as
        // the new-album row. For example, 3 albums give a size of 4: positions 0 to 2 are album
        // rows and position 3 is the new-album row.
        this.albums.add(new Object());

        // Notify the adapter if it is already displayed.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        final ListView albumView = view.findViewById(R.id.listview);
        // The list passed here is only the initial backing list. The overrides below take count
        // and items from the albums field instead.
        this.adapter =
                new ArrayAdapter<Object>(getContext(), R.layout.list_item_checkable, this.albums) {

                    // Tells the listener to create an album for the recording currently shown. The
                    // picker does not refresh itself; reloadAlbums must be called for a new album
                    // to appear.
                    private void onNewAlbumClicked(final View view) {
                        AlbumPickerDialog.this.listener.newAlbum(AlbumPickerDialog.this.recording);
                    }

                    // The click has already toggled the CheckBox when this runs, so checked means
                    // the user just added the recording. Unchecked means the user just removed it.
                    private void onAlbumToggled(final PvrAlbum album, final View view) {
                        final CheckBox checkBox = (CheckBox) view;
                        if (checkBox.isChecked()) {
                            AlbumPickerDialog.this.listener.addToAlbum(album, AlbumPickerDialog.this.recording);
                        } else {
                            AlbumPickerDialog.this.listener.removeFromAlbum(album, AlbumPickerDialog.this.recording);
                        }
                    }

                    // Type 0 is used for album rows and type 1 for the placeholder. The ListView
                    // therefore keeps separate recycling pools for each kind of row.
                    @Override
                    public int getViewTypeCount() { return 2; }

                    @Override
                    public int getItemViewType(int position) { return getItem(position) instanceof PvrAlbum ? 0 : 1; }

                    @Override
                    public int getCount() { return AlbumPickerDialog.this.albums.size(); }

                    @Override
                    public Object getItem(int position) { return AlbumPickerDialog.this.albums.get(position); }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        final int itemViewType = getItemViewType(position);
                        // Any type other than 1 is treated as an album, so the cast below relies
                        // on getItemViewType returning 0 only for PvrAlbum items.
                        if (itemViewType != 1) {
                            final PvrAlbum album = (PvrAlbum) getItem(position);
                            final String albumName = album.getName();
                            // The recording reports whether it is missing from an album by that
                            // album's id. Negating that gives the initial checked state.
                            final boolean isInAlbum =
                                    !AlbumPickerDialog.this.recording.notInAlbum(album.getId());

                            convertView = CheckableItemViews.createCheckableItem(
                                    getContext(),
                                    convertView,
                                    parent,
                                    albumName,
                                    isInAlbum
                            );
                            // The holder read from the tag is the one createCheckableItem attached
                            // to the row.
                            final CheckableItemViews.CheckableItemHolder holder =
                                    (CheckableItemViews.CheckableItemHolder) convertView.getTag();
                            // The click listener is set again on every bind, so a recycled
                            // checkbox reports the album now at this position, not the one it
                            // showed before.
                            holder.checkBox.setOnClickListener(view -> onAlbumToggled(album, view));
                        } else {
                            // A new-album row is inflated only when there is no view to reuse, or
                            // the view carries an album row's holder. An existing new-album row is
                            // returned unchanged, because its content does not depend on position.
                            if (convertView == null || convertView.getTag() instanceof CheckableItemViews.CheckableItemHolder) {
                                convertView = LayoutInflater.from(getContext())
                                        .inflate(R.layout.list_item_add, parent, false);
                                final int padding = (int) AlbumPickerDialog.this.getResources().getDimension(
                                        R.dimen.space_list_bigger
                                );
                                convertView.setPadding(
                                        padding,
                                        convertView.getPaddingTop(),
                                        padding,
                                        convertView.getPaddingBottom()
                                );
                                ((ImageView) convertView.findViewById(R.id.image_icon))
                                        .setColorFilter(UiHelper.getColorAttr(
                                                R.attr.colorPrimary,
                                                getContext()
                                        ));
                                final TextView textView =
                                        convertView.findViewById(R.id.text_title);
                                textView.setTextColor(UiHelper.getColorAttr(
                                        R.attr.colorPrimary,
                                        getContext()
                                ));
                                textView.setText(R.string.NewAlbum);
                                convertView.findViewById(R.id.divider)
                                        .setVisibility(View.GONE);
                                // The plain Object tag makes the check above recognise this view
                                // as a new-album row when it is recycled.
                                convertView.setTag(new Object());

                                // Clicking the row asks the listener to create a new album.
                                convertView.setOnClickListener(this::onNewAlbumClicked);
                            }
                        }
                        return convertView;
                    }
                };
        albumView.setAdapter(this.adapter);

        // Done has no listener and only closes the dialog. Each membership change was already sent
        // to the listener when its box was clicked.
        return createDialogBuilder()
                .setTitle(R.string.Albums)
                .setView(view)
                .setPositiveButton(R.string.Done, null)
                .create();
    }

    public interface AlbumMembershipListener {
        void addToAlbum(PvrAlbum album, PvrRecording recording);

        void removeFromAlbum(PvrAlbum album, PvrRecording recording);

        void newAlbum(PvrRecording recording);
    }
}
