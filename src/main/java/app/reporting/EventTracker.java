/*
 * Records tracking events into an EventStore and controls when EventJobService runs the send job.
 * An event is stored only when the device tracking value reaches its type's visibility threshold.
 * Sending is scheduled separately, either immediately or after the session's send interval.
 */
package app.reporting;

import app.session.SessionConfig;

import app.util2.DeviceUtils;

import tv.perception.android.model.EventTracked;
import tv.perception.android.model.PromotionTrackingInfo;
import tv.perception.android.reporting.EventJobService;
import tv.perception.android.reporting.persistence.EventStore;

public class EventTracker {

	private static EventTracker instance;
	private EventStore eventStore;

	/**
	 * Created lazily on first call. The public constructor can still make other instances, each
	 * with its own new EventStore object.
	 */
	public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public EventTracker() {
        eventStore = new EventStore();
    }

    /**
     * Cancels existing jobs before scheduling one with zero delay.
     */
    public void scheduleImmediateSend() {
	    EventJobService.cancelJobs();
	    EventJobService.scheduleJob(0L);
    }

    public void resetSchedule() {
        // Drops any pending send and restarts the wait with the send event stats interval.
        EventJobService.cancelJobs();
        scheduleNextSend();
    }

    /**
     * Does not cancel first; resetSchedule calls this after cancelling.
     */
    public void scheduleNextSend() {
        EventJobService.scheduleJob(SessionConfig.getSendEventStatsInterval());
    }

    public void trackEvent(int transactionId, EventType type, int eventId, PromotionTrackingInfo promotionTrackingInfo) {
        // EventType returns 0f for every constant, so any tracking value of 0 or more stores the
        // event.
        if (DeviceUtils.getTrackingValue() >= type.getVisibilityThreshold()) {
            EventTracked event = new EventTracked(transactionId, type, eventId, promotionTrackingInfo);
            eventStore.insertEvent(event);
        }
    }
}
