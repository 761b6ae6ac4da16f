package media.ebml;

import app.collections.LongList;

import mediaextractor.ExtractorOutput;

/**
 * The state of a Matroska extractor that its element handlers fill in: the segment, the seek
 * entry being read, the cues, the current cluster and block, and the track being described.
 * Positions are byte offsets and -1 when unknown; times are in microseconds.
 */
public final class EbmlReader {
    public static final long TIME_UNSET = -9223372036854775807L;

    public ExtractorOutput output;

    public long segmentPosition = -1L;
    public long segmentSize = -1L;
    // nanoseconds per timecode unit
    public long timecodeScale = TIME_UNSET;
    public long durationUs = TIME_UNSET;

    public int seekEntryId = -1;
    public long seekEntryPosition = -1L;
    public boolean seekForCues;
    public boolean seekMapSent;

    public boolean cuesEnabled = true;
    public long cuesPosition = -1L;
    public LongList cueTimes;
    public LongList cueClusterPositions;
    public boolean seenCuePosition;

    public long clusterTimecode = -1L;
    public long blockDuration;
    public boolean hasReferenceBlock;

    public TrackInfo currentTrack;

    /** A time in timecode units, in microseconds. */
    public long scaleTimecode(long unscaled) {
        if (timecodeScale == TIME_UNSET) {
            throw new IllegalStateException("Can't scale timecode prior to timecodeScale being set.");
        }
        return unscaled * timecodeScale / 1000L;
    }
}
