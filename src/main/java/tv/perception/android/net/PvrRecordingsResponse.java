/*
 * Holds PVR recordings from either a recordings list or a single recording key. After base error
 * handling, it stores each recording's last played position in PlayPositionRepository.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.Iterator;

import app.session.SessionConfig;
import app.session.PlayPositionRepository;
import app.session.UserSession;

import app.model3.Feature;

import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;

public class PvrRecordingsResponse extends ApiResponse
{
	@JsonProperty("recordings")
	private ArrayList<PvrRecording> recordings;

	@Override
	public void afterProcess()
	{
		super.afterProcess();

		if (recordings != null)
		{
			Iterator<PvrRecording> iterator = recordings.iterator();
			while (iterator.hasNext())
			{
				Content recording = iterator.next();
				// A position is stored only when the PLAYBACK_POSITIONS feature is on, the profile
				// is not a guest and the recording has a non-zero last played position; no
				// recording is removed from the list.
				if (SessionConfig.isFeatureEnabled(Feature.PLAYBACK_POSITIONS) && !UserSession.isGuestProfile() && recording.getLastPlayedPosition() != 0)
				{
					PlayPositionRepository.storeContentPosition(recording, false);
				}
			}
		}
	}

	public ArrayList<PvrRecording> getRecordings()
	{
		return recordings;
	}

	/**
	 * A single recording key becomes a one-element list, replacing any list set before.
	 */
	@JsonSetter("recording")
	public void setRecording(PvrRecording recording)
	{
		recordings = new ArrayList<PvrRecording>();
		recordings.add(recording);
	}

	public void setRecordings(ArrayList<PvrRecording> recordings)
	{
		this.recordings = recordings;
	}
}
