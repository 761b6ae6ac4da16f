/*
 * Builds a static RecyclerChildHelper once, when the class loads, from a map of model classes to
 * their encoder singletons. Each class is put into the object-encoder map and removed from the
 * value-encoder map, so no class ends up in both.
 */
package app.metrics.proto;

import app.encoding.DefaultEncoder;
import app.model.ClientMetrics;
import app.model.CacheSizeMetrics;
import app.model.LogEvent;
import app.model.StorageMetrics;
import app.model.TimeWindow;
import app.model.TimedEntry;
import app.navigation2.RecyclerChildHelper;

import java.util.HashMap;

public abstract class ComponentRegistry {
    public static final RecyclerChildHelper registry;

    static {
        HashMap objectEncoders = new HashMap();
        HashMap valueEncoders = new HashMap();
        Class cls = ComponentRegistry.class;
        objectEncoders.put(cls, ClientMetricsFallbackEncoder.INSTANCE);
        valueEncoders.remove(cls);
        Class cls2 = ClientMetrics.class;
        objectEncoders.put(cls2, ClientMetricsEncoder.INSTANCE);
        valueEncoders.remove(cls2);
        Class cls3 = TimeWindow.class;
        objectEncoders.put(cls3, TimeWindowEncoder.INSTANCE);
        valueEncoders.remove(cls3);
        Class cls4 = LogEvent.class;
        objectEncoders.put(cls4, LogEventDroppedEncoder.INSTANCE);
        valueEncoders.remove(cls4);
        Class cls5 = TimedEntry.class;
        objectEncoders.put(cls5, EventsDroppedEncoder.INSTANCE);
        valueEncoders.remove(cls5);
        Class cls6 = StorageMetrics.class;
        objectEncoders.put(cls6, StorageMetricsEncoder.INSTANCE);
        valueEncoders.remove(cls6);
        Class cls7 = CacheSizeMetrics.class;
        objectEncoders.put(cls7, CacheSizeMetricsEncoder.INSTANCE);
        valueEncoders.remove(cls7);
        // Passes copies of both maps, so the registry does not share these locals. The value map
        // is empty here because it only ever had removals.
        registry = new RecyclerChildHelper(new HashMap(objectEncoders), new HashMap(valueEncoders), DefaultEncoder.INSTANCE, 27);
    }
}
