package app.guard;

import app.sync.GuardedWork;

/**
 * Runs work while holding the event store's lock, and hands back its result.
 */
public interface SyncGuard {
    Object runGuarded(GuardedWork work);
}
