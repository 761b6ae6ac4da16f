package app.defaults;

import app.scheduler.ConfigValue;
import app.scheduler.SchedulerConfig;

import java.util.Collections;
import java.util.HashMap;

/**
 * The upload scheduler's default settings, which the file cache component's worker reads: per
 * priority, the delay before the next attempt and the most it may be put off, on the wall clock.
 */
public final class DefaultConfig {

    public Object get() {
        HashMap values = new HashMap();
        values.put(y4.Priority.DEFAULT, new ConfigValue(30000L, 86400000L, Collections.emptySet()));
        values.put(y4.Priority.HIGHEST, new ConfigValue(1000L, 86400000L, Collections.emptySet()));
        values.put(y4.Priority.VERY_LOW, new ConfigValue(86400000L, 86400000L, Collections.emptySet()));
        return new SchedulerConfig(System::currentTimeMillis, values);
    }
}
