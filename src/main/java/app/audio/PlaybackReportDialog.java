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
        // An existing fragment with this tag is reused, so repeated calls do not stack dialogs.
        PlaybackReportDialog rates = (PlaybackReportDialog) fm.findFragmentByTag("dialogPlaybackReport");

        if (rates == null) {
            rates = new PlaybackReportDialog();
            rates.setRetainInstance(false);

            Bundle args = new Bundle();
            args.putSerializable("PlaybackReport", playbackReport);
            rates.setArguments(args);
        }

        fm.executePendingTransactions();
        if (!rates.isAdded()) {
            rates.show(fm, "dialogPlaybackReport");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key must match the one written in showPlaybackReport.
        SerializableModel report = (SerializableModel) getArguments().getSerializable("PlaybackReport");
        AlertDialog.Builder builder = createDialogBuilder();

        builder.setTitle(R.string.PlaybackReport);
        // Any other report type gives a dialog with only the title and the Close button.
        if (report instanceof PlaybackReport) {
            builder.setMessage(((PlaybackReport) report).getPopupMessage(getContext()));
        }
        builder.setNegativeButton(R.string.Close, null);

        return builder.create();
    }
}
