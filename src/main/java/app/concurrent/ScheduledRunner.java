/*
 * Body of each scheduled run: it does not run the task on the scheduler thread but submits it,
 * wrapped in a GuardedRunnable, to the pair's plain executor. Runner mode 0 maps to guard mode 0,
 * mode 1 to guard mode 2, and any other mode to guard mode 1.
 */
package app.concurrent;

import node.FutureHolder;

public final class ScheduledRunner implements Runnable {

    public final int mode;

    public final ExecutorPair service;
    public final Runnable task;
    public final FutureHolder handler;

    public ScheduledRunner(final ExecutorPair service, final Runnable task, final FutureHolder handler, final int mode) {
        this.mode = mode;
        this.service = service;
        this.task = task;
        this.handler = handler;
    }

    @Override
    public final void run() {

        switch (mode) {
            case 0: {

                this.service.plain.execute(new GuardedRunnable(this.task, this.handler, 0));
                return;
            }
            case 1: {

                this.service.plain.execute(new GuardedRunnable(this.task, this.handler, 2));
                return;
            }
            default: {

                this.service.plain.execute(new GuardedRunnable(this.task, this.handler, 1));
            }
        }
    }
}
