package app.model;

/**
 * The storage part of the client metrics: the cache sizes.
 */
public final class StorageMetrics {
    public final CacheSizeMetrics storageMetrics;

    public StorageMetrics(CacheSizeMetrics storageMetrics) {
        this.storageMetrics = storageMetrics;
    }
}
