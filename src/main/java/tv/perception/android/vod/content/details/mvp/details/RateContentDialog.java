/*
 * Shows a star-rating dialog whose label names the chosen level, and hands the rating to a
 * listener when Submit is pressed. show() stores the preset rating in the arguments and the
 * listener on the instance, and onCreateDialog() builds the bar. Rating changes and drags on the
 * bar refresh the label, while lastRating remembers the value that was last shown. Cancel just
 * closes the dialog.
 */
package tv.perception.android.vod.content.details.mvp.details;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.dialog.ScrollDividerFragment;

import tv.perception.android.views.DrawableRatingBar;
import tv.perception.clients.mobile.android.R;

public class RateContentDialog extends ScrollDividerFragment implements DialogInterface.OnClickListener, RatingBar.OnRatingBarChangeListener, View.OnTouchListener {
    static private final String TAG = "tv.perception.android.vod.content.details.mvp.details.b";
    /**
     * This is held only in a field, not in the arguments, so an instance the framework recreates
     * from saved state has no callback. onClick therefore checks it for null.
     */
    private RatingListener callback;

    public interface RatingListener {
        void onRated(float rating);
    }

    private DrawableRatingBar ratingBar;
    private TextView ratingText;
    /**
     * Holds the bar's rating at the last label refresh. updateRatingText compares it with the bar
     * to skip redundant updates.
     */
    private float lastRating = 0.0f;

    public RateContentDialog() {

    }

    private void setCallback(RatingListener callback) {
        this.callback = callback;
    }

    private void updateRatingText(float rating) {
        // Only update the label when the rating actually changed
        if (lastRating != ratingBar.getRating()) {
            int text;

            // Each band spans one star: below 1 shows the tap-to-rate prompt, 2.5 falls below 3
            // and shows Average, and 5 or more shows the top label.
            if (rating < 1.0f) {
                text = R.string.TapToRate;
            }
            else if (rating < 2.0f) {
                text = R.string.BelowAverage;
            }
            else if (rating < 3.0f) {
                text = R.string.Average;
            }
            else if (rating < 4.0f) {
                text = R.string.Good;
            }
            else if (rating < 5.0f) {
                text = R.string.VeryGood;
            }
            else {
                text = R.string.WorthSeeingAgain;
            }

            ratingText.setText(text);
        }
    }

    public static void show(FragmentManager fm, int rating, RatingListener listener) {
        // An existing instance under the tag is reused, and gets fresh arguments and the new
        // listener.
        RateContentDialog dialog = (RateContentDialog) fm.findFragmentByTag(TAG);

        if (dialog == null) {
            dialog = new RateContentDialog();
            dialog.setRetainInstance(false);
        }

        Bundle args = new Bundle();
        args.putInt("rating", rating);
        dialog.setArguments(args);

        dialog.setCallback(listener);

        // Flushes pending transactions so isAdded() sees a dialog whose add is still queued. The
        // add is skipped entirely once the manager's state has been saved.
        fm.executePendingTransactions();

        if (!dialog.isAdded() && !fm.isStateSaved()) {
            fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (callback != null) {
                // Reads the bar's value at the moment Submit is pressed, rather than lastRating.
                callback.onRated(ratingBar.getRating());
            }
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Holds the bar at a minimum of one star. The label below is still chosen from the value
        // that was passed in.
        if (rating < 1.0f)
            ratingBar.setRating(1.0f);

        updateRatingText(rating);

        // Recorded after the label update so the next change is compared against it.
        lastRating = ratingBar.getRating();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Refreshes the label while the finger drags across the pressed bar. Returning false
        // leaves the event to the bar, so it still changes its rating.
        if (view.isPressed()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                updateRatingText(ratingBar.getRating());

                lastRating = ratingBar.getRating();
            }
        }

        return false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int rating = getArguments().getInt("rating");
        AlertDialog.Builder builder = createDialogBuilder();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rate, null);

        ratingText = view.findViewById(R.id.Text);

        ratingBar = view.findViewById(R.id.RatingBar);
        ratingBar.setOnRatingBarChangeListener(this);
        ratingBar.setOnTouchListener(this);

        builder.setView(view);
        builder.setTitle(getString(R.string.RateContent));
        builder.setPositiveButton(R.string.Submit, this);
        builder.setNegativeButton(R.string.Cancel, null);

        // Zero means no preset and leaves the bar at its layout default. Any other value is
        // applied as bar progress, not as a rating.
        if (rating != 0) {
            ratingBar.setProgress(rating);
        }

        return builder.create();
    }
}
