/*
 * Scheduling strategy that a ScheduledTaskFuture calls with its holder: it registers a
 * ScheduledRunner on the pair's scheduled executor with the stored initial delay, period and unit.
 * Mode 0 uses a fixed rate and runner mode 0, so a task failure is reported and rethrown. Any
 * other mode uses a fixed delay and runner mode 2, so failures are reported and swallowed.
 */
package app.concurrent;

import node.FutureHolder;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledStarter implements FutureScheduler {

    public final int mode;

    public final ExecutorPair executor;
    public final Runnable task;
    public final long initialDelay, period;
    public final TimeUnit unit;

    public ScheduledStarter(final ExecutorPair executor, final Runnable task, final long initialDelay, final long period, final TimeUnit unit, final int mode) {
        this.mode = mode;
        this.executor = executor;
        this.task = task;
        this.initialDelay = initialDelay;
        this.period = period;
        this.unit = unit;
    }

    @Override
    public final ScheduledFuture schedule(final FutureHolder holder) {

        switch (mode) {
            case 0: {

                // With a fixed rate, runs start at initialDelay, then initialDelay plus period,
                // and so on; for example, delay 0 and period 5 seconds start runs at 0, 5 and 10
                // seconds.
                return this.executor.scheduled.scheduleAtFixedRate(
                        new ScheduledRunner(this.executor, this.task, holder, 0),
                        this.initialDelay,
                        this.period,
                        this.unit
                );
            }
            default: {

                // With a fixed delay, each run starts one period after the previous run returns.
                // The runner returns right after handing the task to the plain executor, so the
                // gap is measured from that hand-off, not from the task ending.
                return this.executor.scheduled.scheduleWithFixedDelay(
                        new ScheduledRunner(this.executor, this.task, holder, 2),
                        this.initialDelay,
                        this.period,
                        this.unit
                );
            }
        }
    }
}
