/*
 * Immutable value holding a delay increment, a maximum delay and a flag set, which SchedulerConfig
 * reads per priority to bound its backoff. equals compares all three fields, with the flags
 * compared by Set equality. hashCode mixes the same fields with the multiplier 1000003, so equal
 * values hash alike.
 */
package app.scheduler;

import java.util.Set;

public final class ConfigValue {
    public final long maxAllowedDelay;
    public final long delta;
    /**
     * Must be non-null, since equals, hashCode and toString all use it.
     */
    public final Set flags;

    public ConfigValue(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if ((o instanceof ConfigValue)) {
            ConfigValue another = (ConfigValue) o;
            if (this.delta != another.delta || this.maxAllowedDelay != another.maxAllowedDelay || !this.flags.equals(another.flags)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long deltaValue = this.delta;
        long maxDelay = this.maxAllowedDelay;
        // Each long is folded to 32 bits by XORing its high and low halves before being mixed.
        return ((((((int) ((deltaValue >>> 32) ^ deltaValue)) ^ 1000003) * 1000003) ^ ((int) ((maxDelay >>> 32) ^ maxDelay))) * 1000003) ^ this.flags.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder append = new StringBuilder("ConfigValue{delta=").append(this.delta);
        append = append.append(", maxAllowedDelay=").append(this.maxAllowedDelay);
        return append.append(", flags=").append(this.flags).append("}").toString();
    }
}
