/*
 * Immutable pairing of a DropReason payload with a long timestamp, both set once.
 */
package app.model;

public final class TimedEntry {
    public final DropReason payload;
    public final long timestamp;

    public TimedEntry(long timestamp, DropReason payload) {
        this.timestamp = timestamp;
        this.payload = payload;
    }
}
