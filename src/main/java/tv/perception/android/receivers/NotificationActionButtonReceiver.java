/*
 * Handles the "record now" button broadcast from a reminder notification. onReceive pulls the Epg
 * out of the MyContentEpgPayload extra and, for the record action only, starts RecordTask. In the
 * background, the task either schedules a future recording or starts an immediate one, depending
 * on how the programme's start and end compare with the current time. Back on the result callback,
 * it picks a toast from the response and from the nowRecording flag it set earlier. On success it
 * also fires the recent-recordings change event.
 */
package tv.perception.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.async.AsyncTask;
import app.mycontent.MyContentEpgPayload;
import app.receivers.EventNotifier;

import app.util2.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrSchedule;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.clients.mobile.android.R;

/**
 * Receives notification action buttons callbacks.
 */
public class NotificationActionButtonReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

        // Broadcasts without the payload extra are ignored without feedback.
        if (intent.getExtras() == null || intent.getExtras().getSerializable("my_content_tag") == null)
        {
            return;
        }

		// Assumes the extra is a MyContentEpgPayload; any other Serializable under this key would
		// throw ClassCastException here.
		Epg epg = ((MyContentEpgPayload) intent.getExtras().getSerializable("my_content_tag")).getEpg();

        // Every other action string is dropped after the payload has been read.
        if ("button_action_record_now".equals(action))
        {
            recordEpg(epg);
        }
	}

    private void recordEpg(Epg epg)
    {
        new RecordTask().execute(epg);
    }

    private static class RecordTask extends AsyncTask<Epg, ApiResponse>
    {
        /**
         * Written in doInBackground and read in onPostExecute to choose between the "recording
         * started" and "schedule added" messages. It stays false on the schedule and already-ended
         * branches.
         */
        private boolean nowRecording;

        @Override
        public ApiResponse doInBackground(Epg... epgs)
        {
            Epg epg = epgs[0];
            String name;
            // A null or empty programme name falls back to the generic recording title string.
            if (epg.getName() != null && !epg.getName().isEmpty())
            {
                name = epg.getName();
            }
            else
            {
                name = App.getAppContext().getString(R.string.RecordingTitle);
            }
            // Schedules only when the start is more than 310,000 ms (five minutes plus ten
            // seconds) away. For example, a start 6 minutes ahead is scheduled, while a start 4
            // minutes ahead falls through to record-now as long as the end is still in the future.
            if (epg.getStart() - 300000L - 10000L > System.currentTimeMillis())
            {
                // schedule recording
                PvrSchedule schedule = new PvrSchedule();
                schedule.setName(name);
                schedule.setChannelId(epg.getChannelId());
                schedule.setStartTime(epg.getStart(), false);
                schedule.setEndTime(epg.getEnd(), false);
                return ApiClient.addSchedule(schedule);
            }
            else if (epg.getEnd() > System.currentTimeMillis())
            {
                // record now
                nowRecording = true;
                // Records until five minutes past the programme end. With the end 20 minutes from
                // now, the duration is 25 minutes, or 1,500,000 ms.
                long duration = (epg.getEnd() + 300000L) - System.currentTimeMillis();
                return ApiClient.startRecordNow(epg.getChannelId(), duration, name, false);
            }
            // Null means the programme has already ended. onPostExecute turns it into the
            // end-time-passed message.
            return null;
        }

        @Override
        public void onPostExecute(ApiResponse response)
        {
            // An error type of 0 counts as success. Only then are the success toast and the
            // recordings-changed event issued.
            if (response != null && response.getErrorType() == 0)
            {
                if (nowRecording)
                {
                    ToastHelper.getInstance().showResource(R.string.NowRecStartedMessage, Toast.LENGTH_LONG);
                }
                else
                {
                    ToastHelper.getInstance().showResource(R.string.ScheduleAdded, Toast.LENGTH_LONG);
                }
                EventNotifier.notifyRecentRecordingsChangedDefault();
            }
            else
            {
                if (response == null)
                {
                    ToastHelper.getInstance().showResource(R.string.ScheduleEndTimePassedMessage, Toast.LENGTH_LONG);
                }
                else if (response.getErrorType() == 29 && "startTime".equals(response.getError().getArgumentReference()))
                {
                    ToastHelper.getInstance().showResource(R.string.ScheduleStartPast, Toast.LENGTH_LONG);
                }
                else if (response.getError().getMessage() != null)
                {
                    ToastHelper.getInstance().show(response.getError().getMessage(), Toast.LENGTH_LONG);
                }
                else
                {
                    ToastHelper.getInstance().showResource(R.string.Unknown, Toast.LENGTH_LONG);
                }
            }
        }
    }
}
