/*
 * Times named operations. start records a nanoTime per key under a name, and end removes it and
 * adds the elapsed time to that name's TimingStats, logging both steps. Stats for each name are
 * created on first use in one shared map, guarded by a lock on that map.
 */
package app.timing;

import app.database.LogUtils;

import java.util.HashMap;

public final class TimingTracker {
    public final HashMap stats = new HashMap();

    public final TimingStats getStats(String name) {
        TimingStats stats;
        synchronized (INSTANCE.stats) {
            stats = (TimingStats)this.stats.get(name);
            if (stats == null) {
                    stats = new TimingStats();
                stats.runningTimers = new HashMap();
                this.stats.put(name, stats);
            }
        }
        return stats;
    }

    public static void end(Object fragment, String name) {
        TimingStats stats = INSTANCE.getStats(name);
        // Without a matching start the entry is null, duration stays -1, and nothing is counted or
        // logged.
        Long start = (Long)stats.runningTimers.remove(fragment);
        long duration = -1L;
        if (start != null) {
            long time = System.nanoTime();
            long nanos = time - start;
            // Logged in whole milliseconds, truncated: 2,500,000 ns logs as t=2ms, while the total
            // keeps all the nanoseconds.
            duration = nanos / 1000000L;
            stats.count++;
            stats.totalNanos += nanos;
        }
        if (duration != -1L) {
            LogUtils.logSingle(String.format("tac type=%s t=%dms %s", name, duration, stats));
        }
    }

    public static void start(Object key, String name) {
        TimingStats stats = INSTANCE.getStats(name);
        HashMap stopWatches = stats.runningTimers;
        stopWatches.put(key, System.nanoTime());
        LogUtils.logQuad("tic type=", name, " runningCount= ", stopWatches.size());
    }

    static {
        TimingTracker stopWatches = new TimingTracker();
        INSTANCE = stopWatches;
    }

    public static final TimingTracker INSTANCE;
}
