/*
 * Reads and writes OfflinePearl rows in the offline_pearl table on top of SqliteTableDao,
 * converting between cursor rows, ContentValues and OfflinePearl objects. openDatabase and
 * openReadable take a ReentrantLock, which close2 releases. Each open must therefore be followed
 * by close2 on the same thread, and other threads block until that happens. getInstance hands out
 * one shared instance.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.assertions.Assertions;
import app.database.table.SqliteTableDao;
import app.storage2.PearlDatabaseHelper;

import com.lansano.pearldroid.io.db.offline.OfflinePearl;
import com.lansano.pearldroid.io.resource.ResourceInfo;

import java.util.concurrent.locks.ReentrantLock;

public final class OfflinePearlDao extends SqliteTableDao {
	private static final String COL_CONTENT_VISIBLE = "offline_pearl_title_display";
	/**
	 * Order matters, because fromCursor reads the columns by position, 0 to 8.
	 */
	public static final String[] columns2 = {"id", "offline_pearl_title", "offline_pearl_type", COL_CONTENT_VISIBLE, "URI", "NAME", "TYPE", "LENGTH", "offline_pearl_data"};
	private static final String TABLE = "offline_pearl";
	public final ReentrantLock lock = new ReentrantLock();
	public static OfflinePearlDao instance;

	public OfflinePearlDao(Context context) {
		super(PearlDatabaseHelper.getInstance(context), TABLE, columns2);
	}

	@Override
	public final void close2() {
		super.close2();
		// ReentrantLock.unlock throws IllegalMonitorStateException when this thread does not hold
		// the lock. A close2 without a matching open therefore fails after the superclass close
		// has already run.
		lock.unlock();
	}

	@Override
	public final Object fromCursor(Cursor cursor) {
		Assertions.checkTrue(cursor.getColumnCount() == 9);
		// Columns 4 to 7 (URI, NAME, TYPE, LENGTH) rebuild the ResourceInfo, and column 8 supplies
		// the blob.
		ResourceInfo info = new ResourceInfo(cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getInt(7));
		return new OfflinePearl(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3), info, cursor.getBlob(8));
	}

	@Override
	public final ContentValues toValues(Object dataItem) {
		return toContentValues((OfflinePearl) dataItem);
	}

	public static ContentValues toContentValues(OfflinePearl offlinePearl) {
		ContentValues values = new ContentValues();
		values.put("id", offlinePearl.pearlId);
		values.put("offline_pearl_title", offlinePearl.title);
		values.put("offline_pearl_type", offlinePearl.pearlType);
		// The boolean is stored as 1 or 0 and read back by fromCursor as an int.
		values.put(COL_CONTENT_VISIBLE, offlinePearl.displayTitle ? 1 : 0);
		ResourceInfo resourceInfo = offlinePearl.resourceInfo;
		values.put("LENGTH", resourceInfo.length);
		// Stores the enum ordinal, so reordering that enum's constants changes what existing rows
		// mean.
		values.put("TYPE", resourceInfo.origin.ordinal());
		values.put("NAME", resourceInfo.name);
		values.put("URI", resourceInfo.uri.toString());
		values.put("offline_pearl_data", offlinePearl.amfData);
		return values;
	}

	@Override
	public final void openDatabase() {
		lock.lock();
		super.openDatabase();
	}

	public final void openReadable() {
        lock.lock();
        // Takes the lock like openDatabase but opens through getReadableDatabase instead of the
        // superclass path. It still needs close2 to release the lock.
        this.database = ((SQLiteOpenHelper) this.helper).getReadableDatabase();
    }

	/**
	 * Needs an already opened database. It leaves id and offline_pearl_data out of the values, so
	 * the table supplies those columns. It returns the new row id, or -1 when SQLite reports a
	 * failure.
	 */
	public final long insertPearl(String pearlTitle, ResourceInfo resourceInfo, int pearlType, boolean isDisplay) {
		ContentValues values = new ContentValues();
		values.put("offline_pearl_title", pearlTitle);
		values.put("offline_pearl_type", pearlType);
		values.put(COL_CONTENT_VISIBLE, isDisplay ? 1 : 0);
		values.put("URI", resourceInfo.uri.toString());
		values.put("NAME", resourceInfo.name);
		values.put("TYPE", resourceInfo.origin.ordinal());
		values.put("LENGTH", resourceInfo.length);
		SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) this.database;
		return sqLiteDatabase.insert((String) this.table, null, values);
	}

	/**
	 * Creates the shared instance on first use. Only the first caller's context is used; later
	 * contexts are ignored.
	 */
	public static synchronized OfflinePearlDao getInstance(Context context) {
		if (instance == null) {
			instance = new OfflinePearlDao(context);
		}

		return instance;
	}
}
