/*
 * Handles two broadcasts that carry an Epg payload. The dismiss action only marks the profile
 * content as dismissed. Any other broadcast with both an Epg and a Channel builds a reminder
 * notification, unless the Epg already reports itself as dismissed. In that case it first marks
 * the content as shown, then fills the text template and adds Watch, Start over or Catch up, and
 * Record actions according to what the Epg and Channel allow, plus a delete intent that routes
 * back to the dismiss branch. The notification is posted at once under the profile content id.
 * When the image loads, the same builder is posted again under that id with the picture as its
 * large icon, replacing the first post. The epg field is what connects onReceive to that later
 * image callback.
 */
package tv.perception.android.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.mycontent.MyContentEpgPayload;
import app.mycontent.MyContentManager;

import java.util.Calendar;
import java.util.Random;

import app.session.PlayerSettings;
import app.session.SessionConfig;

import app.model3.Feature;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import app.util2.PendingIntentFlags;
import app.util2.FileLogger;
import app.util2.DateTimeText;

import tv.perception.android.App;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Epg;
import tv.perception.clients.mobile.android.Harrow;
import tv.perception.clients.mobile.android.R;

/**
 * This {@link BroadcastReceiver} is called when a a {@link Epg}'s notification should be displayed.
 * <p>
 * The notification should not be displayed if it was dismissed before.
 */
public class NotificationsAlarmReceiver extends BroadcastReceiver
{
    /**
     * Kept as a field rather than a local because the image callback reads it after onReceive has
     * returned.
     */
    private Epg epg;

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // Cleared first so that an Epg from an earlier call cannot be picked up when this intent
        // has no payload.
        epg = null;
        Channel channel = null;

        if (intent.getExtras() != null)
        {
            MyContentEpgPayload payload = (MyContentEpgPayload) intent.getExtras().getSerializable("my_content_tag");
            if (payload != null)
            {
                epg = payload.getEpg();
                channel = payload.getChannel();
            }
        }

        // The dismiss branch needs only the Epg. The Channel may be missing here.
        if (intent.getAction() != null && intent.getAction().equals("tv.perception.android.DISMISS_REMINDER"))
        {
            if (epg != null)
            {
                MyContentManager.MyContentOps.updateProfileContent(epg.getProfileContentId(), true);
            }
        }

        else if (epg != null && channel != null)
        {
            FileLogger.log("[REMINDER] Received reminder show for reminder " + epg);

            // Already dismissed means nothing is posted; the alarm is only logged.
            if (epg.isDismissed())
            {
                FileLogger.log("[REMINDER] This reminder has already been shown.");
            }
            else
            {
                FileLogger.log("[REMINDER] This reminder hasn't been shown until now.");

                // So that the notification is not shown the next time

                MyContentManager.MyContentOps.updateProfileContent(epg.getProfileContentId(), true);

                Intent openIntent = new Intent(context, Harrow.class);
                openIntent.putExtra("my_content_tag", new MyContentEpgPayload(epg));

                // A random request code keeps this PendingIntent from matching, and with
                // FLAG_UPDATE_CURRENT overwriting, the extras of another reminder's open intent
                // for the same activity.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), openIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

                String notificationText = context.getString(R.string.ReminderText);

                String channelName = channel.getNameMedium(true);
                // When the channel name is empty, the "${channel}" placeholder is left in the text
                // as is.
                if (!TextUtils.isEmpty(channelName))
                {
                    notificationText = notificationText.replace("${channel}", channelName);
                }
                notificationText = notificationText.replace("${time}", DateTimeText.formatTime(epg.getStart()));
                // A null programme name clears the notes placeholder. The finished text is used
                // only as the ticker.
                notificationText = notificationText.replace("${notes}", epg.getName() != null ? epg.getName() : "");
                // Despite its name, this holds the programme start with the seconds zeroed, not
                // the current time. Milliseconds are not cleared. It becomes the notification's
                // "when".
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(epg.getStart());
                now.set(Calendar.SECOND, 0);
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "MY_CONTENT");
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                builder.setSmallIcon(R.drawable.notification_icon);
                builder.setColor(ContextCompat.getColor(context, R.color.skincolor80));
                builder.setTicker(notificationText);
                builder.setContentTitle(channelName + " (" + DateTimeText.formatTime(epg.getStart()) + ")");
                builder.setContentText(epg.getName());
                builder.setWhen(now.getTimeInMillis());

                builder.setContentIntent(pendingIntent);
                builder.setAutoCancel(true);
                builder.setLights(ContextCompat.getColor(context, R.color.skincolor), 500, 500);
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                builder.setCategory("reminder");

                // Consecutive request codes from a random base keep the three action intents apart,
                // and distinct from earlier reminders' intents.
                int actionRequestCode = new Random().nextInt();
                // Watch and Start over or Catch up open the activity with the Epg stored under an
                // extra key equal to the action type, using codes base and base + 1.
                PendingIntent watchIntent = PendingIntent.getActivity(context, actionRequestCode, createHarrowIntent(context, epg, "ReminderWatch"), PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                // One intent serves both Start over and Catch up, because at most one of those two
                // actions is added below.
                PendingIntent startOverOrCatchUpIntent = PendingIntent.getActivity(context, actionRequestCode + 1, createHarrowIntent(context, epg, "ReminderCatchUp"), PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

                // Targets NotificationActionButtonReceiver with exactly the action string that its
                // onReceive checks.
                final Intent recordIntent = new Intent(context, NotificationActionButtonReceiver.class);
                recordIntent.setAction("button_action_record_now");
                recordIntent.putExtra("my_content_tag", new MyContentEpgPayload(epg));
                PendingIntent recordNowIntent = PendingIntent.getBroadcast(context, actionRequestCode + 2, recordIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

                // These three values feed the Epg capability checks below, which decide which
                // action buttons appear.
                final boolean canBePlayed = channel.isPlayable();
                final long pltvTimespan = channel.getPltvTimespan();
                final boolean usePvr = SessionConfig.isFeatureEnabled(Feature.PVR) && channel.isPvrEnabled();

                // The same extender collects the dark-icon copy of each action for wearables and
                // is applied once more after all actions are added.
                NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender();

                if (epg.canBeWatched(canBePlayed))
                {
                    builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_tv_light, context.getString(R.string.Watch), watchIntent));
                    builder.extend(wearableExtender.addAction(new NotificationCompat.Action(R.drawable.ic_notification_tv_dark, context.getString(R.string.Watch), watchIntent)));
                }

                // Start over takes precedence. Catch up is offered only when start over is not
                // possible.
                if (epg.canBeStartedOver(canBePlayed, pltvTimespan))
                {
                    builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_timeshift_light, context.getString(R.string.StartOver), startOverOrCatchUpIntent));
                    builder.extend(wearableExtender.addAction(new NotificationCompat.Action(R.drawable.ic_notification_timeshift_dark, context.getString(R.string.StartOver), startOverOrCatchUpIntent)));
                }
                else if (epg.canBeCatchedUp(canBePlayed, pltvTimespan))
                {
                    builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_timeshift_light, context.getString(R.string.CatchUp), startOverOrCatchUpIntent));
                    builder.extend(wearableExtender.addAction(new NotificationCompat.Action(R.drawable.ic_notification_timeshift_dark, context.getString(R.string.CatchUp), startOverOrCatchUpIntent)));
                }

                // Needs both the PVR feature for the session and PVR on the channel. The button is
                // labelled as scheduling a recording, although the receiver it triggers may also
                // start recording at once.
                if (epg.canBeRecordedNow(usePvr))
                {
                    builder.addAction(new NotificationCompat.Action(R.drawable.ic_notification_record_light, context.getString(R.string.ScheduleRecording), recordNowIntent));
                    builder.extend(wearableExtender.addAction(new NotificationCompat.Action(R.drawable.ic_notification_record_dark, context.getString(R.string.ScheduleRecording), recordNowIntent)));
                }

                builder.extend(wearableExtender);

                String imageUrl = epg.getImageUrl(false, true);

                // Re-posts the notification with the loaded image as its large icon
                Glide.with(App.getAppContext()).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        // Runs only when the bitmap has loaded. If loading fails, the notification
                        // already posted stays without a large icon.
                        showNotification(builder, resource);
                    }
                });

                if (PlayerSettings.getSoundUri() != null)
                {
                    builder.setSound(PlayerSettings.getSoundUri());
                }

                // Add a pending intent that gets triggered on notification dismiss
                Intent dismissIntent = new Intent(context, NotificationsAlarmReceiver.class);
                // Routes the dismissal back to this receiver, where the first branch marks the
                // content as dismissed.
                dismissIntent.setAction("tv.perception.android.DISMISS_REMINDER");
                dismissIntent.putExtra("my_content_tag", new MyContentEpgPayload(epg));
                builder.setDeleteIntent(PendingIntent.getBroadcast(context, new Random().nextInt(), dismissIntent, PendingIntentFlags.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)));

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                try
                {
                    // Using the profile content id as the notification id lets the later image
                    // post replace this one instead of adding a second notification. Runtime
                    // failures from notify are logged and not rethrown.
                    notificationManager.notify(epg.getProfileContentId(), builder.build());
                }
                catch (RuntimeException e)
                {
                    FileLogger.log("[NOTIFICATION] issue BAK-1619 error:" + e);
                }
            }
        }
        else
        {
            FileLogger.log("[REMINDER] Received reminder show for null reminder");
        }
    }

    /**
     * Re-posts the shared builder with the image. It does nothing when there is no builder or Epg,
     * or when the Epg reports that it has been dismissed.
     */
    private void showNotification(NotificationCompat.Builder builder, Bitmap bitmap)
    {
        if (builder == null || epg == null || epg.isDismissed())
        {
            return;
        }

        builder.setLargeIcon(bitmap);

        NotificationManager notificationManager = (NotificationManager) App.getAppContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);
        try
        {
            // Same id as the first post, so this replaces the visible notification.
            notificationManager.notify(epg.getProfileContentId(), builder.build());
        }
        catch (RuntimeException e)
        {
            FileLogger.log("[NOTIFICATION] issue BAK-1619 error:" + e);
        }
    }

    /**
     * NEW_TASK together with CLEAR_TOP brings the activity to the front and clears anything above
     * an existing instance. The action type travels as the extra key, not as the intent action.
     */
    private Intent createHarrowIntent(Context context, Epg epg, String actionType)
    {
        Intent intent = new Intent(context, Harrow.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(actionType, epg);
        return intent;
    }

}
