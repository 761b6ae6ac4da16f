package app.wiring;

import app.navigation2.RecyclerChildHelper;
import app.scoped.Provider;
import app.version.Dispatcher;

/**
 * What the file cache component's runtime works with: the context helper, the providers of the
 * database, the event store, the executor, the cleanup and the lock, and the upload worker.
 */
public final class ComponentWiring {
    public Dispatcher helper;
    public Provider databaseProvider;
    public Provider storeProvider;
    public RecyclerChildHelper worker;
    public Provider encoderProvider;
    public Provider cleanupProvider;
    public Provider lockProvider;
}
