/*
 * Serves two unrelated jobs through the same three Object fields. As a DatabaseFunction, apply
 * keeps one dropped-event counter per pair of log source and reason, inserting a row the first
 * time and adding to it afterwards. As GuardedWork, execute reads the fields as a ViewHolder, a
 * TransportContext and a delay. It adds that delay to the holder's clock time and stores the
 * result as the context's next attempt through NextAttemptUpdate in a transaction. The constructor
 * arguments must match whichever method will be used.
 */
package app.scheduler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.customize.ViewHolder;
import app.metrics.proto.TransportContext;
import app.model.DropReason;
import app.storage.DatabaseFunction;
import app.storage.EventDatabase;
import app.storage.EventStorage;
import app.storage.NextAttemptUpdate;
import app.sync.GuardedWork;
import app.time.Clock;

public final class DroppedEventWriter implements GuardedWork, DatabaseFunction {
    public final Object source;
    public final Object reason;
    public final long droppedCount;


    /**
     * For apply, the arguments are a count, a String log source and a DropReason. For execute,
     * they are a delay, a ViewHolder and a TransportContext.
     */
    public DroppedEventWriter(long j, Object obj, Object obj2) {
        this.source = obj;
        this.reason = obj2;
        this.droppedCount = j;
    }

    @Override
    public final Object apply(Object obj) {
        int j = 1;
        int exists = 0;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        String str = (String) this.source;
        DropReason reason2 = (DropReason) this.reason;

        String[] strArr = new String[]{str, Integer.toString(reason2.code)};
        String str2 = "SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?";
        long droppedCount2 = this.droppedCount;
        Cursor cursor = db.rawQuery(str2, strArr);

        try {
            // Existence is read from the row count. The cursor is closed on both paths, and any
            // error is rethrown after closing.
            if (cursor.getCount() <= 0) {
                j = 0;
            }
            cursor.close();
        } catch (Throwable th) {
            cursor.close();
            throw th;
        }
        exists = j;
        if (exists == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("log_source", str);
            contentValues.put("reason", Integer.valueOf(reason2.code));
            contentValues.put("events_dropped_count", Long.valueOf(droppedCount2));
            // A new pair starts at the given count; for example, 5 dropped events give
            // events_dropped_count 5.
            db.insert("log_event_dropped", null, contentValues);
            return null;
        }

        String[] strArr2 = new String[]{str, Integer.toString(reason2.code)};
        // The long count is concatenated into the SQL, while source and reason stay bound. For
        // example, an existing 5 plus a count of 3 becomes 8.
        db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + " + droppedCount2 + " WHERE log_source = ? AND reason = ?", strArr2);
        return null;
    }


    @Override
    public final Object execute() {
        ViewHolder tr = (ViewHolder) this.source;
        TransportContext ev = (TransportContext) this.reason;
        EventStorage es = (EventStorage) tr.eventStorage;
        // The next attempt is now plus the stored value; for example, clock 1000 plus 500 gives
        // 1500.
        long time = ((Clock) tr.clock).getTime() + this.droppedCount;

        EventDatabase es2 = (EventDatabase) es;
        es2.runInTransaction(new NextAttemptUpdate(time, ev));
        return null;
    }
}
