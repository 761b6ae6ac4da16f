// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.id3.TextInformationFrame, read from a parcel.
package com.google.android.exoplayer2.metadata.id3;

import android.os.Parcel;

/**
 * Unlike ExoPlayer's, not Parcelable here.
 */
public class TextInformationFrame {
	public final String id;
	public final String description;
	public final String value;

	public TextInformationFrame(Parcel in) {
		id = in.readString();
		description = in.readString();
		value = in.readString();
	}
}
