/*
 * Sends all stored tracked events to the server in one batch, as a single-shot Observable. On
 * success, only the ids of the events that were sent are deleted from the EventStore, so events
 * stored while the request is in flight stay for a later send. The response is emitted, and the
 * stream completes. An empty store completes without emitting anything. A failed or missing
 * response leaves the store untouched and ends with an error.
 */
package app.reporting;

import rx.Emitter;
import rx.Observable;

import java.util.ArrayList;
import java.util.List;

import app.util2.FileLogger;

import tv.perception.android.model.EventTracked;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiException;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.reporting.persistence.EventStore;

public class EventSendJob{

    public EventSendJob() {
    }

	private static void sendPendingEvents(EventStore eventStore, Emitter emitter) {
		final List<EventTracked> events = eventStore.getEvents();

		// Null and empty are treated alike: the stream completes with no onNext, so subscribers
		// must not expect a value.
		if (events == null || events.isEmpty()) {
			FileLogger.log("[EVENT][JOB] onStartJob: nothing to send.");
			emitter.onCompleted();
			return;
		}

		FileLogger.log("[EVENT][JOB] onStartJob: sending " + events.size() + " events...");
		ApiResponse response = ApiClient.logEvent(events);

		// Deletion happens only after a success response, so events survive any failed attempt.
		if (response != null && response.getErrorType() == 0) {
			List<Integer> eventIds = new ArrayList<>();
			for (EventTracked event : events) {
				eventIds.add(event.getEventId());
			}
			eventStore.deleteEvents(eventIds);

			emitter.onNext(response);
			emitter.onCompleted();
		} else if (response != null) {
			emitter.onError(new ApiException(response.getErrorType(), response.getError()));
		} else {
			// A null response gets its own error, because there is no error type to wrap in an
			// ApiException.
			emitter.onError(new IllegalStateException("No response to the event send request"));
		}
	}


	public Observable<ApiResponse> createSendTask(EventStore eventStore, Emitter.BackpressureMode mode) {
		return Observable.create(emitter -> {
			sendPendingEvents(eventStore, emitter);
		}, mode);
	}
}
