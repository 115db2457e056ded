/*
 * Lets the user rename a recording, either by typing a name or by tapping one of the recording's
 * name suggestions. The recording comes through the arguments and is read in onCreate.
 * onCreateDialog prefills its current name and shows the suggestions only when there are any. Both
 * the Rename button and a suggestion tap send the chosen string to the listener and dismiss the
 * dialog. The listener gets only the new name, not the recording, and does the renaming.
 */
package app.recording.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.dialog.ScrollDividerFragment;
import app.util2.UiHelper;

import tv.perception.android.model.PvrRecording;
import tv.perception.android.views.TextItemViews;
import tv.perception.clients.mobile.android.R;

public class RenameRecordingDialog extends ScrollDividerFragment {

    public final static String TAG = "i";
    private PvrRecording recording;
    private RenameRecordingListener listener;

    private void onSuggestionClicked(
            final List<String> suggestions,
            final AdapterView<?> adapterView,
            final View view,
            final int position,
            final long id
    ) {
        // The position indexes the same list the adapter was built from, so it picks the text
        // shown on the tapped row.
        this.listener.renameRecording(suggestions.get(position));
        dismiss();
    }

    private void onRenameConfirmed(
            final EditText nameInput,
            final DialogInterface dialog,
            final int which
    ) {
        // The typed text is sent without trimming or an empty check, so an empty field renames to
        // an empty string.
        this.listener.renameRecording(nameInput.getText().toString());
        dismiss();
    }

    public static RenameRecordingDialog newInstance(final PvrRecording recording) {
        final RenameRecordingDialog dialog = new RenameRecordingDialog();
        final Bundle arguments = new Bundle();
        // This key differs from the EXTRA_RECORDING key used by the other dialogs here. It must
        // match the one onCreate reads back.
        arguments.putSerializable("tv.perception.android.EXTRA_CONTENT", recording);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // If getParentFragment() implements the listener, it takes precedence. Otherwise the
        // context must implement it, or the cast throws ClassCastException.
        if (getParentFragment() instanceof RenameRecordingListener) {
            this.listener = (RenameRecordingListener) getParentFragment();
        } else {
            this.listener = (RenameRecordingListener) context;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Fails if the dialog was not created through newInstance, since the arguments would then
        // be null.
        final Bundle arguments = getArguments();
        // Read before super.onCreate, so the recording is already set while the superclass code
        // runs.
        this.recording = (PvrRecording) arguments.getSerializable("tv.perception.android.EXTRA_CONTENT");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        this.listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ViewGroup content = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_with_suggestions, null);
        final EditText input = content.findViewById(R.id.editText);
        final ListView suggestionView = content.findViewById(R.id.list_suggestions);
        input.setSingleLine();
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        // The field is prefilled with the current name, and the cursor goes to its end so typing
        // appends to the name.
        input.setText(this.recording.getName());
        input.setSelection(input.getText().length());

        final List<String> suggestions = this.recording.getNameSuggestions();
        // Null and empty suggestion lists are treated the same: the list is hidden. GONE also
        // frees its space in the layout.
        if (suggestions != null && !suggestions.isEmpty()) {
            suggestionView.setVisibility(View.VISIBLE);
            suggestionView.setAdapter(
                    new ArrayAdapter<String>(
                            requireContext(),
                            R.layout.list_item_basic_3,
                            suggestions
                    ) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // The result is cast to TextView, so the view built with
                            // list_item_basic_3 must be a TextView.
                            final TextView textView = (TextView) TextItemViews.createItemWithLayout(
                                    getContext(),
                                    convertView,
                                    parent,
                                    getItem(position),
                                    R.layout.list_item_basic_3
                            );
                            // The colour is applied on every bind, so recycled rows keep the
                            // primary colour as well.
                            textView.setTextColor(UiHelper.getColorAttr(
                                    R.attr.colorPrimary,
                                    getContext()
                            ));
                            return textView;
                        }
                    }
            );
            // The lambda captures the same suggestions list the adapter shows, which keeps tap
            // positions and row text in step.
            suggestionView.setOnItemClickListener((adapterView, view, position, id) -> {
                onSuggestionClicked(
                        suggestions,
                        adapterView,
                        view,
                        position,
                        id
                );
            });
        } else {
            suggestionView.setVisibility(View.GONE);
        }

        // Rename takes the text from the input field at the moment it is pressed, not when the
        // dialog was built.
        return UiHelper.createInputDialog(
                createDialogBuilder()
                        .setTitle(R.string.RenameRecording)
                        .setView(content)
                        .setPositiveButton(
                                R.string.Rename,
                                (innerDialog, which) -> onRenameConfirmed(
                                        input,
                                        innerDialog,
                                        which
                                )
                        )
                        .setNegativeButton(R.string.Cancel, null)
                , input, requireActivity(), true);
    }

    public interface RenameRecordingListener {
        void renameRecording(String name);
    }
}
