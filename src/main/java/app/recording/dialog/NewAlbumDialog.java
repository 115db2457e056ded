/*
 * Prompts for an album name and, when confirmed, builds a PvrAlbum from it. That album is handed
 * to the listener that onAttach bound and onDetach clears. The album gets the typed name, the
 * ALBUM view mode and the current profile GUID from UserSession. The dialog takes no arguments.
 */
package app.recording.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AlertDialog;

import app.dialog.ScrollDividerFragment;
import app.model3.ViewMode;
import app.session.UserSession;
import app.util2.UiHelper;

import tv.perception.android.model.PvrAlbum;
import tv.perception.android.views.FormattedTextInputEditText;
import tv.perception.clients.mobile.android.R;

public class NewAlbumDialog extends ScrollDividerFragment {

    public static final String TAG = "f";
    private PvrAlbum album;
    private AlbumCreatedListener listener;

    /**
     * Runs only from the positive button, so the listener is called at most once per confirmation.
     */
    private void createAlbum(
            final FormattedTextInputEditText nameInput,
            final DialogInterface dialog,
            final int which
    ) {
        // A new album object is built on each confirmation and kept in the field, replacing any
        // earlier one.
        this.album = new PvrAlbum();
        // The text is taken exactly as typed, with no trimming or empty check, so an empty field
        // produces an album with an empty name.
        this.album.setName(nameInput.getText().toString());
        this.album.setType(ViewMode.ALBUM);
        // The GUID is read at confirmation time and converted to a string, so the album belongs to
        // whichever profile is current at that moment.
        this.album.setOwnerProfileGuid(String.valueOf(UserSession.getProfileGuid()));
        this.listener.onAlbumCreated(this.album);
        dismiss();
    }

    public static NewAlbumDialog newInstance() {
        return new NewAlbumDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If getParentFragment() implements the listener, it takes precedence. Otherwise the
        // context must implement it, or the cast throws ClassCastException.
        if (getParentFragment() instanceof AlbumCreatedListener) {
            this.listener = (AlbumCreatedListener) getParentFragment();
        } else {
            this.listener = (AlbumCreatedListener) context;
        }
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = createDialogBuilder();
        builder.setTitle(R.string.AddToAlbum).setMessage(R.string.InsertAlbumName);
        final ViewGroup content =
                (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_text, null);
        final FormattedTextInputEditText input =
                content.findViewById(R.id.editText);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Input is capped at 256 characters as it is typed, so a longer name can never reach
        // createAlbum.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});

        // Cancel has no listener and closes the dialog without creating an album.
        builder.setView(content)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.AddToAlbum, (innerDialog, which) -> createAlbum(
                        input,
                        innerDialog,
                        which
                ));
        return UiHelper.createInputDialog(builder, input, requireActivity(), true);
    }

    public interface AlbumCreatedListener {
        void onAlbumCreated(PvrAlbum album);
    }
}
