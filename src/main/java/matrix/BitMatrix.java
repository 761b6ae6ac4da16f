package matrix;

import app.download.ResourceDownloadManager;

/**
 * A small holder whose role is its kind: 2 is the download manager that TransportTask and the
 * gallery give their ResourceDownloaders; 14 is the crashes listener that
 * PearlDroidApplication.registerUserId sets on App Center's Crashes (which is never started, so
 * the listener is never called).
 */
public final class BitMatrix implements ResourceDownloadManager {
	public final int kind;

	public BitMatrix(int kind) {
		this.kind = kind;
	}
}
