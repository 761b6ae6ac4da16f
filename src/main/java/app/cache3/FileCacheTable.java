/*
 * Stores one row per cached file in the SQLite table "files": id, creation and last-use times,
 * size, whether the file belongs to the user's account, and a file type. fromCursor and toValues
 * convert between rows and FileCacheEntry objects. The size queries sum file sizes by account flag
 * and by type. openDatabase takes a lock that close2 releases, so the other queries run on the
 * database between those two calls.
 */
package app.cache3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.util.BitUtils;
import app.database.LogUtils;
import app.database.table.SqliteTableDao;
import app.storage2.PearlDatabaseHelper;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class FileCacheTable extends SqliteTableDao {

    private static final String TABLE_NAME = "files";
	/**
	 * Column order matches the indexes read in fromCursor.
	 */
	public static final String[] COLUMNS = { "id",
		"creation_date", "last_use_date", 
		"size", "is_in_my_account",
		"file_type"};
	
	public static FileCacheTable instance;
	public final ReentrantLock lock = new ReentrantLock();
	
	public FileCacheTable(Context context) {
		super(new PearlDatabaseHelper(context, "files_cache_db", null,
				36, 1), TABLE_NAME, COLUMNS);
	}
	
	@Override
	public Object fromCursor(Cursor cursor) {
		// Booleans are stored as 1 or 0; any stored value other than 1 reads back as false.
		return new FileCacheEntry(
			cursor.getString(0),
			cursor.getLong(1),
			cursor.getLong(2),
			cursor.getInt(3),
			cursor.getInt(4) == 1,
			cursor.getInt(5)
		);
	}
	
	@Override
	public ContentValues toValues(Object object) {
		ContentValues cpv = new ContentValues();
		FileCacheEntry fileCacheEntry = (FileCacheEntry) object;
		cpv.put("id", fileCacheEntry.id);
		cpv.put("creation_date", fileCacheEntry.creationDate);
		cpv.put("last_use_date", fileCacheEntry.lastUseDate);
		cpv.put("size", fileCacheEntry.size);
		cpv.put("is_in_my_account", fileCacheEntry.inMyAccount ? 1 : 0);
		cpv.put("file_type", fileCacheEntry.fileType);
		return cpv;
	}

	@Override
	public void openDatabase() {
		// The lock is held until close2, so only one thread at a time works between open and
		// close. Because the lock is reentrant, the same thread may open again, but each open
		// needs its own close2 from that thread.
		lock.lock();
		super.openDatabase();
	}
	
	@Override
	public void close2() {
		super.close2();
		lock.unlock();
	}
	
	public long getTotalSize(boolean isInMyAccount) {
		long cacheSize = -1;
		Cursor cursor = ((SQLiteDatabase) database).rawQuery("SELECT SUM (size) FROM " + TABLE_NAME + " WHERE " +
				"is_in_my_account = ?",
				new String[] { String.valueOf(isInMyAccount ? 1 : 0)}); //$NON-NLS-1$
		try {
			// SUM returns one row even when no rows match, so -1 remains only if that row cannot
			// be read.
			if (cursor.moveToFirst()) {
				cacheSize = cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}
		LogUtils.toLogString("cache size is", cacheSize, "inMyAccount", isInMyAccount);
		return cacheSize;
	}

    public long getTotalSizeByType(final boolean isInMyAccount, final boolean isDocument) {
        long cacheSize = -1;
        // Documents use 2 and other files use 1, and that value is passed through
        // BitUtils.ordinal; only rows storing the mapped value are summed.
        int fileType = isDocument ? 2 : 1;
        fileType = BitUtils.ordinal(fileType);
        Cursor cursor = ((SQLiteDatabase) database).rawQuery("SELECT SUM (size) FROM " + TABLE_NAME + " WHERE " +
                "is_in_my_account = ? AND file_type = ?",
                new String[] { String.valueOf(isInMyAccount ? 1 : 0), String.valueOf(fileType)}); //$NON-NLS-1$
        try {
            if (cursor.moveToFirst()) {
                cacheSize = cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        LogUtils.toLogString("cache size is", cacheSize, "inMyAccount", isInMyAccount, "isDocument", isDocument);
        return cacheSize;
    }
	
	// Runs the table's by-id statement once for each given id, in one transaction
	public void insertIds(List<String> fileIds) {
		// An empty list returns before any transaction is begun.
		if (fileIds.isEmpty()) {
			return;
		}
		((SQLiteDatabase) database).beginTransaction();
		// The statement is compiled once and rebound for each id; its single parameter takes the
		// id.
		final SQLiteStatement statement = ((SQLiteDatabase) database).compileStatement((String) deleteByIdSql);
		try {
			for (String id : fileIds) {
				statement.bindString(1, id);
				statement.execute();
			}
		} finally {
			statement.close();
		}
		((SQLiteDatabase) database).setTransactionSuccessful();
		((SQLiteDatabase) database).endTransaction();
	}

	/**
	 * Rewrites the whole row from the entry with last_use_date set to now; the entry object itself
	 * keeps its old lastUseDate.
	 */
	public void updateLastUse(FileCacheEntry cacheEntry, long now) {

        String id = cacheEntry.id;
        long creationDate = cacheEntry.creationDate;
        int size = cacheEntry.size;
        boolean inMyAccount = cacheEntry.inMyAccount;
        int fileType= cacheEntry.fileType;

        ContentValues cpv = new ContentValues();
        cpv.put("id", id);
        cpv.put("creation_date", creationDate);
        cpv.put("last_use_date", now);
        cpv.put("size", size);
        cpv.put("is_in_my_account", inMyAccount ? 1 : 0);
        cpv.put("file_type", fileType);

        updateById(id, cpv);        
        LogUtils.logQuad("Last use of file", id, "updated to date: ", now);
    }

}
