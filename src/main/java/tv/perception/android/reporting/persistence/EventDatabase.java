package tv.perception.android.reporting.persistence;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import s1.p_2;
import s1.q_2;

import app.data.tracking.EventTrackedDao;

import tv.perception.android.App;

import w1.j_2;

public abstract class EventDatabase extends q_2 {

    private static volatile EventDatabase instance;
    /**
     * All EventStore reads and writes queued here share four threads, so queued tasks may run at
     * the same time and finish in any order.
     */
    static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Upgrades a version-1 file in place. Existing rows get NULL for the new nullable column.
     */
    private static final t1.b_2 MIGRATION_1_2 = new t1.b_2(1, 2) {
        @Override
        public void a(j_2 database) {
            // Add info column
            database.u("ALTER TABLE EventTracked ADD COLUMN trackingInfo TEXT");
        }
    };

    public static EventDatabase getInstance() {
        // Double-checked locking: the volatile field makes other threads see only a fully built
        // instance.
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = p_2.a(App.getAppContext(),
                            EventDatabase.class, "EventDatabase")
                            .b(MIGRATION_1_2)
                            .d();
                }
            }
        }
        return instance;
    }

    abstract EventTrackedDao eventDao();
}
