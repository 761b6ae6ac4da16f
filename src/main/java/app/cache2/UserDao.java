/*
 * Converts rows of the user table to UserRecord objects and back, and hands out one lazily created
 * shared instance. Each instance's lock is held from openDatabase or openReadable until close2
 * releases it, so every open must pair with close2 on the same thread.
 */
package app.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.ReentrantLock;

import app.assertions.Assertions;
import app.database.table.SqliteTableDao;
import app.storage2.PearlDatabaseHelper;

public final class UserDao extends SqliteTableDao {
	
	public static final String[] columns = { "id", "user_last_right_update",
		"hierarchy_last_update", "last_update", "user_data" };

	public static UserDao instance = null;
	public final ReentrantLock lock = new ReentrantLock();

	public UserDao(Context context) {
		super(PearlDatabaseHelper.getInstance(context), "user", columns);
	}
	
	/**
	 * Only the first call's context builds the instance, and later contexts are ignored.
	 */
	public static synchronized UserDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserDao(context);
		}
		return instance;
	}
		
	@Override
	public void close2() {
		super.close2();
		lock.unlock();
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		Assertions.checkTrue(cursor.getColumnCount() == 5);
		// Column 1 is read as a double and the rest as ints or a blob, matching UserRecord's field
		// types.
		return new UserRecord(cursor.getInt(0), cursor.getDouble(1),
				cursor.getInt(2), cursor.getInt(3), cursor.getBlob(4));
	}

	@Override
	public ContentValues toValues(Object object) {
		UserRecord user = (UserRecord) object;
		ContentValues values = new ContentValues();
		values.put("id", user.id);
		values.put("user_last_right_update", user.lastRightUpdate);
		values.put("hierarchy_last_update", user.hierarchyLastUpdate);
		values.put("last_update", user.lastUpdate);
		values.put("user_data", user.data);
		return values;
	}

	@Override
	public void openDatabase() {
		lock.lock();
		super.openDatabase();
	}

	/** Takes the lock and opens the database for reading only. */
	public void openReadable() {
		lock.lock();
		// Takes the database straight from the helper's getReadableDatabase instead of going
		// through super.openDatabase, but close2 still releases the lock.
		database = ((SQLiteOpenHelper) helper).getReadableDatabase();
	}
}
