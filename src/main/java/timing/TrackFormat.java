/*
 * Immutable value holding a track index as trackId, plus an isSynchronous flag.
 */
package timing;

public final class TrackFormat {

	public final int trackId;
	public final boolean isSynchronous;

	public TrackFormat(int index, int clockRate, boolean isSynchronous) {
		this.trackId = index;
		this.isSynchronous = isSynchronous;
	}

}
