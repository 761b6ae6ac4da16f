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
        // Each class is put into the first map and removed from the second, so no class is held by
        // both maps.
        HashMap hashMap = new HashMap();
        HashMap hashMap2 = new HashMap();
        Class cls = ComponentRegistry.class;
        // The registry class itself maps to the fallback encoder.
        hashMap.put(cls, ClientMetricsFallbackEncoder.INSTANCE);
        hashMap2.remove(cls);
        Class cls2 = ClientMetrics.class;
        hashMap.put(cls2, ClientMetricsEncoder.INSTANCE);
        hashMap2.remove(cls2);
        Class cls3 = TimeWindow.class;
        hashMap.put(cls3, TimeWindowEncoder.INSTANCE);
        hashMap2.remove(cls3);
        Class cls4 = LogEvent.class;
        hashMap.put(cls4, LogEventDroppedEncoder.INSTANCE);
        hashMap2.remove(cls4);
        Class cls5 = TimedEntry.class;
        hashMap.put(cls5, EventsDroppedEncoder.INSTANCE);
        hashMap2.remove(cls5);
        Class cls6 = StorageMetrics.class;
        hashMap.put(cls6, StorageMetricsEncoder.INSTANCE);
        hashMap2.remove(cls6);
        Class cls7 = CacheSizeMetrics.class;
        hashMap.put(cls7, CacheSizeMetricsEncoder.INSTANCE);
        hashMap2.remove(cls7);
        // Both maps are copied here, so later changes to the local maps do not reach the registry.
        registry = new RecyclerChildHelper(new HashMap(hashMap), new HashMap(hashMap2), DefaultEncoder.INSTANCE, 27);
    }
}
