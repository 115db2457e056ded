/*
 * Stores search history in one SQLite table with an autoincrement id, a timestamp and the term.
 * save looks the term up first and updates that row by id if found, otherwise it inserts, so
 * saving a stored term adds no second row. getRecentSearches returns terms newest first. Each
 * method opens the database through the helper and closes it before returning, so no connection is
 * held between calls.
 */
package search.recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class RecentSearchDatabase extends SQLiteOpenHelper {

    /**
     * Order matters: findByTerm reads by index (0 id, 1 timestamp, 2 searchTerm), matching the
     * table created in onCreate.
     */
    public static final String[] COLUMNS = {"id", "timestamp", "searchTerm"};

    public RecentSearchDatabase(Context context) {
        // This is version 1. Raising it makes onUpgrade drop and recreate the table, losing all
        // stored history.
        super(context, "RECENT_SEARCHES_DATABASE", null, 1);
    }

    public void insert(RecentSearch recentSearch) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("timestamp", recentSearch.getTimestamp());
        values.put("searchTerm", recentSearch.getSearchTerm());
        database.insert("RECENT_SEARCHES", null, values);
        database.close();
    }

    public void deleteByTerm(String term) {
        SQLiteDatabase database = getWritableDatabase();
        // Removes every row whose term matches exactly. String.valueOf turns a null term into the
        // text "null".
        database.delete("RECENT_SEARCHES", "searchTerm = ?", new String[]{String.valueOf(term)});
        database.close();
    }

    public List<String> getRecentSearches() {
        List<String> list = new LinkedList<>();
        SQLiteDatabase database = getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT  * FROM RECENT_SEARCHES ORDER BY timestamp DESC", null);
        if (cursor.moveToFirst()) {
            do {
                // Index 2 is searchTerm because SELECT * returns columns in table order.
                list.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return list;
    }

    public RecentSearch findByTerm(String term) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("RECENT_SEARCHES", COLUMNS, " searchTerm = ?", new String[]{String.valueOf(term)}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            RecentSearch recentSearch = new RecentSearch();
            // The id is read as text and parsed; SQLite converts the integer column to its string
            // form.
            recentSearch.setId(Integer.parseInt(cursor.getString(0)));
            recentSearch.setTimestamp(cursor.getLong(1));
            recentSearch.setSearchTerm(cursor.getString(2));
            cursor.close();
            database.close();
            return recentSearch;
        }
        if (cursor != null) cursor.close();
        database.close();
        return null;
    }

    public void clearAll() {
        SQLiteDatabase database = getWritableDatabase();
        database.delete("RECENT_SEARCHES", null, null);
        database.close();
    }

    public void save(RecentSearch recentSearch) {
        // Example: saving (2000, "news") when row 5 holds (1000, "news") copies id 5 and updates
        // that row to timestamp 2000, moving it to the top of getRecentSearches.
        RecentSearch existing = findByTerm(recentSearch.getSearchTerm());
        if (existing != null) {
            recentSearch.setId(existing.getId());
            update(recentSearch);
            return;
        }
        insert(recentSearch);
    }

    public int update(RecentSearch recentSearch) {
        SQLiteDatabase database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("timestamp", recentSearch.getTimestamp());
        values.put("searchTerm", recentSearch.getSearchTerm());
        int result = database.update("RECENT_SEARCHES", values, "id = ?", new String[]{String.valueOf(recentSearch.getId())});
        database.close();
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE RECENT_SEARCHES ( id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp LONG, searchTerm TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS RECENT_SEARCHES");
        onCreate(db);
    }
}
