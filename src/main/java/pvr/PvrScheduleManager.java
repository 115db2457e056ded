/*
 * Keeps an in-memory list of recording schedules and a map of current recordings by schedule id,
 * shared statically across the app. Every change goes through rescheduleAlarm, which finds the
 * earliest end time still in the future and posts one delayed notification for a minute after it
 * on the main thread. Lookups for a programme guide entry rebuild the padded start and end times a
 * schedule uses and match them exactly. Server deletion is handed to ScheduleFetchTask.
 */
package pvr;

import android.os.Handler;
import android.os.Looper;

import app.receivers.EventNotifier;
import app.util2.DisplayUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.perception.android.model.Epg;
import tv.perception.android.model.PvrCurrentRecording;
import tv.perception.android.model.PvrSchedule;

public class PvrScheduleManager {

    /**
     * Copy-on-write, so each for-each loop walks a snapshot and removeSchedule can remove an item
     * inside its own loop without a ConcurrentModificationException.
     */
    private static final List<PvrSchedule> schedules = new CopyOnWriteArrayList<>();
    private static final Map<Integer, PvrCurrentRecording> recordings = new ConcurrentHashMap<>();
    private static final Runnable alarmRunnable = EventNotifier::notifyRecentRecordingsChangedDefault;
    /**
     * Created on first use in postAlarm, bound to the main looper, and shared by all calls so that
     * clearing it cancels any earlier alarm.
     */
    private static Handler handler;

    /**
     * A null recording removes the id, so callers can use one method to add, replace or drop.
     */
    public static void updateRecording(int id, PvrCurrentRecording recording) {
        if (recording != null) {
            recordings.put(id, recording);
        } else {
            recordings.remove(id);
        }
        rescheduleAlarm();
    }

    public static boolean addSchedule(PvrSchedule schedule) {
        boolean added = schedules.add(schedule);
        rescheduleAlarm();
        return added;
    }

    /**
     * Only starts the server delete if the id is in the local list; the list itself is left as it
     * is here, and the callback hears the result later on the main thread.
     */
    public static boolean deleteSchedule(int scheduleId, ScheduleFetchTask.DefaultScheduleTaskCallback callback) {
        boolean found = false;
        for (PvrSchedule schedule : schedules) {
            if (schedule.getId() == scheduleId) {
                found = true;
                break;
            }
        }
        if (found) {
            // action 4 deletes the schedule on the server
            ScheduleFetchTask task = new ScheduleFetchTask(4, scheduleId, callback);
            task.execute();
            rescheduleAlarm();
        }
        return found;
    }

    public static boolean deleteScheduleForEpg(Epg epg, ScheduleFetchTask.DefaultScheduleTaskCallback callback) {
        PvrSchedule schedule = findScheduleForEpg(epg);
        return schedule != null && deleteSchedule(schedule.getId(), callback);
    }

    public static PvrSchedule findSchedule(long startTime, long endTime) {

        for (PvrSchedule schedule : schedules) {
            if (schedule.getStartTime() == startTime && schedule.getEndTime() == endTime) {
                return schedule;
            }
        }
        return null;
    }

    /**
     * Example: a programme starting in 10 minutes and lasting 60 is looked up as starting in 5 and
     * ending 65 minutes from now; if it starts in 3 minutes, 5 minutes early is already past, so
     * the start stays at its own time. Both times must match a schedule exactly.
     */
    public static PvrSchedule findScheduleForEpg(Epg epg) {
        // a schedule starts five minutes early unless that is already past, and ends five minutes late
        long startTime = epg.getStart() - DisplayUtils.FIVE_MINUTES_MILLIS;
        if (startTime <= System.currentTimeMillis()) {
            startTime = epg.getStart();
        }
        return findSchedule(startTime, epg.getEnd() + DisplayUtils.FIVE_MINUTES_MILLIS);
    }

    public static boolean isRecording(int scheduleId) {

        PvrCurrentRecording recording = recordings.get(scheduleId);

        return recording != null && recording.isCurrentlyRecording();
    }

    public static boolean hasSchedule(long startTime, long endTime) {
        return findSchedule(startTime, endTime) != null;
    }

    /**
     * Repeats the padding in findScheduleForEpg; the two must stay in step or one will find
     * schedules the other misses.
     */
    public static boolean hasScheduleForEpg(Epg epg) {
        long startTime = epg.getStart() - DisplayUtils.FIVE_MINUTES_MILLIS;
        if (startTime <= System.currentTimeMillis()) {
            startTime = epg.getStart();
        }
        return hasSchedule(startTime, epg.getEnd() + DisplayUtils.FIVE_MINUTES_MILLIS);
    }

    /**
     * Example: one schedule ending in 10 minutes, a recording started 20 minutes ago lasting 23,
     * and a schedule already ended; the ended one is skipped, the recording's end in 3 minutes
     * wins, and the alarm fires in 4 minutes. With both collections empty any pending alarm is
     * cancelled.
     */
    private static void rescheduleAlarm() {

        if (schedules.isEmpty() && recordings.isEmpty()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            return;
        }

        long minDate = Long.MAX_VALUE;

        for (PvrSchedule schedule : schedules) {

            long endTime = schedule.getEndTime();

            if (endTime < minDate && endTime > System.currentTimeMillis()) {
                minDate = endTime;
            }
        }

        for (PvrCurrentRecording recording : recordings.values()) {

            long recordingEndTime = recording.getStartTime() + recording.getDuration();

            if (recordingEndTime < minDate && recordingEndTime > System.currentTimeMillis()) {
                minDate = recordingEndTime;
            }
        }

        long interval = Math.max(0, minDate - System.currentTimeMillis());

        postAlarm(interval);
    }

    public static void removeRecording(int scheduleId) {
        recordings.remove(scheduleId);
        rescheduleAlarm();
    }

    public static boolean removeSchedule(int scheduleId) {

        for (final PvrSchedule schedule : schedules) {
            if (schedule.getId() == scheduleId) {
                schedules.remove(schedule);
                rescheduleAlarm();
                return true;
            }
        }

        return false;
    }

    public static void setSchedules(List<PvrSchedule> schedules) {

        PvrScheduleManager.schedules.clear();

        if (schedules != null) {
            PvrScheduleManager.schedules.addAll(schedules);
        }

        rescheduleAlarm();
    }

    /**
     * Clears whatever the handler has pending before posting, so at most one alarm waits; the
     * added minute lets the end time pass before listeners are told.
     */
    private static void postAlarm(long delay) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        } else {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.postDelayed(alarmRunnable, delay + DisplayUtils.ONE_MINUTE_MILLIS);
    }

    public static void setRecordingDuration(int scheduleId, long duration) {

        PvrCurrentRecording recording = recordings.get(scheduleId);
        if (recording != null) {
            recording.setDuration(duration);
        }

        rescheduleAlarm();
    }

    /**
     * Copies the new values into the stored object rather than replacing it, so anyone holding
     * that instance sees the change; returns false when the id is not listed.
     */
    public static boolean updateSchedule(PvrSchedule schedule) {

        for (PvrSchedule enqueued : schedules) {
            if (enqueued.getId() == schedule.getId()) {
                enqueued.copyValues(schedule);
                rescheduleAlarm();
                return true;
            }
        }
        return false;
    }
}
