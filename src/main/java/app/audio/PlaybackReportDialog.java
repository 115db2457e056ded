/*
 * Shows a playback report as an alert dialog with a title, the report's message and a close
 * button. showPlaybackReport reuses any fragment already under its tag, so a report passed while
 * one is open is ignored. Otherwise it builds a new fragment carrying the report in its arguments.
 * onCreateDialog reads that argument back and sets a message only when it is a PlaybackReport.
 */
package app.audio;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.dialog.ScrollDividerFragment;

import tv.perception.android.library.model.SerializableModel;
import tv.perception.android.model.PlaybackReport;
import tv.perception.clients.mobile.android.R;

/**
 * Displays a playback report
 */
public class PlaybackReportDialog extends ScrollDividerFragment {

    public static void showPlaybackReport(FragmentManager fm, SerializableModel playbackReport) {
        PlaybackReportDialog dialog = (PlaybackReportDialog) fm.findFragmentByTag("dialogPlaybackReport");

        if (dialog == null) {
            dialog = new PlaybackReportDialog();
            dialog.setRetainInstance(false);

            Bundle args = new Bundle();
            args.putSerializable("PlaybackReport", playbackReport);
            dialog.setArguments(args);
        }

        // Pending transactions are flushed first so that isAdded reflects a show still in flight
        // and the dialog is not added twice.
        fm.executePendingTransactions();
        if (!dialog.isAdded()) {
            dialog.show(fm, "dialogPlaybackReport");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SerializableModel report = (SerializableModel) getArguments().getSerializable("PlaybackReport");
        AlertDialog.Builder builder = createDialogBuilder();

        builder.setTitle(R.string.PlaybackReport);
        if (report instanceof PlaybackReport) {
            builder.setMessage(((PlaybackReport) report).getPopupMessage(getContext()));
        }
        builder.setNegativeButton(R.string.Close, null);

        return builder.create();
    }
}
