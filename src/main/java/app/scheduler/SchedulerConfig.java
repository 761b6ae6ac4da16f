/*
 * Maps event priorities to ConfigValue limits and computes retry backoff from them against a
 * clock. The delay grows by powers of 3 times the priority's delta, adjusted by a log-based
 * factor. It is never shorter than the time left until the requested moment and never longer than
 * the priority's maximum. equals and hashCode cover both the clock and the map.
 */
package app.scheduler;

import java.util.HashMap;

import app.time.Clock;

public final class SchedulerConfig {
    public final Clock clock;
    public final HashMap values;

    public SchedulerConfig(Clock clock, HashMap values) {
        this.clock = clock;
        this.values = values;
    }

    // Exponential backoff, bounded below by the remaining delay and above by the configured maximum.
    public final long computeBackoff(y4.Priority eventPriority, long requestedDelay, int retryCount) {
        // Time left until the requested moment; it becomes the lower bound of the result.
        long deltaTime = requestedDelay - this.clock.getTime();
        // The priority must be present in values, or reading delta throws a NullPointerException.
        ConfigValue priority = (ConfigValue) this.values.get(eventPriority);

        long delta = priority.delta;
        int i = retryCount - 1;
        long base = delta > 1L ? delta : 2L;
        // The factor is log(10000)/log(base·i), floored at 1. On the first retry, i is 0 and log 0
        // is negative infinity, so the ratio is -0.0 and the factor is 1.
        double max = Math.max(1.0d, Math.log(10000.0d) / Math.log(base * i));

        double pow = Math.pow(3.0d, i);
        // Example: delta 1000 and retryCount 3 give i 2 and a factor of about 1.21, so 9 × 1000 ×
        // 1.21 ≈ 10905. That value is raised to deltaTime if smaller, then capped at
        // maxAllowedDelay.
        return Math.min(Math.max((long) (pow * delta * max), deltaTime), priority.maxAllowedDelay);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == (Object) this) {
            return true;
        }
        if (o instanceof SchedulerConfig) {
            SchedulerConfig another = (SchedulerConfig) o;
            if (!this.clock.equals(another.clock) || !this.values.equals(another.values)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ((this.clock.hashCode() ^ 1000003) * 1000003) ^ this.values.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder("SchedulerConfig{clock=").append(this.clock).append(", values=");
        return append.append(this.values).append("}").toString();
    }
}
