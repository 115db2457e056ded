/*
 * Handles the play-next card's events for the end screen. It reports whether the card's countdown
 * may run, marks the fragment when the countdown is cancelled, and turns an auto-play or a tap
 * into playback or a details screen. Restricted content first goes through a message dialog. That
 * dialog's RestrictedContentCallback calls performAction, the static entry into the private
 * playContent.
 */
package app.navigation;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.recommend.ContentListAdapter;
import app.recommend.PlayNextView;

import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.player.PlayerController;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;
import tv.perception.clients.mobile.android.R;
import app.navigation2.RecordingDetailFragment;
import app.util.VodPurchaseHelper;
import app.dialog.MessageDialogFragment;

class ContentActionListener implements PlayNextView.PlayNextListener {

    /**
     * Owning end screen; every callback reaches the adapter, the activity and the playerActive
     * flag through it.
     */
    final PlayerEndScreenFragment fragment;

    ContentActionListener(PlayerEndScreenFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Package-level static route into playContent, used by RestrictedContentCallback once the user
     * accepts the dialog.
     */
    static void performAction(ContentActionListener listener, Content content, View view) {
        listener.playContent(content, view);
    }

    /**
     * A null getActivity() counts as fullscreen. Otherwise the host must be a PlayerActivity for
     * the cast.
     */
    public boolean isTimerAllowed() {
        FragmentActivity playerActivity = fragment.getActivity();
        return playerActivity == null || (((PlayerActivity) playerActivity).getOpenMode() == PlayerController.OpenMode.FULLSCREEN);
    }

    /**
     * Reports the flag that onTimerCancelled sets, so after a cancellation this answers true.
     */
    public boolean isTimerSuppressed() {
        return PlayerEndScreenFragment.isPlayerActive(fragment);
    }

    public void onTimerCancelled() {
        PlayerEndScreenFragment.setPlayerActive(fragment, true);
    }

    public void onAutoPlay(final Content content, final View viewFrom) {
        // Without an activity there is nowhere to show a dialog or start playback, so the
        // auto-play is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        // Restricted content waits for the dialog, and only its accept path plays it.
        if (content.isRestricted()) {
            MessageDialogFragment.showDialogWithCallback(fragment.getChildFragmentManager(),
                    null, 501, null, null, content,
                    new RestrictedContentCallback(this, content, viewFrom));
            return;
        }
        playContent(content, viewFrom);
    }

    private void playContent(Content content, View view) {
        // The list is refreshed before any playback or navigation starts.
        ContentListAdapter adapter = PlayerEndScreenFragment.getAdapter(this.fragment);
        adapter.notifyDataSetChanged();
        if (content instanceof VodContent) {
            VodContent vodContent = (VodContent) content;
            List<VodPricingOption> options = vodContent.getPricingOptions();
            // Only the first pricing option is examined; VOD content with a null or empty option
            // list does nothing here.
            if (options != null && !options.isEmpty()) {
                // A purchased first option restarts the player with its channel before
                // playIfPurchased runs.
                if (options.get(0).isPurchased()) {
                    PlayerController.getInstance().restartWithChannel();
                }
                // When playIfPurchased returns false, the details screen opens from the tapped
                // view instead.
                if (!VodPurchaseHelper.playIfPurchased((FragmentActivity) this.fragment.getContext(), vodContent, options.get(0), vodContent.getPlaybackStartPosition())) {
                    VodDetails.startFromFragmentWithView((FragmentActivity) this.fragment.getContext(), view, null, vodContent, null, 0);
                }
            }
        } else if (content instanceof PvrRecording) {
            // Recordings open at position 0 in fullscreen; any other Content type is ignored.
            PlayerController.openContent(this.fragment.requireActivity(), content, 0L, false, PlayerController.OpenMode.FULLSCREEN);
        }
    }

    /**
     * A direct tap opens details rather than playback: VOD details for VodContent, or the
     * recording detail fragment in content_frame for PvrRecording.
     */
    public void onPlayNext(Content content, View view) {
        if (content instanceof VodContent) {
            VodDetails.startFromFragmentWithView((FragmentActivity) this.fragment.getContext(), view, null, (VodContent) content, null, 0);
        } else if (content instanceof PvrRecording) {
            RecordingDetailFragment.Companion.show(this.fragment.getChildFragmentManager(), R.id.content_frame, (PvrRecording) content, true);
        }
    }
}
