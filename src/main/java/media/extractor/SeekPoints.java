package media.extractor;

/**
 * The seek points around a requested time: the one at or before it, and the one after it (the
 * same point when there is no other).
 */
public final class SeekPoints {
    public final SeekPoint first;
    public final SeekPoint second;

    public SeekPoints(SeekPoint first, SeekPoint second) {
        this.first = first;
        this.second = second;
    }
}
