/*
 * Pairs a label with a start time on the System.currentTimeMillis clock; its text is the label
 * followed by the time elapsed since then.
 */
package net.ixrino;

import app.util2.AppUtils;

public final class LabeledTime {
	public final String label;
	public final long timestamp;

	public LabeledTime(final long timestamp, final String label) {
		this.label = label;
		this.timestamp = timestamp;
	}

	@Override
	public final String toString() {
		return label + " since "
				+ AppUtils.formatDuration(System.currentTimeMillis() - timestamp);
	}
}
