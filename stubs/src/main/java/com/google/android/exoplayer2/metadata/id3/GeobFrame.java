// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.id3.GeobFrame, read from a parcel.
package com.google.android.exoplayer2.metadata.id3;

import android.os.Parcel;

/**
 * Unlike ExoPlayer's, not Parcelable and not an Id3Frame.
 */
public class GeobFrame {
	public final String id;
	public final String mimeType;
	public final String filename;
	public final String description;
	public final byte[] data;

	public GeobFrame(Parcel in) {
		id = "GEOB";
		mimeType = in.readString();
		filename = in.readString();
		description = in.readString();
		data = in.createByteArray();
	}
}
