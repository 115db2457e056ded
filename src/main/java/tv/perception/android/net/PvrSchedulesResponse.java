/*
 * After base error handling, drops each schedule whose channel id has no entry in the channel
 * index map, so getSchedules returns only the rest.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Map;

import app.session.ChannelRegistry2;

import tv.perception.android.model.PvrSchedule;

public class PvrSchedulesResponse extends ApiResponse
{
	@JsonProperty("schedules")
	private ArrayList<PvrSchedule> schedules;

	public ArrayList<PvrSchedule> getSchedules()
	{
		return schedules;
	}

	@Override
	public void afterProcess()
	{
		super.afterProcess();
		// remove schedules of channels that are not accessible
		if (schedules != null)
		{
			// Matches are gathered first and removed after the loop, because removing inside a
			// for-each over the same list would throw ConcurrentModificationException.
			ArrayList<PvrSchedule> schedulesToDelete = new ArrayList<PvrSchedule>();
			Map<Integer, Integer> channelsIndexMap = ChannelRegistry2.getChannelIndexMap();
			for (PvrSchedule schedule : schedules)
			{
				if (channelsIndexMap.get(schedule.getChannelId()) == null)
				{
					schedulesToDelete.add(schedule);
				}
			}
			schedules.removeAll(schedulesToDelete);
		}
	}
}
