package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer to adding a recording schedule: the id the server gave the schedule.
 */
public class PvrScheduleAddResponse extends ApiResponse
{
	@JsonProperty("scheduleId")
	private int scheduleId;

	public int getScheduleId()
	{
		return scheduleId;
	}
}
