/*
 * Builds one of two schemas chosen by variant: variant 0 holds the seven application tables, and
 * any other variant holds the cache's files table. getInstance opens the app's main database file
 * with variant 0. An upgrade discards every stored row of its variant and then triggers cache
 * cleanup. Opening for reading or writing takes the same class-wide lock as getInstance.
 */
package app.storage2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cache3.DeleteAllFilesTask;
import app.database.PearlUtils;
import app.storage.DatabaseTask;

/**
 * Database helper that creates the application's tables.
 * It does not support migration: an upgrade drops the tables and creates them again.
 */
public final class PearlDatabaseHelper extends SQLiteOpenHelper {

    public final int variant; // 0 => application tables, otherwise => file cache table

    public PearlDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int dbVersion, int variant) {
        super(context, name, factory, dbVersion);
        this.variant = variant;
    }

    /**
     * Seven tables; onUpgrade drops the same seven by name, so a new table must be added in both
     * places.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tree (id INTEGER UNIQUE NOT NULL, tree_asso_id INTEGER NOT NULL, tree_version INTEGER NOT NULL, tree_data BINARY NOT NULL);");
        db.execSQL("CREATE TABLE user (id INTEGER UNIQUE NOT NULL, user_last_right_update REAL, hierarchy_last_update INTEGER NOT NULL, last_update INTEGER NOT NULL, user_data BINARY NOT NULL);");
        db.execSQL("CREATE TABLE pearls (id INTEGER UNIQUE NOT NULL, pearls_version INTEGER NOT NULL, pearls_resource_prefetch_done INTEGER NOT NULL, pearls_prefetch_error_count INTEGER NOT NULL, pearls_dirty INTEGER NOT NULL, pearls_data BINARY NOT NULL);");
        db.execSQL("CREATE TABLE offline_pearl (id INTEGER PRIMARY KEY, offline_pearl_title STRING NOT NULL, offline_pearl_type INTEGER NOT NULL, offline_pearl_title_display INTEGER, URI STRING, NAME STRING, TYPE INTEGER, LENGTH INTEGER, offline_pearl_data BINARY DEFAULT NULL);");
        db.execSQL("CREATE TABLE url_upload_data (id INTEGER UNIQUE NOT NULL, url_upload_data_status INTEGER NOT NULL, URI STRING, NAME STRING, TYPE INTEGER, LENGTH INTEGER);");
        db.execSQL("CREATE TABLE trackable (id STRING PRIMARY KEY, trackable_count INTEGER NOT NULL, trackable_event_date LONG NOT NULL);");
        db.execSQL("CREATE TABLE timetrackable (id INTEGER PRIMARY KEY, timetrackable_tag STRING NOT NULL, timetrackable_duration INTEGER NOT NULL);");
        PearlUtils.toLogString("tables created");
    }

    /**
     * Each call builds a new helper for schema version 60 with variant 0; raising 60 makes the
     * next open run onUpgrade, which wipes the data.
     */
    public synchronized static PearlDatabaseHelper getInstance(Context context) {
        return new PearlDatabaseHelper(context, "pearltrees_db", null, 60, 0);
    }

    /**
     * Each DAO has its own helper on the one file, opened from several threads: they open one at a
     * time, so only the first creates the tables.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Locks on the class object, so one lock covers every instance, both variants and
        // getInstance.
        synchronized (PearlDatabaseHelper.class) {
            return super.getWritableDatabase();
        }
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        synchronized (PearlDatabaseHelper.class) {
            return super.getReadableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Variant 0 creates the application tables; any other value creates only the files table.
        switch (variant) {
            case 0:
                PearlUtils.toLogString("onCreate");
                createTables(db);
                break;
            default:
                PearlUtils.toLogString("onCreate");
                db.execSQL("CREATE TABLE files (id STRING UNIQUE NOT NULL, creation_date INTEGER NOT NULL, last_use_date INTEGER NOT NULL, size INTEGER NOT NULL, is_in_my_account INTEGER NOT NULL, file_type INTEGER NOT NULL DEFAULT(0));");
                break;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (variant) {
            case 0:
                PearlUtils.toLogString("onUpgrade", oldVersion, "to", newVersion);

                // IF EXISTS keeps the upgrade from failing on a database that lacks one of the
                // tables.
                db.execSQL("DROP TABLE IF EXISTS tree");
                db.execSQL("DROP TABLE IF EXISTS user");
                db.execSQL("DROP TABLE IF EXISTS pearls");
                db.execSQL("DROP TABLE IF EXISTS offline_pearl");
                db.execSQL("DROP TABLE IF EXISTS url_upload_data");
                db.execSQL("DROP TABLE IF EXISTS trackable");
                db.execSQL("DROP TABLE IF EXISTS timetrackable");

                PearlUtils.toLogString("tables deleted");

                createTables(db);

                // Once the tables are rebuilt, the cache is flagged for cleanup and its old files
                // are deleted.
                PearlUtils.cacheCleanupEnabled = true;
                PearlUtils.deleteOldCacheFiles();

                break;

            default:
                PearlUtils.toLogString("onUpgrade", oldVersion, newVersion);

                db.execSQL("DROP TABLE IF EXISTS files");
                // Same definition as in onCreate; the two must change together.
                db.execSQL("CREATE TABLE files (id STRING UNIQUE NOT NULL, creation_date INTEGER NOT NULL, last_use_date INTEGER NOT NULL, size INTEGER NOT NULL, is_in_my_account INTEGER NOT NULL, file_type INTEGER NOT NULL DEFAULT(0));");

                // This variant sets cacheCleanupRequested, whereas variant 0 sets
                // cacheCleanupEnabled.
                PearlUtils.cacheCleanupRequested = true;
                PearlUtils.deleteOldCacheFiles();

                // Two tasks, both tagged SynchronizationSettingsFragment, are started with execute
                // after the table is rebuilt.
                new DeleteAllFilesTask("SynchronizationSettingsFragment", 1).execute(new Void[0]);
                new DatabaseTask("SynchronizationSettingsFragment", 3).execute(new Void[0]);

                break;
        }
    }
}
