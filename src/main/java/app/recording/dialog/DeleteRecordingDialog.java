package app.recording.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import app.dialog.ScrollDividerFragment;

import tv.perception.android.model.PvrRecording;
import tv.perception.clients.mobile.android.R;

/**
 * Confirmation dialog for deleting one recording. The recording comes from the arguments and goes
 * to a DeleteRecordingListener when the user confirms. Cancelling only closes the dialog.
 */
public class DeleteRecordingDialog extends ScrollDividerFragment {

    public static final String TAG = "a";
    private PvrRecording recording;
    private DeleteRecordingListener callback;

    public static DeleteRecordingDialog newInstance(final PvrRecording recording) {
        final DeleteRecordingDialog dialog = new DeleteRecordingDialog();
        final Bundle arguments = new Bundle();
        // This key must match the one T1 reads back.
        arguments.putSerializable("tv.perception.android.EXTRA_RECORDING", recording);
        dialog.d3(arguments);
        return dialog;
    }

    @Override
    public void Q1(Context context) {
        super.Q1(context);
        // If f1() implements the listener, it takes precedence. Otherwise the context must
        // implement it, or the cast throws ClassCastException.
        if (f1() instanceof DeleteRecordingListener) {
            this.callback = (DeleteRecordingListener) f1();
        } else {
            this.callback = (DeleteRecordingListener) context;
        }
    }

    @Override
    public void T1(Bundle savedInstanceState) {
        super.T1(savedInstanceState);

        final Bundle arguments = P0();
        this.recording = (PvrRecording) arguments.getSerializable("tv.perception.android.EXTRA_RECORDING");
    }

    @Override
    public void b2() {
        this.callback = null;
        super.b2();
    }

    @Override
    public Dialog z3(Bundle savedInstanceState) {
        return createDialogBuilder()
                .n(R.string.DeleteRecordingTitle)
                .f(R.string.DeleteRecordingMessage)
                .setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The listener performs the deletion; this dialog only reports the
                        // confirmed choice.
                        DeleteRecordingDialog.this.callback.deleteRecording(DeleteRecordingDialog.this.recording);
                        DeleteRecordingDialog.this.v3();
                    }
                })
                .setNegativeButton(R.string.Cancel, null)
                .create();
    }

    public interface DeleteRecordingListener {
        void deleteRecording(PvrRecording recording);
    }
}
