/*
 * Maps Trackable objects to rows of the trackable table (label id, count, event time in
 * milliseconds) on top of SqliteTableDao. A ReentrantLock is held from openDatabase until close2,
 * so access is serialized. TreeStore gets one shared instance, opens it, runs its query or insert
 * and closes it in finally.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.assertions.Assertions;
import app.storage2.PearlDatabaseHelper;
import app.database.table.SqliteTableDao;

import com.lansano.pearldroid.analytics.trackable.Trackable;

import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

public final class TrackableTable extends SqliteTableDao {
    /**
     * fromCursor reads columns by position, so the cursor it receives must have them in this order
     * (id, count, date); it also asserts there are exactly three.
     */
    public static final String[] COLUMNS = new String[] { "id", "trackable_count", "trackable_event_date" };

    /**
     * Reentrant, so one thread may open twice, but each openDatabase needs its own close2 before
     * another thread can get in.
     */
    public final ReentrantLock lock;
    public static TrackableTable instance;

    public TrackableTable(Context context) {
        super(PearlDatabaseHelper.getInstance(context), "trackable", COLUMNS);
        lock = new ReentrantLock();
    }

    // Takes the table lock before opening
    @Override
    public final void openDatabase() {
        lock.lock();
        super.openDatabase();
    }

    /**
     * Closes first and unlocks last so no other thread opens the table mid-close; calling this on
     * a thread that does not hold the lock throws IllegalMonitorStateException.
     */
    @Override
    public final void close2() {
        super.close2();
        lock.unlock();
    }

    // Convert trackable to ContentValues
    public static ContentValues toContentValues(Trackable trackable) {
        ContentValues values = new ContentValues();
        values.put("id", trackable.label);
        values.put("trackable_count", Integer.valueOf(trackable.count));
        values.put("trackable_event_date", Long.valueOf(trackable.date.getTime()));
        return values;
    }

    // Inserts a new trackable with a zero count
    public final void insertTrackable(String eventId, Date date) {
        // New rows start at count 0, and the write goes through the database field, so the table
        // must be opened first; SQLiteDatabase.insert reports a rejected row by returning -1
        // rather than throwing.
        ContentValues values = new ContentValues();
        values.put("id", eventId);
        values.put("trackable_count", Integer.valueOf(0));
        values.put("trackable_event_date", Long.valueOf(date.getTime()));

        ((SQLiteDatabase) database).insert((String) table, null, values);
    }

    // Override toValues to handle trackable objects
    @Override
    public final ContentValues toValues(Object entity) {
        return toContentValues((Trackable) entity);
    }

    // Override fromCursor to deserialize
    @Override
    public final Object fromCursor(Cursor cursor) {
        Assertions.checkTrue(cursor.getColumnCount() == 3);
        String label = cursor.getString(0);
        int count = cursor.getInt(1);
        Date date = new Date(cursor.getLong(2));
        return new Trackable(label, count, date);
    }
}
