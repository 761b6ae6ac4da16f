package app.sync;

/**
 * Runs work with exclusive access to the event store; throws GuardException when that access
 * can't be had.
 */
public interface CriticalSectionGuard {

    Object runGuarded(GuardedWork work);
}
