package media.extractor;

/**
 * A place a stream can be sought to: its time in microseconds and its byte position.
 */
public final class SeekPoint {
    public final long timeUs;
    public final long position;

    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }
}
