package app.sync;

/**
 * Work run while the store's guard is held; its result is handed back to the caller.
 */
public interface GuardedWork {

    Object execute();
}
