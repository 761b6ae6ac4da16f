/*
 * Pairs a URL with a timestamp; its text is the URL plus the time elapsed from that timestamp to
 * the current clock.
 */
package net.ixrino;

import app.util2.AppUtils;

import java.net.URL;

public final class UrlEvent {
	public final URL url;
	public final long timestamp;

	public UrlEvent(final URL url, final long timestamp) {
		this.url = url;
		this.timestamp = timestamp;
	}

	@Override
	public final String toString() {
		return url + " since "
				+ AppUtils.formatDuration(System.currentTimeMillis() - timestamp);
	}
}
