/*
 * Schedules work for a holder and returns the resulting ScheduledFuture.
 */
package app.concurrent;

import node.FutureHolder;

import java.util.concurrent.ScheduledFuture;

public interface FutureScheduler {
    ScheduledFuture schedule(FutureHolder handler);
}
