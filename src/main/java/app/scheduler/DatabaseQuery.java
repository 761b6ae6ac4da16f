/*
 * Guarded unit of work on the event store whose query is chosen by kind. Kind 0 answers whether
 * any event row exists for the transport context. Inside one transaction, it looks up the context
 * id and returns false when there is none, otherwise it probes the events table for a single
 * matching row. Any other kind runs TaskDispatcher task 7 in a transaction and returns its
 * Iterable result.
 */
package app.scheduler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.customize.ViewHolder;
import app.dispatch.TaskDispatcher;
import app.metrics.proto.TransportContext;
import app.storage.EventDatabase;
import app.storage.EventStorage;
import app.sync.GuardedWork;

public final class DatabaseQuery implements GuardedWork {
    /**
     * 0 selects the existence check, and every other value selects the dispatcher task.
     */
    public final int kind;
    public final ViewHolder helper;
    public final TransportContext job;

    public DatabaseQuery(ViewHolder context, TransportContext transportContext, int i) {
        this.kind = i;
        this.helper = context;
        this.job = transportContext;
    }


    @Override
    public final Object execute() {
        if (kind != 0) {
            ViewHolder tr = this.helper;
            TransportContext tr2 = this.job;
            EventDatabase es = (EventDatabase) (EventStorage) tr.eventStorage;
            return (Iterable) es.runInTransaction(new TaskDispatcher(7, es, tr2));
        } else {
            ViewHolder tr = this.helper;
            TransportContext ev = this.job;
            EventDatabase es = (EventDatabase) (EventStorage) tr.eventStorage;

            boolean bool;

            SQLiteDatabase db = es.getDatabase();
            // The transaction is marked successful even when no id is found. endTransaction runs
            // in finally, so an exception still ends the transaction.
            db.beginTransaction();
            try {
                Long contextId = EventDatabase.getContextId(db, ev);
                if (contextId == null) {
                    bool = false;
                } else {
                    boolean bool2;
                    // LIMIT 1 with moveToNext makes this a yes/no probe, and the cursor is closed
                    // even if moveToNext throws.
                    Cursor c = es.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1",
                            new String[]{contextId.toString()});
                    try {
                        bool2 = c.moveToNext();
                    } finally {
                        c.close();
                    }
                    bool = bool2;
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return bool;
        }
    }
}
