// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.scte35.SpliceInsertCommand,
// read from a parcel.
package com.google.android.exoplayer2.metadata.scte35;

import android.os.Parcel;

public class SpliceInsertCommand {
	/** One component splice: its tag, PTS and playback position. */
	public static final class ComponentSplice {
		public final int componentTag;
		public final long componentSplicePts;
		public final long componentSplicePlaybackPositionUs;

		ComponentSplice(Parcel in) {
			componentTag = in.readInt();
			componentSplicePts = in.readLong();
			componentSplicePlaybackPositionUs = in.readLong();
		}
	}

	public final long spliceEventId;
	public final boolean spliceEventCancelIndicator;
	public final boolean outOfNetworkIndicator;
	public final boolean programSpliceFlag;
	public final boolean spliceImmediateFlag;
	public final long programSplicePts;
	public final long programSplicePlaybackPositionUs;
	/**
	 * An array here; ExoPlayer's SpliceInsertCommand exposes this as an unmodifiable List of
	 * ComponentSplice.
	 */
	public final ComponentSplice[] componentSpliceList;
	public final boolean autoReturn;
	public final long breakDurationUs;
	public final int uniqueProgramId;
	public final int availNum;
	public final int availsExpected;

	public SpliceInsertCommand(Parcel in) {
		spliceEventId = in.readLong();
		spliceEventCancelIndicator = in.readByte() == 1;
		outOfNetworkIndicator = in.readByte() == 1;
		programSpliceFlag = in.readByte() == 1;
		spliceImmediateFlag = in.readByte() == 1;
		programSplicePts = in.readLong();
		programSplicePlaybackPositionUs = in.readLong();
		componentSpliceList = new ComponentSplice[in.readInt()];
		for (int i = 0; i < componentSpliceList.length; i++) {
			componentSpliceList[i] = new ComponentSplice(in);
		}
		autoReturn = in.readByte() == 1;
		breakDurationUs = in.readLong();
		uniqueProgramId = in.readInt();
		availNum = in.readInt();
		availsExpected = in.readInt();
	}
}
