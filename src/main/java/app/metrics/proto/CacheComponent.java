/*
 * Holds the providers that FileCacheRepository.buildComponent wires together; close() closes the
 * object supplied by the cacheStore provider, cast to Closer.
 */
package app.metrics.proto;

import app.io.Closer;
import app.io.Holder;
import app.scoped.Provider;
import app.version.Dispatcher;

import java.io.Closeable;

public final class CacheComponent implements Closeable {
    public Provider encoder;
    public Dispatcher dbHelper;
    public Provider sqliteDatabase;
    public app.promo.Dispatcher fileDao;
    public Provider cacheStore;
    public Provider cleaner;

    @Override
    public final void close() {
        ((Closer) (Holder) this.cacheStore.get()).close();
    }
}
