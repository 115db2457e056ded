package app.session;

import android.os.Handler;

import java.util.Calendar;

import app.cast.player.ChromecastPlayer;
import app.model3.Feature;

import tv.perception.android.net.ApiClient;
import tv.perception.android.player.MediaNotification;
import tv.perception.android.player.PlayerController;
import tv.perception.android.player.PlayerService;

/**
 * Reference-counted periodic polling of playback positions. When the last user
 * releases it, playback may also be stopped.
 */
public class PlaybackTracker {
	private static int activeCount = 0;

	private static final Handler handler = new Handler();
	private static final Runnable positionPoller = new Runnable() {
		private void pollPositions() {
			if (!UserSession.isGuestProfile() && SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS)) {
				final Calendar calendar = Calendar.getInstance();
				// -720 hours looks back 30 days from now.
				calendar.add(Calendar.HOUR_OF_DAY, -720);
				ApiClient.listPlaybackPositions(calendar.getTimeInMillis());
			}
		}

		@Override
		public void run() {
			// The API call runs on a new thread so the handler's thread is not blocked.
			final Thread thread = new Thread(this::pollPositions);
			thread.start();

			// Removing before reposting keeps at most one pending poll.
			handler.removeCallbacks(this);
			handler.postDelayed(this, 1000 * 60 * 5);
		}
	};

	/** @return shared handler the polling {@link #getPollTask} runs on. */
	static Handler getHandler() {
		return handler;
	}

	/** @return shared polling runnable posted to {@link #getHandler}. */
	static Runnable getPollTask() {
		return positionPoller;
	}

	/**
	 * Acquires polling resources until released.
	 * <p>Posts to the shared handler when the first user acquires the feature.</p>
	 */
	public static void acquire() {
		// Reference count. Only the first acquire expires the EPG cache and schedules the first
		// poll, 1000 * 60 * 5 = 300,000 ms (five minutes) later.
		if (++activeCount == 1) {
			EpgCache.expireCache();

			handler.postDelayed(positionPoller, 1000 * 60 * 5);
		}
	}

	public static void release(boolean ignoreNotification) {
		// Clamped at 0 so surplus releases cannot push the count negative and delay the next
		// acquire's start.
		activeCount = Math.max(0, activeCount - 1);
		if (activeCount == 0) {
			handler.removeCallbacks(positionPoller);

			// Playback is stopped only when not ignored, the player notification channel is off,
			// and the player is neither Chromecast nor in radio mode.
			if (!ignoreNotification && !PlayerSettings.isPlayerNotificationChannelEnabled() && !(PlayerController.getInstance().getPlayer() instanceof ChromecastPlayer) && !PlayerController.getInstance().isRadioMode()) {
				PlayerService.requestStop();
				PlayerController.getInstance().stopPlayback(false, false, false);
				MediaNotification.hide();
			}
		}
	}
}
