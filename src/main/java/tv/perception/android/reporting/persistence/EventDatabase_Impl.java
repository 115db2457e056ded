/*
 * Implements the event database on SQLite: it creates the EventTracked table at schema version 2,
 * checks an opened file against the expected columns, forwards lifecycle hooks to the registered
 * callbacks and hands out one shared DAO. createOpenHelper wires a RoomOpenHelper delegate into
 * the configured SQLite helper factory, so table creation, migration and validation run when the
 * database is first opened. eventDao builds the DAO once and reuses it afterwards.
 */
package tv.perception.android.reporting.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.tracking.EventTrackedDao;
import app.data.tracking.EventTrackedDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDatabase_Impl extends EventDatabase {
  // volatile so the double-checked lock in eventDao hands every thread the same fully built DAO.
  private volatile EventTrackedDao eventDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the EventTracked table is watched for changes; the empty maps mean there are no shadow
    // tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EventTracked");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version; opening a file still at version 1 runs MIGRATION_1_2 from
    // EventDatabase.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // eventId is the primary key, so at most one row exists per event id; type and
        // trackingInfo may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EventTracked` (`transactionId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `eventId` INTEGER NOT NULL, `type` TEXT, `trackingInfo` TEXT, PRIMARY KEY(`eventId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash equals the first hash passed to RoomOpenHelper below, which lets the
        // open helper tell whether the file matches this schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e81d83f5b9df5bf48746954bea3f475')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Discards every stored event, then hands the same db to each entry of mCallbacks.
        db.execSQL("DROP TABLE IF EXISTS `EventTracked`");
        if (EventDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = EventDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            EventDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (EventDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = EventDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            EventDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The open db is assigned before any entry of mCallbacks sees it.
        EventDatabase_Impl.this.mDatabase = db;
        EventDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (EventDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = EventDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            EventDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Drops any full-text sync triggers before a migration changes the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each Column gives, among others, the name, SQL type, not-null flag and position in the
        // primary key (1 for eventId, 0 for the rest); these must match createAllTables exactly or
        // validation fails.
        final HashMap<String, TableInfo.Column> _columnsEventTracked = new HashMap<String, TableInfo.Column>(5);
        _columnsEventTracked.put("transactionId", new TableInfo.Column("transactionId", "INTEGER", true, 0, null, 1));
        _columnsEventTracked.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsEventTracked.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 1, null, 1));
        _columnsEventTracked.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsEventTracked.put("trackingInfo", new TableInfo.Column("trackingInfo", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventTracked = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventTracked = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEventTracked = new TableInfo("EventTracked", _columnsEventTracked, _foreignKeysEventTracked, _indicesEventTracked);
        final TableInfo _existingEventTracked = TableInfo.read(db, "EventTracked");
        // Any difference in columns, keys or indices yields an invalid result whose message shows
        // both the expected and the found table, and opening then fails.
        if (!_infoEventTracked.equals(_existingEventTracked)) {
          return new RoomOpenHelper.ValidationResult(false, "EventTracked(tv.perception.android.model.EventTracked).\n"
                  + " Expected:\n" + _infoEventTracked + "\n"
                  + " Found:\n" + _existingEventTracked);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0e81d83f5b9df5bf48746954bea3f475", "b019e1d5a4e1538ef9d80fb35399234f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Clearing on the main thread is rejected here instead of blocking the UI.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete commits only if setTransactionSuccessful is reached; otherwise endTransaction
      // rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `EventTracked`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run only after the transaction ends, because SQLite cannot
      // VACUUM inside one; the checkpoint first moves the write-ahead log into the main file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations exist, so only the hand-written MIGRATION_1_2 applies.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converter classes that it requires.
    _typeConvertersMap.put(EventTrackedDao.class, EventTrackedDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  EventTrackedDao eventDao() {
    // Fast path without locking once the DAO exists; the second null check inside the lock keeps
    // two racing callers from building two instances.
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new EventTrackedDaoImpl(this);
        }
        return eventDao;
      }
    }
  }
}
