package app.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import app.io.Holder;
import app.metrics.proto.TransportContext;
import app.sync.CriticalSectionGuard;
import app.sync.GuardedWork;

/**
 * The event store of the metrics transport: an SQLite database of transport contexts (one row per
 * backend, priority and extras, with the time of the next upload), their events and the counts of
 * dropped events.
 */
public final class EventDatabase extends SQLiteOpenHelper implements EventStorage, CriticalSectionGuard, Holder {
    public static final String NAME = "com.google.android.datatransport.events";

    public EventDatabase(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT, next_request_ms INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload BLOB NOT NULL, num_attempts INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Runs function on the database in one transaction and returns its result. */
    public Object runInTransaction(DatabaseFunction function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** The database is local, so work runs at once on the caller's thread. */
    @Override
    public Object runGuarded(GuardedWork work) {
        synchronized (this) {
            return work.execute();
        }
    }

    /** The row id of the transport context, or null when it has none yet. */
    public static Long getContextId(SQLiteDatabase db, TransportContext context) {
        String selection = "backend_name = ? and priority = ?";
        String[] args;
        if (context.extras == null) {
            selection += " and extras is null";
            args = new String[]{context.backendName, String.valueOf(context.priority.ordinal())};
        } else {
            selection += " and extras = ?";
            args = new String[]{context.backendName, String.valueOf(context.priority.ordinal()),
                    Base64.encodeToString(context.extras, Base64.DEFAULT)};
        }
        Cursor cursor = db.query("transport_contexts", new String[]{"_id"}, selection, args, null, null, null);
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}
