package app.startup;

import app.navigation2.RecyclerChildHelper;
import app.scoped.Provider;

/**
 * What the file cache component starts with: the executor's provider, the event store's, the
 * upload worker and the guard's provider.
 */
public final class StartupBinding {
    public final Provider executor;
    public final Provider store;
    public final RecyclerChildHelper worker;
    public final Provider guard;

    public StartupBinding(Provider executor, Provider store, RecyclerChildHelper worker, Provider guard) {
        this.executor = executor;
        this.store = store;
        this.worker = worker;
        this.guard = guard;
    }
}
