// Stand-in for ExoPlayer's com.google.android.exoplayer2.metadata.scte35.SpliceScheduleCommand,
// read from a parcel.
package com.google.android.exoplayer2.metadata.scte35;

import android.os.Parcel;

public class SpliceScheduleCommand {
	/** One scheduled splice event. */
	public static final class Event {
		public final long spliceEventId;
		public final boolean spliceEventCancelIndicator;
		public final boolean outOfNetworkIndicator;
		public final boolean programSpliceFlag;
		/**
		 * Each component's tag and UTC splice time sit in two parallel arrays here; ExoPlayer
		 * keeps a list of ComponentSplice pairs.
		 */
		public final int[] componentTags;
		public final long[] componentUtcSpliceTimes;
		public final long utcSpliceTime;
		public final boolean autoReturn;
		public final long breakDurationUs;
		public final int uniqueProgramId;
		public final int availNum;
		public final int availsExpected;

		Event(Parcel in) {
			spliceEventId = in.readLong();
			spliceEventCancelIndicator = in.readByte() == 1;
			outOfNetworkIndicator = in.readByte() == 1;
			programSpliceFlag = in.readByte() == 1;
			int components = in.readInt();
			componentTags = new int[components];
			componentUtcSpliceTimes = new long[components];
			for (int i = 0; i < components; i++) {
				componentTags[i] = in.readInt();
				componentUtcSpliceTimes[i] = in.readLong();
			}
			utcSpliceTime = in.readLong();
			autoReturn = in.readByte() == 1;
			breakDurationUs = in.readLong();
			uniqueProgramId = in.readInt();
			availNum = in.readInt();
			availsExpected = in.readInt();
		}
	}

	/**
	 * An array here; ExoPlayer keeps the events in a List.
	 */
	public final Event[] events;

	public SpliceScheduleCommand(Parcel in) {
		events = new Event[in.readInt()];
		for (int i = 0; i < events.length; i++) {
			events[i] = new Event(in);
		}
	}
}
