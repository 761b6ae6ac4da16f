/*
 * Converts rows of the pearls table to PearlRecord objects and back, and runs batch updates and
 * id-based deletes, each batch in one SQLite transaction. A per-instance lock is taken in
 * openDatabase and released in close2, so the two calls bracket each use on the same thread and
 * other threads wait in openDatabase. Empty lists make the batch methods return without touching
 * the database.
 */
package app.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lansano.api.amf.tree.TreeAmf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import app.assertions.Assertions;
import app.database.table.SqliteTableDao;
import app.storage2.PearlDatabaseHelper;

public final class PearlDao extends SqliteTableDao {

	/**
	 * fromCursor reads by position, so this order fixes the indexes: id is 0 and the data blob is
	 * 5.
	 */
	public static final String[] columns = { "id", "pearls_version",
			"pearls_resource_prefetch_done", "pearls_prefetch_error_count",
			"pearls_dirty", "pearls_data" };

	public static ContentValues contentValuesOf(PearlRecord pearl) {
		return toValues(pearl);
	}

	/**
	 * Every field is put, id included, so the row key travels with the values.
	 */
	public static ContentValues toValues(PearlRecord pearl) {
		ContentValues values = new ContentValues();
		values.put("id", pearl.id);
		values.put("pearls_version", pearl.version);
		values.put("pearls_resource_prefetch_done",
				pearl.resourcePrefetchDone);
		values.put("pearls_prefetch_error_count", pearl.prefetchErrorCount);
		values.put("pearls_dirty", pearl.dirty);
		values.put("pearls_data", pearl.data);
		return values;
	}

	public static PearlDao instance = null;
	public final ReentrantLock lock = new ReentrantLock();

	public PearlDao(Context context) {
		super(PearlDatabaseHelper.getInstance(context), "pearls", columns);
	}

	/**
	 * The lock is released only after closing. ReentrantLock.unlock throws
	 * IllegalMonitorStateException when the calling thread does not hold the lock, so each close2
	 * must follow an openDatabase on that thread.
	 */
	@Override
	public void close2() {
		super.close2();
		lock.unlock();
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		// Flags stored as integers read true only when equal to 1, so a stored 2 reads as false.
		Assertions.checkTrue(cursor.getColumnCount() == 6);
		return new PearlRecord(cursor.getInt(0), cursor.getInt(1),
				cursor.getInt(2) == 1, cursor.getInt(3), cursor.getInt(4) == 1,
				cursor.getBlob(5));
	}

	@Override
	public ContentValues toValues(Object object) {
		return toValues((PearlRecord) object);
	}

	@Override
	public void openDatabase() {
		lock.lock();
		super.openDatabase();
	}
	
	/**
	 * If any execute throws, the inner finally still closes the statement and
	 * setTransactionSuccessful is skipped, so endTransaction rolls back the whole batch. A record
	 * whose id matches no row changes nothing.
	 */
	public void updateAll(ArrayList<PearlRecord> pearls) {
		if (!pearls.isEmpty()) {
			((SQLiteDatabase) database).beginTransaction();
			try {
			SQLiteStatement stmt = ((SQLiteDatabase) database)
					.compileStatement("UPDATE pearls SET pearls_version=?,"
							+ "pearls_resource_prefetch_done=?,"
							+ "pearls_prefetch_error_count=?,"
							+ "pearls_dirty=?,pearls_data=? WHERE id=?");
			try {
			for (PearlRecord pearl : pearls) {
				stmt.bindLong(1, pearl.version);
				// Booleans are bound as 1 or 0 to match what fromCursor reads back.
				stmt.bindLong(2, pearl.resourcePrefetchDone ? 1 : 0);
				stmt.bindLong(3, pearl.prefetchErrorCount);
				stmt.bindLong(4, pearl.dirty ? 1 : 0);
				stmt.bindBlob(5, pearl.data);
				stmt.bindLong(6, pearl.id);
				stmt.execute();
			}
			} finally {
			stmt.close();
			}
			((SQLiteDatabase) database).setTransactionSuccessful();
			} finally {
			((SQLiteDatabase) database).endTransaction();
			}
		}
	}
		

	/**
	 * Binds each record's id at parameter 1 of the superclass's delete-by-id SQL, and all the
	 * deletes commit together.
	 */
	public void deleteByIds(ArrayList<TreeRecord> selection) {
		if (!selection.isEmpty()) {
			((SQLiteDatabase) database).beginTransaction();
			SQLiteStatement deleteStatement = ((SQLiteDatabase) database).compileStatement((String) deleteByIdSql);
			for (TreeRecord treeRecord : selection) {
				deleteStatement.bindLong(1, treeRecord.id);
				deleteStatement.execute();
			}
			deleteStatement.close();
			((SQLiteDatabase) database).setTransactionSuccessful();
			((SQLiteDatabase) database).endTransaction();
		}
	}
	/**
	 * Deletes the rows whose ids match the ids of the given trees.
	 * @param selection trees whose ids are deleted
	 */
	@SuppressWarnings("unchecked")
	public void deleteByAmfIds(ArrayList<TreeAmf> selection) {
		if (!selection.isEmpty()) {
			((SQLiteDatabase) database).beginTransaction();
			SQLiteStatement deleteStatement = ((SQLiteDatabase) database).compileStatement((String) deleteByIdSql);
			for (Iterator it = selection.iterator(); it.hasNext();) {
				TreeAmf treeAmf = (TreeAmf) it.next();
				deleteStatement.bindLong(1, treeAmf.treeId);
				deleteStatement.execute();
			}
			deleteStatement.close();
			((SQLiteDatabase) database).setTransactionSuccessful();
			((SQLiteDatabase) database).endTransaction();
		}
	}
}
