// Stand-in for Google's datatransport SQLiteEventStore (obfuscated into storage.DataRepository):
// the store of transport events, over its clocks, limits, database and package name.
package storage;

import app.arrival.ArrivalUrls;
import app.image.ImageDecoder;
import inject.ValueProvider;

public class DataRepository {
	public final ArrivalUrls wallClock;
	public final ImageDecoder uptimeClock;
	public final StoreConfig config;
	public final DataStore store;
	public final ValueProvider packageName;

	public DataRepository(ArrivalUrls wallClock, ImageDecoder uptimeClock, StoreConfig config, DataStore store,
			ValueProvider packageName) {
		this.wallClock = wallClock;
		this.uptimeClock = uptimeClock;
		this.config = config;
		this.store = store;
		this.packageName = packageName;
	}
}
