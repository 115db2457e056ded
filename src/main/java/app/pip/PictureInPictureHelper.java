/*
 * Manages an activity's picture-in-picture window and its media buttons on devices that report
 * support. The constructor creates the params builder and a handler, and takes the activity as
 * playback callback, only when supported. On unsupported devices enterPictureInPicture,
 * onPictureInPictureModeChanged and updatePictureInPictureActions do nothing. Entering the mode
 * pauses active playback and, a second later, rebuilds the remote actions so the buttons match the
 * new state. While the window is shown, a receiver registered on mode change turns button
 * broadcasts into PlayerController calls; leaving the mode unregisters it and drops pending
 * handler posts.
 */
package app.pip;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.home.BaseActivity;

import app.dialog.MessageDialogFragment;

import app.util2.DeviceUtils;
import app.util2.FileLogger;

import tv.perception.android.App;
import tv.perception.android.player.PlayerController;
import tv.perception.clients.mobile.android.R;

public class PictureInPictureHelper implements PictureInPictureController
{
	private boolean pipSupported;
	private BaseActivity activity;
	private PictureInPictureParams.Builder paramsBuilder;
	private BroadcastReceiver mediaControlReceiver;
	private Handler handler;
	private PictureInPictureCallback callback;

	/**
	 * When supported, the activity must also implement PictureInPictureCallback or the cast throws
	 * ClassCastException; on unsupported devices paramsBuilder, handler and callback stay null.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public PictureInPictureHelper(BaseActivity activity)
	{
		this.activity = activity;
		pipSupported = DeviceUtils.supportsPictureInPicture();
		if (pipSupported)
		{
			paramsBuilder = new PictureInPictureParams.Builder();
			handler = new Handler();
			callback = (PictureInPictureCallback) activity;
		}
	}

	/**
	 * Builds one button whose PendingIntent broadcasts "media_control" to this package with
	 * control_type set. Each caller passes its control type as the request code, so the four
	 * buttons get distinct PendingIntents even though their intents differ only in extras. A zero
	 * icon yields null.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private RemoteAction createRemoteAction(int iconResId, String label, int controlType, int requestCode)
	{
		if (iconResId != 0)
		{
			PendingIntent intent = PendingIntent.getBroadcast(activity, requestCode, new Intent("media_control").setPackage(activity.getPackageName()).putExtra("control_type", controlType), PendingIntent.FLAG_IMMUTABLE);
			Icon icon = Icon.createWithResource(activity, iconResId);
			return new RemoteAction(icon, label, label, intent);
		}

		return null;
	}

	/**
	 * Reads the picture-in-picture app op for this uid and package; anything but MODE_ALLOWED, or
	 * a missing service, counts as denied.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private boolean hasPipPermission()
	{
		AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
		return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.getPackageName()) == AppOpsManager.MODE_ALLOWED;
	}

	@Override
	public boolean isSupported()
	{
		return pipSupported;
	}

	@TargetApi(Build.VERSION_CODES.O)
	@Override
	public void enterPictureInPicture()
	{
		if (pipSupported)
		{
			// Without the user's permission the window can't open, so a message dialog asks for it
			// instead.
			if (hasPipPermission())
			{
				try
				{
					activity.enterPictureInPictureMode(paramsBuilder.build());

					// Pausing happens after entry; the refresh posted one second later rebuilds
					// the actions after the pause, so the button shown matches the new state.
					if (callback.isPlaying())
					{
						callback.pausePlayback();
						handler.postDelayed(this::updatePictureInPictureActions, 1000L);
					}
				}
				catch (IllegalStateException illegalState)
				{
					FileLogger.handleError(illegalState);
					App.reportError(illegalState);
				}
			}
			else
			{
				MessageDialogFragment.showDialogWithPayload(activity.getSupportFragmentManager(), -105, activity.getString(R.string.PictureInPicturePermissionTitle), activity.getString(R.string.PictureInPicturePermissionMessage), 3);
			}
		}
	}

	@Override
	public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration config)
	{
		if (pipSupported)
		{
			if (isInPictureInPictureMode)
			{
				// Maps control_type 1 to play, 2 to stopCurrentPlayback(false), 3 to a 10000 ms
				// forward seek and 4 to a 10000 ms back seek; 0, the default for a missing extra,
				// does nothing.
				mediaControlReceiver = new BroadcastReceiver()
				{
					@Override
					public void onReceive(Context context, Intent intent)
					{
						if (intent != null && "media_control".equals(intent.getAction()))
						{
							int controlType = intent.getIntExtra("control_type", 0);
							if (controlType != 1)
							{
								if (controlType != 2)
								{
									if (controlType != 3)
									{
										if (controlType == 4)
										{
											PlayerController.getInstance().seekByDelta(-10000L);
										}
									}
									else
									{
										PlayerController.getInstance().seekByDelta(10000L);
									}
								}
								else
								{
									PlayerController.getInstance().stopCurrentPlayback(false);
								}
							}
							else
							{
								PlayerController.getInstance().playCurrent();
							}
						}
					}
				};
				// Not exported, so only broadcasts from this app reach it; it is registered only
				// while the window is in picture-in-picture mode.
				activity.registerReceiver(mediaControlReceiver, new IntentFilter("media_control"), Context.RECEIVER_NOT_EXPORTED);
			}
			else
			{
				if (mediaControlReceiver != null)
				{
					activity.unregisterReceiver(mediaControlReceiver);
					mediaControlReceiver = null;
				}

				// Drops the pending delayed action refresh so it can't run after the window has
				// left picture-in-picture.
				handler.removeCallbacksAndMessages(null);
			}
		}
	}

	/**
	 * Rebuilds the button row in the order skip back, play or pause, skip forward, and pushes it
	 * to the activity; the same builder also supplies the params on the next entry. Skip buttons
	 * appear only when the system allows three or more actions: with playback running, both skips
	 * possible and a limit of 3, the row is back, Pause, forward, while a limit of 2 leaves only
	 * Pause. An IllegalStateException from the system is logged and reported.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	@Override
	public void updatePictureInPictureActions()
	{
		try
		{
			if (pipSupported)
			{
				PlayerController controller = PlayerController.getInstance();
				ArrayList<RemoteAction> actions = new ArrayList<>();

				if (controller.canSkipBackward() && activity.getMaxNumPictureInPictureActions() >= 3)
				{
					actions.add(createRemoteAction(R.drawable.ic_notification_media_skip_back_dark, "-10000", 4, 4));
				}
				if (controller.isPlaybackReady())
				{
					if (!controller.isCastingOrPlaying())
					{
						actions.add(createRemoteAction(R.drawable.ic_notification_media_play_dark, activity.getString(R.string.Play), 1, 1));
					}
					else if (controller.isCastingOrPlaying())
					{
						actions.add(createRemoteAction(R.drawable.ic_notification_media_pause_dark, activity.getString(R.string.Pause), 2, 2));
					}
				}

				if (controller.canSkipForward() && activity.getMaxNumPictureInPictureActions() >= 3)
				{
					actions.add(createRemoteAction(R.drawable.ic_notification_media_skip_forward_dark, "+10000", 3, 3));
				}

				paramsBuilder.setActions(actions);
				activity.setPictureInPictureParams(paramsBuilder.build());
			}
		}
		catch (IllegalStateException illegalState)
		{
			FileLogger.handleError(illegalState);
			App.reportError(illegalState);
		}
	}

	/**
	 * Runs whether or not picture-in-picture is supported, so the receiver and handler are
	 * null-checked; afterwards the helper has no activity and must not be used again.
	 */
	@Override
	public void onDestroy()
	{
		if (mediaControlReceiver != null)
		{
			activity.unregisterReceiver(mediaControlReceiver);
		}
		activity = null;
		mediaControlReceiver = null;

		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		callback = null;
	}

	public interface PictureInPictureCallback
	{
		boolean isPlaying();

		void pausePlayback();
	}
}
