// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.id3.ChapterTocFrame, read from a parcel.
package com.google.android.exoplayer2.metadata.id3;

import android.os.Parcel;

public class ChapterTocFrame {
	public final String id;
	public final String elementId;
	public final boolean isRoot;
	public final boolean isOrdered;
	public final String[] children;
	/**
	 * Plain Objects here; ExoPlayer types these sub-frames as Id3Frame.
	 */
	public final Object[] subFrames;

	public ChapterTocFrame(Parcel in) {
		id = "CTOC";
		elementId = in.readString();
		isRoot = in.readByte() != 0;
		isOrdered = in.readByte() != 0;
		children = in.createStringArray();
		subFrames = new Object[in.readInt()];
		for (int i = 0; i < subFrames.length; i++) {
			subFrames[i] = in.readParcelable(ChapterTocFrame.class.getClassLoader());
		}
	}
}
