/*
 * Data access contract for stored EventTracked records: insert, lookup by event id, bulk delete by
 * event ids, and listing all rows.
 */
package app.data.tracking;

import java.util.List;

import tv.perception.android.model.EventTracked;

public interface EventTrackedDao {

    void insert(EventTracked eventTracked);

    EventTracked findByEventId(int eventId);

    void deleteByEventIds(List<Integer> eventIds);

    List<EventTracked> getAll();
}
