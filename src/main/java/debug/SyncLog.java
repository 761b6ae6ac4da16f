package debug;

/**
 * The log of the sync queue; one for the app.
 */
public final class SyncLog {
	private static final SyncLog instance = new SyncLog();

	private SyncLog() {
	}

	public static SyncLog getInstance() {
		return instance;
	}
}
