// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.id3.CommentFrame, read from a parcel.
package com.google.android.exoplayer2.metadata.id3;

import android.os.Parcel;

/**
 * Unlike ExoPlayer's, not Parcelable or an Id3Frame.
 */
public class CommentFrame {
	public final String id;
	public final String language;
	public final String description;
	public final String text;

	public CommentFrame(Parcel in) {
		id = "COMM";
		language = in.readString();
		description = in.readString();
		text = in.readString();
	}
}
