// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.scte35.PrivateCommand.
package com.google.android.exoplayer2.metadata.scte35;

import android.os.Parcel;

/**
 * Unlike ExoPlayer's, not Parcelable here.
 */
public class PrivateCommand {
	public final long ptsAdjustment;
	public final long identifier;
	public final byte[] commandBytes;

	public PrivateCommand(Parcel in) {
		ptsAdjustment = in.readLong();
		identifier = in.readLong();
		commandBytes = in.createByteArray();
	}
}
