package media.track;

/**
 * Hands out the ids of a stream's tracks: firstTrackId, then every trackIdIncrement more. formatId
 * is the same id as text. nextId must run before the ids are read.
 */
public final class TrackIdGenerator {
    private final int firstTrackId;
    private final int trackIdIncrement;
    public int trackId = Integer.MIN_VALUE;
    public String formatId;

    public TrackIdGenerator(int firstTrackId, int trackIdIncrement) {
        this.firstTrackId = firstTrackId;
        this.trackIdIncrement = trackIdIncrement;
    }

    public void nextId() {
        trackId = trackId == Integer.MIN_VALUE ? firstTrackId : trackId + trackIdIncrement;
        formatId = String.valueOf(trackId);
    }

    public void ensureInitialized() {
        if (trackId == Integer.MIN_VALUE) {
            throw new IllegalStateException("nextId() must be called before retrieving ids.");
        }
    }
}
