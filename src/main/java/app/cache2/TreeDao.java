/*
 * Converts rows of the tree table to TreeRecord objects and back, and runs batch inserts, updates
 * and id-based deletes, each batch in one SQLite transaction. getInstance hands out one lazily
 * created shared instance. Its lock is held from openDatabase until close2, so those calls must
 * pair on the same thread.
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

public final class TreeDao extends SqliteTableDao {
	
	/**
	 * fromCursor reads these by position: id, asso id, version, then the data blob.
	 */
	public static final String[] columns = { "id", "tree_asso_id",
			"tree_version", "tree_data" };

	public static ContentValues toValues(TreeRecord tree) {
		ContentValues values = new ContentValues();
		values.put("id", tree.id);
		values.put("tree_asso_id", tree.assoId);
		values.put("tree_version", tree.version);
		values.put("tree_data", tree.data);
		return values;
	}
	
	public static TreeDao instance = null;
	public final ReentrantLock lock = new ReentrantLock();

	public TreeDao(Context context) {
		super(PearlDatabaseHelper.getInstance(context), "tree", columns);
	}

	/**
	 * Synchronized so that concurrent first calls build a single instance. The context is used
	 * only on the first call, and later arguments are ignored.
	 */
	public static synchronized TreeDao getInstance(Context context) {
		if (instance == null) {
			instance = new TreeDao(context);
		}
		return instance;
	}
	

	@Override
	public void close2() {
		// Releasing after the close must happen on the thread that called openDatabase, because
		// ReentrantLock.unlock throws otherwise.
		super.close2();
		lock.unlock();
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		// Exactly four columns are expected, in the order of columns.
		Assertions.checkTrue(cursor.getColumnCount() == 4);
		return new TreeRecord(cursor.getInt(0), cursor.getInt(1),
				cursor.getInt(2), cursor.getBlob(3));
	}

	@Override
	public ContentValues toValues(Object object) {
		return toValues((TreeRecord) object);
	}

	@Override
	public void openDatabase() {
		lock.lock();
		super.openDatabase();
	}
		

	/**
	 * Compiles the INSERT once and rebinds it for each record, keeping each record's own id. The
	 * transaction commits only after every insert has run.
	 */
	public void insertAll(ArrayList<TreeRecord> trees) {
		if (!trees.isEmpty()) {
			((SQLiteDatabase) database).beginTransaction();
			SQLiteStatement stmt = ((SQLiteDatabase) database)
					.compileStatement("INSERT INTO tree ("
							+ "id, "
							+ "tree_asso_id, "
							+ "tree_version, "
							+ "tree_data) "
							+ "values (?, ?, ?, ?)");
			for (TreeRecord tree : trees) {
				stmt.bindLong(1, tree.id);
				stmt.bindLong(2, tree.assoId);
				stmt.bindLong(3, tree.version);
				stmt.bindBlob(4, tree.data);
				stmt.executeInsert();
			}
			stmt.close();
			((SQLiteDatabase) database).setTransactionSuccessful();
			((SQLiteDatabase) database).endTransaction();
		}
	}

	/**
	 * Rewrites the asso id, version and data of each row matched by id. An exception closes the
	 * statement in the inner finally and ends the transaction uncommitted, so the batch is applied
	 * entirely or not at all.
	 */
	public void updateAll(ArrayList<TreeRecord> trees) {
		if (!trees.isEmpty()) {
			((SQLiteDatabase) database).beginTransaction();
			try {
			SQLiteStatement stmt = ((SQLiteDatabase) database)
					.compileStatement("UPDATE tree SET tree_asso_id=?,"
							+ "tree_version=?,tree_data=? " + "WHERE id=?");
			try {
			for (TreeRecord tree : trees) {
				stmt.bindLong(1, tree.assoId);
				stmt.bindLong(2, tree.version);
				stmt.bindBlob(3, tree.data);
				stmt.bindLong(4, tree.id);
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
	 * Binds each record's id at parameter 1 of the superclass's delete-by-id SQL, and the deletes
	 * share one committed transaction.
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
			// The key is each TreeAmf's treeId, which TreeRecord.fromAmf also stores as the row
			// id.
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
