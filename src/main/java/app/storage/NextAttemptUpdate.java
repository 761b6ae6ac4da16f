/*
 * Stores the earliest time that the next upload for a transport context may run, in the
 * transport_contexts table. apply first updates the row whose backend name, priority ordinal and
 * Base64-encoded extras match the context. If no row changes, it inserts one with those key
 * columns and the time.
 */
package app.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import app.metrics.proto.TransportContext;

/** Stores when the next upload of a transport context may run, adding the context if new. */
public final class NextAttemptUpdate implements DatabaseFunction {
    public final long time;
    public final TransportContext context;

    public NextAttemptUpdate(long time, TransportContext context) {
        this.time = time;
        this.context = context;
    }

    @Override
    public Object apply(Object database) {
        SQLiteDatabase db = (SQLiteDatabase) database;
        ContentValues values = new ContentValues();
        values.put("next_request_ms", time);
        String priority = String.valueOf(context.priority.ordinal());
        String extras = context.extras == null ? null : Base64.encodeToString(context.extras, Base64.DEFAULT);
        // SQL "= ?" never matches null, so null extras need "is null", and the args below leave
        // out the third value to match.
        String where = "backend_name = ? and priority = ? and extras " + (extras == null ? "is null" : "= ?");
        String[] args = extras == null ? new String[]{context.backendName, priority} : new String[]{context.backendName, priority, extras};
        // Zero updated rows means the context has no row yet.
        if (db.update("transport_contexts", values, where, args) < 1) {
            values.put("backend_name", context.backendName);
            values.put("priority", context.priority.ordinal());
            if (context.extras != null) {
                values.put("extras", Base64.encodeToString(context.extras, Base64.DEFAULT));
            }
            db.insert("transport_contexts", null, values);
        }
        return null;
    }
}
