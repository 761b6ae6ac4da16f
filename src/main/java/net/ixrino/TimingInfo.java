/*
 * Immutable start time, end time and duration, built alongside a URL; toString returns only the
 * fully qualified class name, not these values.
 */
package net.ixrino;

import app.util2.AppUtils;

import java.net.URL;

public final class TimingInfo {
	public final long startTime, endTime, duration;

	public TimingInfo(final URL url, final long startTime, final long endTime,
			final long duration) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.duration = duration;
	}

	@Override
	public final String toString() {
		AppUtils.formatDuration(endTime);
		return TimingInfo.class.getName();
	}
}
