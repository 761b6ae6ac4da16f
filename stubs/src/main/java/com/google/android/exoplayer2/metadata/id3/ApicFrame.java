// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.id3.ApicFrame, read from a parcel.
package com.google.android.exoplayer2.metadata.id3;

import android.os.Parcel;

/**
 * Unlike ExoPlayer's, not Parcelable and not an Id3Frame.
 */
public class ApicFrame {
	public final String id;
	public final String mimeType;
	public final String description;
	public final int pictureType;
	public final byte[] pictureData;

	public ApicFrame(Parcel in) {
		id = "APIC";
		mimeType = in.readString();
		description = in.readString();
		pictureType = in.readInt();
		pictureData = in.createByteArray();
	}
}
