// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.id3.ChapterFrame, read from a parcel.
package com.google.android.exoplayer2.metadata.id3;

import android.os.Parcel;

public class ChapterFrame {
	public final String id;
	public final String chapterId;
	public final int startTimeMs;
	public final int endTimeMs;
	public final long startOffset;
	public final long endOffset;
	/**
	 * Sub-frames are plain Objects here; ExoPlayer's ChapterFrame keeps them as Id3Frame.
	 */
	public final Object[] subFrames;

	public ChapterFrame(Parcel in) {
		id = "CHAP";
		chapterId = in.readString();
		startTimeMs = in.readInt();
		endTimeMs = in.readInt();
		startOffset = in.readLong();
		endOffset = in.readLong();
		subFrames = new Object[in.readInt()];
		for (int i = 0; i < subFrames.length; i++) {
			subFrames[i] = in.readParcelable(ChapterFrame.class.getClassLoader());
		}
	}
}
