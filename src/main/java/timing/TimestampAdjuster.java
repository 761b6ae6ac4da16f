package timing;

/**
 * The offset is fixed by the first timestamp adjusted and reused for every later one.
 */
public final class TimestampAdjuster {

	/**
	 * Value of the first timestamp for which no offset is applied.
	 */
	public static final long DO_NOT_OFFSET = Long.MAX_VALUE;

	/** Marks a timestamp that is not set. */
	private static final long TIME_UNSET = -9223372036854775807L;

	/**
	 * With DO_NOT_OFFSET the offset stays 0, so times pass through unchanged.
	 */
	public final long firstSampleTimestamp;
	public long offset;

	/**
	 * Holds the last timestamp in microseconds before the offset is added. It stays TIME_UNSET
	 * until the first adjustment.
	 */
	public volatile long lastAdjustedTimestamp = TIME_UNSET;

	public TimestampAdjuster(long firstTimestampUs) {
		synchronized (this){
			TimingChecks.checkState(lastAdjustedTimestamp==TIME_UNSET);
			this.firstSampleTimestamp = firstTimestampUs;
		}
	}

	/**
	 * Converts a 90 kHz timestamp to microseconds, choosing the 33 bit wraparound closest to the
	 * last adjusted timestamp, and adjusts it with {@link #adjustTimestamp(long)}.
	 *
	 * @param timestampToAdjust The timestamp in 90 kHz units.
	 * @return The adjusted timestamp in microseconds.
	 */
	public final long adjustTsTimestamp(long timestampToAdjust) {
		// TIME_UNSET passes through untouched and does not set the offset.
		if (timestampToAdjust == TIME_UNSET) {
			return TIME_UNSET;
		}
		long adjustedTimestamp;
		
		// Wraparound is only taken into account once a timestamp has been adjusted.
		if (lastAdjustedTimestamp != TIME_UNSET) {
			// The last adjusted timestamp in 90 kHz units.
			long playbackLastSampleTimestamp = lastAdjustedTimestamp * 90000L / 1000000L;
			// Number of 2^33 wraparounds closest to the last timestamp.
			long wrap = (4294967296L + playbackLastSampleTimestamp) / 8589934592L;

			// The two candidates lie one wrap apart around the last timestamp. For example, a last
			// value of 8589934582 (wrap 1) and input 5 give 5 or 8589934597, and the second is
			// closer.
			long wrapLowerTimestampUs = timestampToAdjust + ((wrap - 1) * 8589934592L);
			long wrapHigherTimestampUs = timestampToAdjust + (wrap * 8589934592L);
			if (Math.abs(wrapLowerTimestampUs - playbackLastSampleTimestamp) < Math
					.abs(wrapHigherTimestampUs - playbackLastSampleTimestamp)) {
				adjustedTimestamp = wrapLowerTimestampUs;
			} else {
				adjustedTimestamp = wrapHigherTimestampUs;
			}
		} else {
			adjustedTimestamp = timestampToAdjust;
		}
		// Converts 90 kHz ticks to microseconds: 90000 ticks become 1000000.
		return adjustTimestamp((adjustedTimestamp * 1000000L) / 90000L);
	}

	/**
	 * Adjusts a time value using the offset and returns the result. The offset is set from the
	 * first timestamp passed here, unless the first timestamp is {@link #DO_NOT_OFFSET}.
	 *
	 * @param timeUs The timestamp to adjust in microseconds.
	 * @return The adjusted timestamp.
	 */
	public final long adjustTimestamp(long timeUs) {
		if (timeUs == TIME_UNSET) {
			return TIME_UNSET;
		}

		// After the first call only lastAdjustedTimestamp moves; the offset stays as set.
		if (lastAdjustedTimestamp != TIME_UNSET) {
			lastAdjustedTimestamp = timeUs;
		} else {
			if (firstSampleTimestamp != DO_NOT_OFFSET) {
				offset = firstSampleTimestamp - timeUs;
			}
			// The first timestamp is published under the lock, and any threads waiting on this
			// instance are woken.
			synchronized (TimestampAdjuster.this) {
				lastAdjustedTimestamp = timeUs;
				notifyAll();
			}
		}

		return timeUs + offset;
	}

	/**
	 * Returns the timestamp offset, 0 if no offset is applied, or the unset value if no
	 * timestamp has been adjusted yet.
	 *
	 * @return The timestamp offset in microseconds.
	 */
	public final long getOffset() {
		if (firstSampleTimestamp == DO_NOT_OFFSET) {
			return 0;
		}
		return lastAdjustedTimestamp == TIME_UNSET ? TIME_UNSET : offset;
	}

}
