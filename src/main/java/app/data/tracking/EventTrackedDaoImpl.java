/*
 * Implements EventTrackedDao on a Room database. Each method checks that it is off the main
 * thread, runs plain SQL against the EventTracked table, and maps columns to and from EventTracked
 * objects. Writes run inside a transaction that commits only when setTransactionSuccessful is
 * reached. Reads open a cursor, resolve column indices by name, build objects row by row, and
 * close the cursor and release the pooled query in finally. The type and trackingInfo columns hold
 * text produced by EventTracked.Converter, and a null from the converter is written and read back
 * as SQL NULL.
 */
package app.data.tracking;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import tv.perception.android.model.EventTracked;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventTrackedDaoImpl implements EventTrackedDao {
  private final RoomDatabase __db;

  // Builds the INSERT statement from createQuery and binds one entity into it on each insert call.
  private final EntityInsertionAdapter<EventTracked> __insertionAdapterOfEventTracked;

  // Statement that deletes every row of the table, kept as a SharedSQLiteStatement so it can be
  // reused between calls.
  private final SharedSQLiteStatement __deleteAdapter;

  public EventTrackedDaoImpl(RoomDatabase __db_res) {
    this.__db = __db_res;
    this.__insertionAdapterOfEventTracked = new EntityInsertionAdapter<EventTracked>(__db_res) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a row that clashes with an existing key or unique constraint replaces
        // the stored row instead of failing the insert. The placeholder order here must match the
        // bind indices 1 to 5 below.
        return "INSERT OR REPLACE INTO `EventTracked` (`transactionId`,`timestamp`,`eventId`,`type`,`trackingInfo`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, EventTracked value) {
        stmt.bindLong(1, value.getTransactionId());
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindLong(3, value.getEventId());
        final String _tmp;
        // The converter turns the type into text; a null result is stored as NULL instead of being
        // passed to bindString.
        _tmp = EventTracked.Converter.eventTypeToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = EventTracked.Converter.promotionTrackingInfoToString(value.getTrackingInfo());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    this.__deleteAdapter = new SharedSQLiteStatement(__db_res) {
      @Override
      public String createQuery() {
        return "DELETE FROM EventTracked";
      }
    };
  }

  @Override
  public void insert(EventTracked eventTracked) {
    // Fails fast when called on the main thread, unless the database was built to allow
    // main-thread queries.
    __db.assertNotMainThread();
    // Wrapping the insert in a transaction means endTransaction commits only if
    // setTransactionSuccessful ran; if insert throws, the transaction is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventTracked.insert(eventTracked);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EventTracked findByEventId(int eventId) {
    // Only the first matching row is read, so if several rows share an eventId the result is
    // whichever one SQLite returns first; with no match the method returns null.
    final String _sql = "SELECT * FROM EventTracked WHERE eventId = (?)";
    // Acquires a pooled query sized for one argument; it is released in finally so it goes back to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name so the mapping does not depend on column order; a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTrackingInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingInfo");
      final EventTracked _result;
      if(_cursor.moveToFirst()) {
        _result = new EventTracked();
        _result.setTransactionId(_cursor.getLong(_cursorIndexOfTransactionId));
        _result.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _result.setEventId(_cursor.getInt(_cursorIndexOfEventId));
        final String _tmp;
        // A NULL column becomes a null string, and the converter decides what null maps to.
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(EventTracked.Converter.stringToEventType(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTrackingInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTrackingInfo);
        }
        _result.setTrackingInfo(EventTracked.Converter.stringToPromotionTrackingInfo(_tmp_1));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByEventIds(List<Integer> eventIds) {
    __db.assertNotMainThread();
    final StringBuilder _sb = StringUtil.newStringBuilder();
    // The IN list gets one placeholder per id. For example, ids [3, 7] give DELETE FROM
    // EventTracked WHERE eventId IN (?,?) with 3 bound at index 1 and 7 at index 2.
    _sb.append("DELETE FROM EventTracked WHERE eventId IN (");
    // A null list still gets one placeholder, which is bound to NULL below; eventId IN (NULL) is
    // never true in SQL, so nothing is deleted.
    final int _inputSize = eventIds == null ? 1 : eventIds.size();
    StringUtil.appendPlaceholders(_sb, _inputSize);
    _sb.append(")");
    final String _sql = _sb.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (eventIds == null) {
      _stmt.bindNull(_argIndex);
    } else {
      for (Integer _item : eventIds) {
        // A null element is bound as NULL and matches no row; the index still advances so later
        // ids keep their positions.
        if (_item == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _item);
        }
        _argIndex ++;
      }
    }
    // The statement is compiled before the transaction starts but executed inside it, so the
    // delete commits as one unit.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventTracked> getAll() {
    // There is no ORDER BY, so the list order is whatever order SQLite returns.
    final String _sql = "SELECT * FROM EventTracked";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotMainThread();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "transactionId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfTrackingInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingInfo");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<EventTracked> _result = new ArrayList<EventTracked>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventTracked _item;
        _item = new EventTracked();
        _item.setTransactionId(_cursor.getLong(_cursorIndexOfTransactionId));
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimestamp));
        _item.setEventId(_cursor.getInt(_cursorIndexOfEventId));
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(EventTracked.Converter.stringToEventType(_tmp));
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTrackingInfo)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTrackingInfo);
        }
        _item.setTrackingInfo(EventTracked.Converter.stringToPromotionTrackingInfo(_tmp_1));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this DAO needs no registered type converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
