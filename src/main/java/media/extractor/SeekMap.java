package media.extractor;

/**
 * Where a stream can be sought, and how long it lasts (in microseconds).
 */
public interface SeekMap {
    boolean isSeekable();

    long getDurationUs();

    /** The seek points for a time in microseconds. */
    SeekPoints getSeekPoints(long timeUs);
}
