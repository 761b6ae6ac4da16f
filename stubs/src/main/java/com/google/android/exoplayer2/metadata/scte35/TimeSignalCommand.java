// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.scte35.TimeSignalCommand.
package com.google.android.exoplayer2.metadata.scte35;

public class TimeSignalCommand {
	public final long ptsTime;
	public final long playbackPositionUs;

	/**
	 * Public here; ExoPlayer's constructor is private.
	 */
	public TimeSignalCommand(long ptsTime, long playbackPositionUs) {
		this.ptsTime = ptsTime;
		this.playbackPositionUs = playbackPositionUs;
	}
}
