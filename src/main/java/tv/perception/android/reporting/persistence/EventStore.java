/*
 * Wraps the event DAO for reporting: reads run on the caller's thread, while inserts and deletes
 * are queued on EventDatabase's shared executor and return at once. For each event id, an insert
 * keeps whichever event has the higher type priority.
 */
package tv.perception.android.reporting.persistence;

import java.util.List;

import app.data.tracking.EventTrackedDao;

import app.util2.FileLogger;

import tv.perception.android.model.EventTracked;

public class EventStore {

    private EventTrackedDao dao;

    public EventStore() {
        // Creating the first EventStore builds the shared database instance.
        dao = EventDatabase.getInstance().eventDao();
    }

    public List<EventTracked> getEvents() {
        return dao.getAll();
    }

    public void insertEvent(EventTracked eventTracked) {
        // The work is queued, so a getEvents call made right after this may not yet see the event.
        EventDatabase.executor.execute(() -> insertWithPriority(eventTracked));
    }

    // Skips the insert when a stored event with this id has an equal or higher type ordinal
    private void insertWithPriority(EventTracked eventTracked) {
        EventTracked current = dao.findByEventId(eventTracked.getEventId());
        // Priority is the enum ordinal: if the stored type has ordinal 2, a new event of ordinal 1
        // or 2 is skipped, and one of ordinal 3 goes on to insert.
        if (current != null && current.getType().ordinal() >= eventTracked.getType().ordinal()) {
            if (eventTracked.getEventId() == current.getEventId()) {
                FileLogger.log("[EVENT][DB] insert skipped: event with id=" + eventTracked.getEventId() + " already exists");
            } else {
                FileLogger.log("[EVENT][DB] insert skipped: there is already event with higher priority type (proposed: id="
                        + eventTracked.getEventId() + " type=" + eventTracked.getType() + "; new type=" + current.getType());
            }
        } else {
            FileLogger.log("[EVENT][DB] insert: id=" + eventTracked.getEventId() + " type=" + eventTracked.getType());
            dao.insert(eventTracked);
        }
    }

    public void deleteEvents(List<Integer> eventIds) {
        // Deletion is asynchronous too, so the caller cannot tell when the rows are gone.
        EventDatabase.executor.execute(() -> deleteEventsNow(eventIds));
    }

    private void deleteEventsNow(List<Integer> eventIds) {
        FileLogger.log("[EVENT][DB] delete list");
        dao.deleteByEventIds(eventIds);
    }
}
