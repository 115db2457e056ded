/*
 * Shows a dialog with two check boxes that reflect a title's watched and watch-later states, and
 * lets a logged-in user toggle one of them. show() puts both flags into the fragment arguments.
 * onCreateDialog() reads them back to set the boxes and their labels. Each toggle reports an
 * integer action code to the hosting activity, which must implement MarkListener, and then closes
 * the dialog. Users who are not logged in see both boxes hidden, and no listeners are attached.
 */
package tv.perception.android.vod.content.details.mvp.details;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.dialog.ScrollDividerFragment;
import app.session.Session;
import app.util2.DeviceUtils;

import tv.perception.clients.mobile.android.R;

public class MarkWatchedDialog extends ScrollDividerFragment {
    static private final String TAG = RateContentDialog.class.getSimpleName();
    /**
     * The change handlers call this without a null check. They only run once the dialog is shown,
     * which happens after onAttach has set it.
     */
    private MarkListener listener;

    private CheckBox markWatchedBox;
    private CheckBox markWatchLaterBox;

    public interface MarkListener {
        void onMarkAction(int action);
    }

    /**
     * Checking the box reports action 4 and unchecking reports 8. The labels are refreshed from
     * the new value before the dialog is dismissed, so each showing makes one change.
     */
    private void onWatchedChanged(CompoundButton button, boolean value) {
        updateLabels(value, markWatchLaterBox.isChecked());
        listener.onMarkAction(value ? 4 : 8);

        dismiss();
    }

    /**
     * Follows the same flow as the watched handler, but checking reports 1 and unchecking reports
     * 2.
     */
    private void onWatchLaterChanged(CompoundButton button, boolean value) {
        updateLabels(markWatchedBox.isChecked(), value);
        listener.onMarkAction(value ? 1 : 2);

        dismiss();
    }

    /**
     * Each label offers the opposite of the current state: a checked watched box reads as mark
     * unwatched, and a checked watch-later box as remove from watch later.
     */
    private void updateLabels(boolean watched, boolean watchLater) {
        markWatchedBox.setText(watched ? R.string.MarkAsUnwatched : R.string.MarkAsWatched);
        markWatchLaterBox.setText(watchLater ? R.string.RemoveFromWatchLater : R.string.WatchLater);
    }

    public static void show(FragmentManager fm, boolean isFavorite, boolean isWatched) {
        // An instance already registered under the tag is reused and only gets new arguments, so a
        // second call does not stack a second dialog.
        MarkWatchedDialog dialog = (MarkWatchedDialog) fm.findFragmentByTag(TAG);

        if (dialog == null) {
            dialog = new MarkWatchedDialog();
        }

        Bundle args = new Bundle();
        args.putBoolean("is_favorite", isFavorite);
        args.putBoolean("is_watched", isWatched);
        dialog.setArguments(args);

        // Flushes pending transactions so that isAdded() also sees an add that was committed but
        // has not run yet.
        fm.executePendingTransactions();

        if (!dialog.isAdded()) {
            fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException if the host does not implement MarkListener.
        listener = (MarkListener) context;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getDialog() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Fixes the dialog width at 320 dp converted to pixels. This is done here because the
            // dialog window only exists once the dialog has been created.
            params.width = (int) DeviceUtils.dpToPx(requireContext(), 320);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = createDialogBuilder();
        Bundle args = getArguments();

        boolean isFavorite = args.getBoolean("is_favorite");
        boolean isWatched = args.getBoolean("is_watched");

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_mark, null, false);

        markWatchedBox = contentView.findViewById(R.id.markWatched);
        markWatchLaterBox = contentView.findViewById(R.id.markWatchLater);

        // The initial states are set before the listeners are attached below, so these calls
        // neither report actions nor dismiss the dialog.
        markWatchedBox.setChecked(isWatched);
        markWatchLaterBox.setChecked(isFavorite);

        updateLabels(markWatchedBox.isChecked(), markWatchLaterBox.isChecked());

        if (Session.isLoggedIn()) {
            markWatchedBox.setOnCheckedChangeListener(this::onWatchedChanged);
            markWatchLaterBox.setOnCheckedChangeListener(this::onWatchLaterChanged);
        }
        else {
            markWatchedBox.setVisibility(View.GONE);
            markWatchLaterBox.setVisibility(View.GONE);
        }

        builder.setView(contentView);

        return builder.create();
    }
}
