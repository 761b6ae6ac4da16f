/*
 * Holds one shared ArrivalUrls instance, which buildComponent wraps as the component's encoder
 * provider.
 */
package app.metrics.proto;

import app.arrival.ArrivalUrls;

public abstract class CacheLocks {
    public static final ArrivalUrls lock = new ArrivalUrls();
}
