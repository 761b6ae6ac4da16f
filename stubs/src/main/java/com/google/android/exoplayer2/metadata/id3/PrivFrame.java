// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.id3.PrivFrame, read from a parcel.
package com.google.android.exoplayer2.metadata.id3;

import android.os.Parcel;

public class PrivFrame {
	public final String id;
	public final String owner;
	public final byte[] privateData;

	public PrivFrame(Parcel in) {
		id = "PRIV";
		owner = in.readString();
		privateData = in.createByteArray();
	}
}
