package app.model;

/**
 * Immutable pair of a payload and a timestamp; the constructor takes the timestamp first, the
 * opposite of the field order.
 */
public final class TimedEntry {
    public final ImageSourceType payload;
    public final long timestamp;

    public TimedEntry(long timestamp, ImageSourceType payload) {
        this.timestamp = timestamp;
        this.payload = payload;
    }
}
