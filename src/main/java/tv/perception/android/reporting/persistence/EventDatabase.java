/*
 * Holds the single Room database for tracked events, built lazily on first use with a migration
 * from version 1 to 2, plus a four-thread pool that EventStore uses for its writes.
 */
package tv.perception.android.reporting.persistence;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.data.tracking.EventTrackedDao;

import tv.perception.android.App;

public abstract class EventDatabase extends RoomDatabase {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile EventDatabase instance;
    static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * Moving from version 1 to 2 only adds the nullable trackingInfo column, so stored events
     * survive the upgrade.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Add info column
            database.execSQL("ALTER TABLE EventTracked ADD COLUMN trackingInfo TEXT");
        }
    };

    public static EventDatabase getInstance() {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(App.getAppContext(),
                            EventDatabase.class, "EventDatabase")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private, so code outside this package reaches the DAO through EventStore.
     */
    abstract EventTrackedDao eventDao();
}
