/*
 * Running totals for one named timer: how many timings finished, their summed nanoseconds, and the
 * start times still open, all rendered by toString.
 */
package app.timing;

import java.util.HashMap;
import java.util.Locale;

import app.util2.AppUtils;

public final class TimingStats {
    public int count;
    public long totalNanos;
    public HashMap runningTimers;

    @Override
    public final String toString() {
        // Integer average. end formats stats only after raising count, so count is at least one
        // there.
        long avg = this.totalNanos / this.count;
        Locale locale = Locale.US;
        StringBuilder sb = new StringBuilder("count=");
        sb.append(this.count);
        sb.append(", avg time=");
        sb.append(avg / 1_000_000);
        sb.append("ms, ");
        sb.append(avg);
        sb.append("ns, runningCount=");
        sb.append(this.runningTimers.size());
        sb.append(", total=");
        sb.append(AppUtils.formatDuration(this.totalNanos / 1000000L));
        return sb.toString();
    }
}
