/*
 * Wraps one SQLite table reached through an SQLiteOpenHelper, with subclasses supplying toValues
 * and fromCursor to turn entities into rows and back. openDatabase must run before any query,
 * insert, update or delete, because those all use the database field it sets. Reads pass their
 * cursors to readAll or queryById, which close them. The second constructor reuses the same Object
 * fields for a view, node item, controller, fragment host and page, and showIfReady reads them
 * back in that form.
 */
package app.database.table;

import app.tree.EditablePage;
import app.tree.TreeNode;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import androidx.fragment.app.q_2;

import com.google.android.gms.internal.play_billing.c0_2;

import app.editor.NodeInfoController;
import app.editor.NodeItem;

import java.util.ArrayList;
import com.lansano.pearldroid.R;

public abstract class SqliteTableDao {

    /**
     * Holds the open helper for the first constructor, or the fragment host for the second, so
     * every use casts it.
     */
    public final Object helper;

    /**
     * Not final: it stays null until openDatabase, and holds the View under the second
     * constructor.
     */
    public Object database;
    public final Object table;
    public final Object columns;
    public final Object deleteByIdSql;

    public SqliteTableDao(SQLiteOpenHelper helper, String table, String[] columns) {
        this.helper = helper;
        this.table = table;
        this.columns = columns;
        // Built once per table so removeIds only binds one id per run.
        this.deleteByIdSql = c0_2.concat("DELETE FROM ", table, " WHERE id = ?");
    }

    /**
     * Closing the helper closes the database it handed out, but the database field still points at
     * it.
     */
    public void close() {
        ((SQLiteOpenHelper) helper).close();
    }

    /**
     * Closes what openDatabase opened; the tables that lock in openDatabase unlock after it.
     */
    public void close2() {
        close();
    }

    public long insert(Object entity) {
        final ContentValues values = toValues(entity);
        // Returns SQLiteDatabase.insert's new row id, which is -1 when the insert fails.
        return ((SQLiteDatabase) database).insert((String) table, null, values);
    }

    /**
     * Update the row if it exists, otherwise insert it.
     */
    public void upsert(int rowId, app.cache2.PearlRecord row) {
        final String rowKey = String.valueOf(rowId);
        // Row values come from PearlDao.toValues, not from this class's abstract toValues.
        final ContentValues values = app.cache2.PearlDao.toValues(row);
        // A lookup first picks the branch: no row with this id inserts, an existing row is updated
        // in place.
        if (queryById(rowKey) == null) {
            ((SQLiteDatabase) database).insert((String) table, null, values);
        } else {
            updateById(rowKey, values);
        }
    }

    public void clear() {
        ((SQLiteDatabase) database).beginTransaction();
        ((SQLiteDatabase) database).delete((String) table, null, null);
        ((SQLiteDatabase) database).setTransactionSuccessful();
        ((SQLiteDatabase) database).endTransaction();
    }

    public ArrayList findAll() {
        // All configured columns, in no stated order.
        final Cursor cursor = ((SQLiteDatabase) database).query((String) table, (String[]) columns, null, null, null, null, null);
        return readAll(cursor);
    }

    /** The developer options' figures: the table's row count and the SQLite version. */
    public ArrayList computeStats() {
        SQLiteDatabase db = (SQLiteDatabase) database;
        ArrayList stats = new ArrayList();
        // Reads as "<table>: 12 rows" for a table holding twelve rows.
        stats.add(table + ": " + android.database.DatabaseUtils.queryNumEntries(db, (String) table) + " rows");
        stats.add("SQLite " + android.database.DatabaseUtils.stringForQuery(db, "select sqlite_version()", null));
        return stats;
    }

    public Object findById(long id) {
        return queryById(String.valueOf(id));
    }

    public Object queryById(String rowId) {
        final String filter = "id = ?";
        final String[] filterArgs = {rowId};
        final Cursor cursor = ((SQLiteDatabase) database).query((String) table, (String[]) columns, filter, filterArgs, null, null, null);
        try {
            // Only the first matching row is mapped; no match gives null.
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    // The other names the tables are called under.
    public void open() {
        openDatabase();
    }




    public Object getById(long id) {
        return findById(id);
    }

    public Object getById(String rowId) {
        return queryById(rowId);
    }




    /**
     * Deletes the rows with these ids in one transaction.
     */
    public void removeIds(ArrayList ids) {
        SQLiteDatabase db = (SQLiteDatabase) database;
        db.beginTransaction();
        try {
            for (Object id : ids) {
                // Ids 5 and 7 run this statement twice; a failure skips setTransactionSuccessful,
                // so endTransaction rolls back every delete.
                db.execSQL((String) deleteByIdSql, new Object[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList findByIds(ArrayList ids) {
        // An empty list returns at once without building a query.
        if (ids.isEmpty()) {
            return new ArrayList();
        }
        final String[] selectionArgs = new String[ids.size()];
        for (int i = 0, len = ids.size(); i < len; i++) {
            selectionArgs[i] = String.valueOf(ids.get(i));
        }
        final int count = ids.size();
        app.check.Checks.checkArgument(count > 0);
        // One "?" placeholder per id, comma separated.
        final StringBuilder placeholders = new StringBuilder(count * 2 - 1);
        placeholders.append("?");
        for (int i = 1; i < count; i++) {
            placeholders.append(",?");
        }
        // SELECT * reads every column, not just the configured ones, before fromCursor maps each
        // row.
        String query = "SELECT * FROM " + (String) table + " WHERE id IN (" + placeholders.toString() + ")";
        final Cursor cursor = ((SQLiteDatabase) database).rawQuery(query, selectionArgs);

        return readAll(cursor);
    }

    public ArrayList readAll(Cursor cursor) {
        final ArrayList results = new ArrayList();
        try {
            // Starts before the first row, so the first moveToNext lands on it.
            while (cursor.moveToNext()) {
                results.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return results;
    }

    public abstract ContentValues toValues(Object entity);

    public abstract Object fromCursor(Cursor cursor);

    public void openDatabase() {
        // Needed before every other database call; it may create or upgrade the file.
        database = ((SQLiteOpenHelper) helper).getWritableDatabase();
    }

    public int updateById(String rowId, ContentValues values) {
        final String filter = "id = ?";
        final String args[] = {rowId};
        // Returns how many rows matched the id and were changed.
        return ((SQLiteDatabase) database).update((String) table, values, filter, args);
    }

    public void updateRow(int rowId, ContentValues values) {
        // The changed-row count is dropped.
        updateById(String.valueOf(rowId), values);
    }

    public void showIfReady() {
        View t = ((View) this.database);
        NodeInfoController nodeInfoController = (NodeInfoController) this.columns;
        TreeNode treeNode = ((NodeInfoController) this.columns).currentNode();
        q_2 fragment = (FragmentHost) this.helper;
        // Stops unless the host's w() passes and the stored page equals the controller's current
        // node.
        if ((!fragment.w()) || !((EditablePage) this.deleteByIdSql).equals(treeNode)) {
            return;
        }
        // Also stops when the root view has no tree info screen group to show into.
        if (t.getRootView().findViewById(R.id.tree_info_screen_view_group) == null) {
            return;
        }
        android.support.v4.media.session.a_2.showLogo(fragment.m(), t.getRootView(), (NodeItem) this.table, nodeInfoController);
    }

    /**
     * Stores view-side objects in the DAO fields; helper, table and columns then no longer hold
     * database values.
     */
    public SqliteTableDao(View view, NodeItem nodeItem, NodeInfoController nodeInfoController, FragmentHost fragmentHost, EditablePage editablePage) {
        super();
        this.helper = fragmentHost;
        this.deleteByIdSql = editablePage;
        this.database = view;
        this.table = nodeItem;
        this.columns = nodeInfoController;
    }
}
