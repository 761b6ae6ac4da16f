/*
 * Maps `TimeTrackable` objects to rows of the "timetrackable" table and back, and guards each
 * session of the shared instance with a `ReentrantLock`. The lock is taken in `openDatabase` and
 * released in `close2`, so while one thread holds the session, another thread's open waits until
 * it closes.
 */
package app.data3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.assertions.Assertions;
import app.database.table.SqliteTableDao;
import app.storage2.PearlDatabaseHelper;
import com.lansano.pearldroid.analytics.TimeTracker.TimeTrackable.TimeTrackable;

import java.util.concurrent.locks.ReentrantLock;

public final class TimeTrackableDatabase extends SqliteTableDao {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TAG = "timetrackable_tag";
    public static final String COLUMN_DURATION = "timetrackable_duration";
    public static final String[] COLUMNS = new String[]{COLUMN_ID, COLUMN_TAG, COLUMN_DURATION};

    /**
     * Shared singleton, created lazily by `DataHelper.openDatabase` under the class monitor.
     */
    public static TimeTrackableDatabase instance;
    /**
     * held from openDatabase() until close2()
     */
    public final ReentrantLock lock;

    public TimeTrackableDatabase(Context context) {
        super(PearlDatabaseHelper.getInstance(context), "timetrackable", COLUMNS);
        this.lock = new ReentrantLock();
    }

    @Override
    public final Object fromCursor(Cursor cursor) {
        // Relies on the column order of `COLUMNS`: tag is read from index 1 and duration from
        // index 2.
        Assertions.checkTrue(cursor.getColumnCount() == 3);
        cursor.getInt(0);
        return new TimeTrackable(cursor.getString(1), cursor.getInt(2));
    }

    @Override
    public final void close2() {
        // The unlock comes after the super close, so the next waiter opens only once this session
        // is closed; calling it on a thread that does not hold the lock throws
        // `IllegalMonitorStateException`.
        super.close2();
        lock.unlock();
    }

    @Override
    public final ContentValues toValues(Object o) {
        // Writes only tag and duration; the id column is not set here.
        TimeTrackable trackable = (TimeTrackable) o;
        ContentValues ret = new ContentValues();

        ret.put(COLUMN_TAG, trackable.name);
        ret.put(COLUMN_DURATION, trackable.duration);
        return ret;
    }

    @Override
    public final void openDatabase() {
        // Reentrant, so the same thread may open twice but must then call `close2` twice before
        // other threads get in.
        lock.lock();
        super.openDatabase();
    }
}
