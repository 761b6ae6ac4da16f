// Stand-in for Google's datatransport EventStoreConfig (obfuscated into storage.StoreConfig): the
// limits of the transport event store.
package storage;

public class StoreConfig {
	public static final StoreConfig DEFAULT = new StoreConfig(10485760L, 200, 10000, 604800000L);

	public final long maxStorageBytes;
	public final int loadBatchSize;
	public final int lockTimeoutMs;
	public final long eventCleanUpAgeMs;

	public StoreConfig(long maxStorageBytes, int loadBatchSize, int lockTimeoutMs, long eventCleanUpAgeMs) {
		this.maxStorageBytes = maxStorageBytes;
		this.loadBatchSize = loadBatchSize;
		this.lockTimeoutMs = lockTimeoutMs;
		this.eventCleanUpAgeMs = eventCleanUpAgeMs;
	}
}
