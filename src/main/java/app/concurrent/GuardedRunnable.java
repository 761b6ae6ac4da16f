/*
 * Runs a delegate task and reports any Exception to the FutureHolder; mode picks what follows.
 * Mode 0 rethrows the exception after reporting it, and mode 1 swallows it. Any other mode does
 * the same as mode 1 on failure, and after a normal run it also tries to complete the holder's
 * ScheduledTaskFuture.
 */
package app.concurrent;

import node.FutureHolder;

import futures.FutureState;

public final class GuardedRunnable implements Runnable {

    public final int mode;

    public final Runnable delegate;
    public final FutureHolder reporter;

    public GuardedRunnable(final Runnable delegate, final FutureHolder reporter, final int mode) {
        this.mode = mode;
        this.delegate = delegate;
        this.reporter = reporter;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {

                try {

                    this.delegate.run();

                } catch (final Exception exception) {
                    this.reporter.fail(exception);
                    // After the report, the exception still reaches whatever thread runs this
                    // runnable.
                    throw exception;
                }

                break;
            }
            case 1: {

                try {
                    this.delegate.run();
                } catch (final Exception exception) {
                    // Reported only; the exception goes no further than this method.
                    this.reporter.fail(exception);
                }
                break;
            }
            default: {

                try {

                    this.delegate.run();

                    final ScheduledTaskFuture future = (ScheduledTaskFuture) this.reporter.value;
                    final Object sentinel = FutureState.sentinel;
                    // The compare-and-set from null to the sentinel succeeds only if the future
                    // holds no value yet, so complete runs at most once and a future already
                    // cancelled or set is left alone.
                    if (FutureState.helper.casValue(future, null, sentinel)) {
                        FutureState.complete(future);
                    }

                } catch (final Exception exception) {
                    this.reporter.fail(exception);
                }
            }
        }
    }
}
