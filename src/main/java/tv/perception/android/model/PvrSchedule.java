/*
 * Models one recording schedule, either one-off or repeating on chosen weekdays, which it turns
 * into a readable description, a progress fraction and the next moment its recording state
 * changes. A null `repeatDays` means one-off, and a non-null set, even an empty one, means
 * periodic. The periodic methods derive the current or next run by moving the stored start and end
 * times of day onto the right calendar day. `setStartTime` always re-applies `setEndTime`, so the
 * start must be set before the end. Cloning and copying go through the setters, so the day set is
 * rebuilt rather than shared.
 */
package tv.perception.android.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;

import app.model.items.ContentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.session.SessionConfig;
import app.session.ChannelRegistry2;

import app.model3.WeekDay;

import app.util2.TextHelper;
import app.util2.DateTimeText;

import tv.perception.clients.mobile.android.R;

public class PvrSchedule implements Serializable, ContentItem
{
	public static final String TAG = "PvrSchedule";


	private static final long serialVersionUID = 119272923544039560L;
	@JsonProperty("channelId")
	private int channelId;
	@JsonProperty("endTimestamp")
	private long endTime;
	@JsonProperty("scheduleId")
	private int id;
	@JsonProperty("maxKeep")
	private int maxKeep;
	@JsonProperty("name")
	private String name;
	@JsonProperty("processingDelay")
	private long processingDelay;
	@JsonProperty("repeatDays")
	private HashSet<WeekDay> repeatDays;
	@JsonProperty("shared")
	private boolean shared;
	@JsonProperty("startTimestamp")
	private long startTime;
	@JsonProperty("fromEpg")
	private boolean fromEpg;
	/**
	 * Shown-as-current flag, copied and compared along with the JSON-bound fields.
	 */
	private boolean showAsCurrent;


	/**
	 * Set only through `setNameChanged`, which can turn it on but never off.
	 */
	private boolean isNameChanged;


	public PvrSchedule()
	{
	}


	/**
	 * Puts the end's time of day on the date of the current or next start, and adds a day if that
	 * lands before the start. For example, a 23:00 Monday start with a 01:00 end gives 01:00
	 * Tuesday.
	 */
	private long getCurrentOrNextEndTime()
	{
		if (!isPeriodic())
			return endTime;
		long currentOrNextStartTime = getCurrentOrNextStartTime();
		Calendar endCal = Calendar.getInstance();
		endCal.setTimeInMillis(endTime);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentOrNextStartTime);
		c.set(Calendar.HOUR_OF_DAY, endCal.get(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, endCal.get(Calendar.MINUTE));
		c.set(Calendar.SECOND, endCal.get(Calendar.SECOND));
		c.set(Calendar.MILLISECOND, endCal.get(Calendar.MILLISECOND));
		if (c.getTimeInMillis() < currentOrNextStartTime)
		{
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return c.getTimeInMillis();
	}


	/**
	 * Puts the start's time of day on today's date. If that time is still ahead, yesterday's run
	 * counts when yesterday is a repeat day and it has not yet ended, which covers runs past
	 * midnight. Otherwise it steps forward from today to the first set day. Today is returned even
	 * when today's run has already begun.
	 */
	private long getCurrentOrNextStartTime()
	{
		if (!isPeriodic())
			return startTime;

		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startTime);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, startCal.get(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, startCal.get(Calendar.MINUTE));
		c.set(Calendar.SECOND, startCal.get(Calendar.SECOND));
		c.set(Calendar.MILLISECOND, startCal.get(Calendar.MILLISECOND));

		if (c.getTimeInMillis() > System.currentTimeMillis())
		{
			c.add(Calendar.DAY_OF_MONTH, -1);
			// Yesterday's end is found by adding the stored duration (`endTime - startTime`) to
			// yesterday's start.
			if (repeatDays.contains(WeekDay.fromMillis(c.getTimeInMillis())) && // Is yesterday set?
				(c.getTimeInMillis() + endTime - startTime >= System.currentTimeMillis())) // Is yesterday still in progress?
			{
				return c.getTimeInMillis();
			}
			else
				c.add(Calendar.DAY_OF_MONTH, 1); // Back to today
		}
		// Advance to the next day that is set
		while (!repeatDays.contains(WeekDay.fromMillis(c.getTimeInMillis())))
			c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}


	/**
	 * Builds a shared, one-off schedule from a guide entry and pads it by five minutes on each
	 * side. When the guide has no real title, the capitalised "Recording" label is used as the
	 * name.
	 */
	public static PvrSchedule getPvrSchedule(Context context, Epg epg)
	{
		PvrSchedule schedule = new PvrSchedule();
		schedule.setChannelId(epg.getChannelId());
		String epgEntryName = epg.getNameSingleLine();
		if (epgEntryName.equals(context.getString(R.string.NoData)))
			schedule.setName(TextHelper.capitalize(context.getString(R.string.Recording)));
		else
			schedule.setName(epgEntryName);
		final long fiveMinutes = 5 * 60 * 1000;
		// The padded start is kept only if it is still in the future. For example, with now at
		// 19:58 and a show at 20:00, 19:55 is already past, so the start becomes 20:00.
		schedule.setStartTime(epg.getStart() - fiveMinutes, false);
		if (schedule.getStartTime() <= System.currentTimeMillis())
			schedule.setStartTime(epg.getStart(), false); // Don't leave a couple of minutes initially
		schedule.setEndTime(epg.getEnd() + fiveMinutes, false);
		schedule.setFromEpg(true);
		schedule.setShared(true);
		schedule.setPeriodic(false);
		return schedule;
	}


	/**
	 * @return true if the schedule has a name, a PVR-enabled channel and, if periodic, at least one day set
	 */
	public boolean canBeSaved()
	{
		// A periodic schedule with no days selected cannot be saved.
		if (repeatDays != null && repeatDays.isEmpty())
			return false;
		if (name == null || name.isEmpty() || channelId == 0)
			return false;
		if (!ChannelRegistry2.getChannel(channelId).isPvrEnabled())
			return false;
		return true;
	}


	/**
	 * Overwrites every copied field from the other schedule, using the same steps as `getClone`.
	 */
	public void copyValues(PvrSchedule pvrSchedule)
	{
		setId(pvrSchedule.id);
		setName(pvrSchedule.name);
		setChannelId(pvrSchedule.channelId);
		// The start is set before the end because `setStartTime` re-applies the end time that is
		// stored at that moment.
		setStartTime(pvrSchedule.startTime, false);
		setEndTime(pvrSchedule.endTime, false);
		setRepeatDays(pvrSchedule.getRepeatDays());
		setMaxKeep(pvrSchedule.maxKeep);
		setShared(pvrSchedule.shared);
		setProcessingDelay(pvrSchedule.processingDelay);
		setFromEpg(pvrSchedule.fromEpg);
		// An empty day set turns into null in `setRepeatDays`, and `setPeriodic(true)` then
		// restores an empty set, so periodic-ness survives the copy.
		setPeriodic(pvrSchedule.isPeriodic());
		setShowAsCurrent(pvrSchedule.showAsCurrent);
	}


	public int getChannelId()
	{
		return this.channelId;
	}


	public PvrSchedule getClone()
	{
		PvrSchedule schedule = new PvrSchedule();
		schedule.setId(id);
		schedule.setName(name);
		schedule.setChannelId(channelId);
		schedule.setStartTime(startTime, false);
		schedule.setEndTime(endTime, false);
		// `getRepeatDays` returns a new array and `setRepeatDays` builds a new set from it, so the
		// clone does not share its day set with this object.
		schedule.setRepeatDays(getRepeatDays());
		schedule.setMaxKeep(maxKeep);
		schedule.setShared(shared);
		schedule.setProcessingDelay(processingDelay);
		schedule.setFromEpg(fromEpg);
		schedule.setPeriodic(isPeriodic());
		schedule.setShowAsCurrent(showAsCurrent);
		return schedule;
	}


	/**
	 * Checks the days from Monday to Sunday and returns the plural label of the first one present,
	 * or an empty string if none is. `getDescription` calls it only for a single-day selection.
	 */
	public String getDaySelection(HashSet<WeekDay> selectedDays, Context context)
	{
		if (selectedDays.contains(WeekDay.MON))
			return context.getString(R.string.Mondays);
		if (selectedDays.contains(WeekDay.TUE))
			return context.getString(R.string.Tuesdays);
		if (selectedDays.contains(WeekDay.WED))
			return context.getString(R.string.Wednesdays);
		if (selectedDays.contains(WeekDay.THU))
			return context.getString(R.string.Thursdays);
		if (selectedDays.contains(WeekDay.FRI))
			return context.getString(R.string.Fridays);
		if (selectedDays.contains(WeekDay.SAT))
			return context.getString(R.string.Saturdays);
		if (selectedDays.contains(WeekDay.SUN))
			return context.getString(R.string.Sundays);
		else return "";
	}


	/**
	 * Periodic schedules get a repeat label followed by the time range. One-off schedules get a
	 * date label followed by the time range.
	 */
	public CharSequence getDescription(Context context)
	{
		if (isPeriodic())
		{
			List<WeekDay> weekdays = new ArrayList<>();
			List<WeekDay> weekendDays = new ArrayList<>();
			// The weekday and weekend lists come from the session's week info when it exists, and
			// otherwise default to Monday to Friday and Saturday to Sunday.
			if (SessionConfig.getWeekInfo() != null)
			{
				WeekInfo weekInfo = SessionConfig.getWeekInfo();
				int firstDay = weekInfo.getFirstDay();
				int firstWeekendDay = weekInfo.getFirstWeekendDay();
				int lastWeekendDay = weekInfo.getLastWeekendDay();
				for (int day = firstDay;
					 day < firstWeekendDay; day++) // Make sure lastWeekendDay is skipped, assuming lastWeekendDay is appended to firstWeekendDay
				{
					WeekDay weekDay = WeekDay.fromIndex(day);
					weekdays.add(weekDay);
				}
				weekendDays.add(WeekDay.fromIndex(firstWeekendDay));
				weekendDays.add(WeekDay.fromIndex(lastWeekendDay));
			}
			else
			{
				weekdays.add(WeekDay.MON);
				weekdays.add(WeekDay.TUE);
				weekdays.add(WeekDay.WED);
				weekdays.add(WeekDay.THU);
				weekdays.add(WeekDay.FRI);
				weekendDays.add(WeekDay.SAT);
				weekendDays.add(WeekDay.SUN);
			}
			// The label is chosen in order: one day gives that day's name, seven gives "Daily", an
			// exact weekday match gives "Weekdays", an exact weekend match gives "Weekends", and
			// anything else gives "Weekly". For example, {SAT, SUN} with the default lists gives
			// "Weekends".
			String s = repeatDays.size() == 1
					   ? getDaySelection(repeatDays, context)
					   : repeatDays.size() == 7
						 ? context.getString(R.string.Daily)
						 : repeatDays.size() == weekdays.size()
							 && repeatDays.containsAll(weekdays)
							 ? context.getString(R.string.Weekdays)
							 : repeatDays.size() == weekendDays.size()
							   && repeatDays.containsAll(weekendDays)
							   ? context.getString(R.string.Weekends)
							   : context.getString(R.string.Weekly);
			s += " ";
			return DateTimeText.formatHtmlTimeRange(s, startTime, endTime, false);
		}
		else
		{
			String dayLabel = DateTimeText.formatDateOrDayMonth(context, startTime, true, false) + " ";
			return DateTimeText.formatHtmlTimeRange(dayLabel, startTime, endTime, false);
		}
	}


	public long getEndTime()
	{
		return endTime;
	}


	public int getId()
	{
		return id;
	}


	public int getMaxKeep()
	{
		return maxKeep;
	}


	public String getName()
	{
		return name;
	}


	/**
	 * Gives the fraction of time currently passed of the current or next schedule entry:
	 * 0 before it starts, 1 after it ends.
	 *
	 * @return the fraction of time passed
	 */
	public float getPercentageDoneForCurrent()
	{
		// For example, with a run from 20:00 to 21:00 and now at 20:15, the result is 15/60 =
		// 0.25.
		if (System.currentTimeMillis() < getCurrentOrNextStartTime())
			return 0;
		if (System.currentTimeMillis() >= getCurrentOrNextEndTime())
			return 1;
		return (float) (System.currentTimeMillis() - getCurrentOrNextStartTime()) / (getCurrentOrNextEndTime() - getCurrentOrNextStartTime());
	}


	public long getProcessingDelay()
	{
		return processingDelay;
	}


	/**
	 * Returns the days as a new array in enum order, or null for a one-off schedule.
	 */
	public WeekDay[] getRepeatDays()
	{
		if (repeatDays == null)
			return null;
		WeekDay[] weekDays = repeatDays.toArray(new WeekDay[repeatDays.size()]);
		Arrays.sort(weekDays);
		return weekDays;
	}


	public long getStartTime()
	{
		return startTime;
	}


	/**
	 * Gives the next time the schedule's recording state is expected to change. A run that is in
	 * progress changes at its end plus the processing delay. A periodic run later today changes at
	 * its start. A one-off schedule changes at its start, or at its end plus the delay once it has
	 * started. Otherwise the result is Long.MAX_VALUE.
	 */
	public long getTimeOfStateChanged()
	{
		long time;
		if (isPeriodic())
		{
			if (isRecordingNow())
				time = getCurrentOrNextEndTime() + processingDelay;
			else
			{
				if (!repeatDays.contains(WeekDay.today()))
					time = Long.MAX_VALUE;
				else
				{
					if (getCurrentOrNextStartTime() > System.currentTimeMillis())
						time = getCurrentOrNextStartTime();
					else
						time = Long.MAX_VALUE;
				}
			}
		}
		else
		{
			if (startTime >= System.currentTimeMillis())
				time = startTime;
			else
				time = endTime + processingDelay;
		}
		// The result is never less than five seconds from now, so a time already past yields now +
		// 5000 ms.
		return Math.max(time, System.currentTimeMillis() + 5000);
	}


	public boolean hasSameDaysAs(HashSet<WeekDay> days)
	{
		if (repeatDays == null && days == null)
			return true;
		// When exactly one of the two sets is null, one schedule is periodic and the other is not,
		// so they cannot match.
		if (repeatDays == null ^ days == null)
			return false;
		// Checking containment both ways makes this a set equality.
		for (WeekDay weekDay : repeatDays)
		{
			if (!days.contains(weekDay))
				return false;
		}
		for (WeekDay weekDay : days)
		{
			if (!repeatDays.contains(weekDay))
				return false;
		}
		return true;
	}


	public boolean isDaySet(WeekDay day)
	{
		return repeatDays != null && repeatDays.contains(day);
	}


	public boolean isFromEpg()
	{
		return fromEpg;
	}


	public boolean isNameChanged()
	{
		return isNameChanged;
	}


	public boolean isPeriodic()
	{
		return repeatDays != null;
	}


	/**
	 * A run counts as recording until its end plus the processing delay. It also requires that the
	 * stored first start has passed, so a periodic schedule whose first date is still ahead never
	 * counts as recording.
	 */
	public boolean isRecordingNow()
	{
		if (isPeriodic())
			return getCurrentOrNextStartTime() < System.currentTimeMillis()
				&& getCurrentOrNextEndTime() + processingDelay >= System.currentTimeMillis()
				&& startTime < System.currentTimeMillis();
		else
			return endTime + processingDelay >= System.currentTimeMillis()
				&& startTime < System.currentTimeMillis();
	}


	/**
	 * Compares every persisted and display field, including the day sets, but not the name-changed
	 * flag.
	 */
	public boolean isSameAs(PvrSchedule pvrSchedule)
	{
		return pvrSchedule != null
			&& hasSameDaysAs(pvrSchedule.repeatDays)
			&& id == pvrSchedule.getId()
			&& name.equals(pvrSchedule.getName())
			&& channelId == pvrSchedule.getChannelId()
			&& startTime == pvrSchedule.getStartTime()
			&& endTime == pvrSchedule.getEndTime()
			&& maxKeep == pvrSchedule.getMaxKeep()
			&& shared == pvrSchedule.isShared()
			&& processingDelay == pvrSchedule.getProcessingDelay()
			&& fromEpg == pvrSchedule.isFromEpg()
			&& isPeriodic() == pvrSchedule.isPeriodic()
			&& showAsCurrent == pvrSchedule.isShowAsCurrent();
	}


	public boolean isShared()
	{
		return shared;
	}


	public boolean isShowAsCurrent()
	{
		return showAsCurrent;
	}


	public void setChannelId(int channelId)
	{
		this.channelId = channelId;
	}


	/**
	 * The day set is created on first use, so selecting or deselecting any day makes the schedule
	 * periodic.
	 */
	public void setDay(WeekDay day, boolean selected)
	{
		if (repeatDays == null)
			repeatDays = new HashSet<WeekDay>();
		if (selected)
			repeatDays.add(day);
		else
			repeatDays.remove(day);
	}


	/**
	 * When aligning, whole days are stepped back until the end is at or before the start, then
	 * forward one day. Days are then added while the end is before now or before the start. For
	 * example, a start of 20:00 today and an end of 22:00 two days later align to 22:00 today.
	 */
	public void setEndTime(long endTime, boolean align)
	{
		if (align)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(endTime);
			while (endTime > startTime)
			{
				cal.setTimeInMillis(endTime);
				cal.add(Calendar.DAY_OF_MONTH, -1);
				endTime = cal.getTimeInMillis();
			}
			cal.add(Calendar.DAY_OF_MONTH, 1);
			endTime = cal.getTimeInMillis();
			while (endTime < System.currentTimeMillis() || endTime < startTime)
			{
				cal.setTimeInMillis(endTime);
				cal.add(Calendar.DAY_OF_MONTH, 1);
				endTime = cal.getTimeInMillis();
			}
		}
		this.endTime = endTime;
	}


	public void setFromEpg(boolean fromEpg)
	{
		this.fromEpg = fromEpg;
	}


	public void setId(int id)
	{
		this.id = id;
	}


	public void setMaxKeep(int maxKeep)
	{
		this.maxKeep = maxKeep;
	}


	public void setName(String name)
	{
		this.name = name;
	}


	/**
	 * Passing false is ignored, so once set the flag stays true.
	 */
	public void setNameChanged(boolean isNameChanged)
	{
		if (isNameChanged)
			this.isNameChanged = isNameChanged;
	}


	/**
	 * Turning periodic on keeps any existing days and otherwise starts with an empty set. Turning
	 * it off drops all days.
	 */
	public void setPeriodic(boolean periodic)
	{
		if (periodic)
		{
			if (repeatDays == null)
				repeatDays = new HashSet<WeekDay>();
		}
		else
			repeatDays = null;
	}


	public void setProcessingDelay(long processingDelay)
	{
		this.processingDelay = processingDelay;
	}


	/**
	 * A null or empty array makes the schedule one-off. Any other array replaces the day set with
	 * a fresh copy, and duplicate days collapse.
	 */
	public void setRepeatDays(WeekDay[] days)
	{
		if (days == null || days.length == 0)
			repeatDays = null;
		else
		{
			repeatDays = new HashSet<>();
			Collections.addAll(repeatDays, days);
		}
	}


	public void setShared(boolean shared)
	{
		this.shared = shared;
	}


	public void setShowAsCurrent(boolean showAsCurrent)
	{
		this.showAsCurrent = showAsCurrent;
	}


	/**
	 * When aligning, the start is pushed forward one day at a time until it is not in the past, so
	 * it keeps its time of day.
	 */
	public void setStartTime(long startTime, boolean align)
	{
		if (align)
		{
			Calendar cal = Calendar.getInstance();
			while (startTime < System.currentTimeMillis())
			{
				cal.setTimeInMillis(startTime);
				cal.add(Calendar.DAY_OF_MONTH, 1);
				startTime = cal.getTimeInMillis();
			}
		}
		this.startTime = startTime;

		// Align end time
		setEndTime(endTime, align);
	}
}
