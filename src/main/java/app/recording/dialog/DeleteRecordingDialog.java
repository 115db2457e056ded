/*
 * Asks the user to confirm deleting one recording. The recording is passed through the arguments
 * and read in onCreate. The listener, bound in onAttach and cleared in onDetach, is called only
 * when Delete is pressed.
 */
package app.recording.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog.ScrollDividerFragment;

import tv.perception.android.model.PvrRecording;
import tv.perception.clients.mobile.android.R;

public class DeleteRecordingDialog extends ScrollDividerFragment {

    public static final String TAG = "a";
    private PvrRecording recording;
    private DeleteRecordingListener callback;

    public static DeleteRecordingDialog newInstance(final PvrRecording recording) {
        final DeleteRecordingDialog dialog = new DeleteRecordingDialog();
        final Bundle arguments = new Bundle();
        // This key must match the one onCreate reads back.
        arguments.putSerializable("tv.perception.android.EXTRA_RECORDING", recording);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If getParentFragment() implements the listener, it takes precedence. Otherwise the
        // context must implement it, or the cast throws ClassCastException.
        if (getParentFragment() instanceof DeleteRecordingListener) {
            this.callback = (DeleteRecordingListener) getParentFragment();
        } else {
            this.callback = (DeleteRecordingListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        // Fails if the dialog was not created through newInstance, since the arguments would then
        // be null.
        this.recording = (PvrRecording) arguments.getSerializable("tv.perception.android.EXTRA_RECORDING");
    }

    @Override
    public void onDetach() {
        this.callback = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialogBuilder()
                .setTitle(R.string.DeleteRecordingTitle)
                .setMessage(R.string.DeleteRecordingMessage)
                .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The listener gets the recording before the dialog is dismissed. Deleting
                        // is entirely up to the listener.
                        DeleteRecordingDialog.this.callback.deleteRecording(DeleteRecordingDialog.this.recording);
                        // The deletion is only requested here; this dialog does not check whether
                        // it succeeded.
                        DeleteRecordingDialog.this.dismiss();
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }

    public interface DeleteRecordingListener {
        void deleteRecording(PvrRecording recording);
    }
}
