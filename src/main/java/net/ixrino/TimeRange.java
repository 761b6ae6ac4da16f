/*
 * Holds an immutable start and end time; toString gives back the fully qualified class name, not
 * the times.
 */
package net.ixrino;

import app.util2.AppUtils;

public final class TimeRange {
	public final long start, end;

	public TimeRange(final String label, final long start, final long end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public final String toString() {
		AppUtils.formatDuration(end);
		return TimeRange.class.getName();
	}
}
