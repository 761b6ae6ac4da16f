package media.seek;

import media.extractor.SeekMap;
import media.extractor.SeekPoint;
import media.extractor.SeekPoints;

/**
 * The seek map of a stream that can't be sought: it only knows the stream's duration.
 */
public final class DurationSeekMap implements SeekMap {
    public final long durationUs;

    public DurationSeekMap(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    /** The stream can only be read from its start. */
    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        SeekPoint start = new SeekPoint(0, 0);
        return new SeekPoints(start, start);
    }
}
