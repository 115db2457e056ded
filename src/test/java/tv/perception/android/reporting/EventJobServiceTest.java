package tv.perception.android.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;

import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.reporting.EventType;
import app.session.SessionConfig;
import tv.perception.android.App;
import tv.perception.android.PlatformTest;
import tv.perception.android.model.EventTracked;
import tv.perception.android.model.Promotion;
import tv.perception.android.reporting.persistence.EventStore;

/** Job 51: a tracked promotion event is stored and the scheduled EventJobService uploads it to log/event/add. */
@RunWith(RobolectricTestRunner.class)
public class EventJobServiceTest extends PlatformTest {

    @Test
    public void aTrackedPromotionEventIsUploaded() throws Exception {
        logIn();
        chooseProfile(101);
        // a cold start: the stored session is there, the new process has not initialised it yet
        SessionConfig.setLocked(true);
        startApp();
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        assertNotNull(jobs.getPendingJob(1024));

        Promotion promotion = new ObjectMapper().readValue("{\"id\":77,\"title\":\"Summer films\"}", Promotion.class);
        promotion.generateTransactionId();
        App.trackPromotion(EventType.PROMOTION_OPEN, promotion);
        // The event is stored off the main thread, which a loaded machine may take seconds to run.
        for (int waited = 0; storedEvents().isEmpty() && waited < 10_000; waited += 500) {
            settle(500);
        }
        assertEquals(1, storedEvents().size());

        EventJobService service = Robolectric.buildService(EventJobService.class).create().get();
        service.onStartJob(null);
        for (int waited = 0; !shadowOf(service).getIsJobFinished() && waited < 10_000; waited += 500) {
            settle(500);
        }

        assertTrue(shadowOf(service).getIsJobFinished());
        List<JsonNode> log = platform.clientLog();
        JsonNode sent = log.get(log.size() - 1);
        assertEquals("log/event/add", sent.path("endpoint").asText());
        assertEquals(77, sent.path("events").path(0).path("eventId").asInt());
        assertEquals("PROMOTION_OPEN", sent.path("events").path(0).path("type").asText());
        assertTrue(storedEvents().isEmpty());
    }

    /** Room refuses queries on the main thread, so the store is read as the job reads it, off it. */
    private static List<EventTracked> storedEvents() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> new EventStore().getEvents()).get();
    }
}
