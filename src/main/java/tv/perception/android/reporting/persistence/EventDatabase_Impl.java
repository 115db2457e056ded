package tv.perception.android.reporting.persistence;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import s1.f_2;
import s1.s_2;

import u1.e_2;

import app.data.tracking.EventTrackedDao;
import app.data.tracking.EventTrackedDaoImpl;

import w1.j_2;
import w1.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDatabase_Impl extends EventDatabase {
  private volatile EventTrackedDao eventDao;

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EventTracked");
  }

  @Override
  protected k_2 h(f_2 configuration) {
    // 2 is the schema version. It must equal the target of MIGRATION_1_2 and move together with
    // any new migration.
    final s_2 _openHelper = new s_2(configuration, new s_2.b_2(2) {
      @Override
      public void a(j_2 db) {
        // eventId is the primary key, so a table holds at most one row per eventId.
        db.u("CREATE TABLE IF NOT EXISTS `EventTracked` (`transactionId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `eventId` INTEGER NOT NULL, `type` TEXT, `trackingInfo` TEXT, PRIMARY KEY(`eventId`))");
        db.u("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must match the identity hash passed after the callback. A schema change needs
        // both updated.
        db.u("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e81d83f5b9df5bf48746954bea3f475')");
      }

      @Override
      public void b(j_2 db) {
        // Discards every stored event, then hands the same db to each entry of h.
        db.u("DROP TABLE IF EXISTS `EventTracked`");
        if (EventDatabase_Impl.this.h != null) {
          for (int i = 0, _size = EventDatabase_Impl.this.h.size(); i < _size; i++) {
            EventDatabase_Impl.this.h.get(i).b(db);
          }
        }
      }

      @Override
      public void c(j_2 db) {
        if (EventDatabase_Impl.this.h != null) {
          for (int i = 0, _size = EventDatabase_Impl.this.h.size(); i < _size; i++) {
            EventDatabase_Impl.this.h.get(i).a(db);
          }
        }
      }

      @Override
      public void d(j_2 db) {
        // The open db is assigned before any entry of h sees it.
        EventDatabase_Impl.this.a = db;
        EventDatabase_Impl.this.u(db);
        if (EventDatabase_Impl.this.h != null) {
          for (int i = 0, _size = EventDatabase_Impl.this.h.size(); i < _size; i++) {
            EventDatabase_Impl.this.h.get(i).c(db);
          }
        }
      }

      @Override
      public void e(j_2 db) {
      }

      @Override
      public void f(j_2 db) {
        u1.b_2.a(db);
      }

      @Override
      public s_2.c_2 g(j_2 db) {
        final HashMap<String, e_2.a_2> _columnsEventTracked = new HashMap<String, e_2.a_2>(5);
        // These entries must agree with the CREATE TABLE above: NOT NULL INTEGER columns are
        // flagged true, and eventId is primary key position 1.
        _columnsEventTracked.put("transactionId", new e_2.a_2("transactionId", "INTEGER", true, 0, null, 1));
        _columnsEventTracked.put("timestamp", new e_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsEventTracked.put("eventId", new e_2.a_2("eventId", "INTEGER", true, 1, null, 1));
        _columnsEventTracked.put("type", new e_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsEventTracked.put("trackingInfo", new e_2.a_2("trackingInfo", "TEXT", false, 0, null, 1));
        final HashSet<e_2.c_2> _foreignKeysEventTracked = new HashSet<e_2.c_2>(0);
        final HashSet<e_2.e_3> _indicesEventTracked = new HashSet<e_2.e_3>(0);
        final e_2 _infoEventTracked = new e_2("EventTracked", _columnsEventTracked, _foreignKeysEventTracked, _indicesEventTracked);
        final e_2 _existingEventTracked = e_2.a(db, "EventTracked");
        // Any difference, including a column left out by a migration, makes the check fail and
        // reports both layouts.
        if (!_infoEventTracked.equals(_existingEventTracked)) {
          return new s_2.c_2(false, "EventTracked(tv.perception.android.model.EventTracked).\n"
                  + " Expected:\n" + _infoEventTracked + "\n"
                  + " Found:\n" + _existingEventTracked);
        }
        return new s_2.c_2(true, null);
      }
    }, "0e81d83f5b9df5bf48746954bea3f475", "b019e1d5a4e1538ef9d80fb35399234f");
    final k_2.b_2 _sqliteConfig = k_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openHelper)
        .b();
    final k_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<t1.b_2> j(
      Map<Class<? extends t1.a_2>, t1.a_2> autoMigrationSpecs) {
    // There are no automatic migrations; upgrades rely only on the migration registered in
    // EventDatabase.
    return new ArrayList<t1.b_2>();
  }

  @Override
  public Set<Class<? extends t1.a_2>> o() {
    final Set<Class<? extends t1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends t1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EventTrackedDao.class, EventTrackedDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  EventTrackedDao eventDao() {
    // The DAO is created lazily under this instance's lock, and the volatile field lets later
    // calls skip the lock.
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
