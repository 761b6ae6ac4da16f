package net.ixrino;

import java.net.URL;

/**
 * A download that has started and not ended yet.
 */
public final class DownloadStart {
	public final URL url;
	public final long startTime;

	public DownloadStart(final URL url, final long startTime) {
		this.url = url;
		this.startTime = startTime;
	}

	@Override
	public final String toString() {
		return url + " since " + (System.currentTimeMillis() - startTime) + " ms";
	}
}
