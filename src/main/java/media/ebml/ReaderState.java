package media.ebml;

/**
 * Mutable state holder used while reading binary structures.
 */
public final class ReaderState {
    /**
     * Fields start as false or zero and are changed directly by callers.
     */
    public boolean unknownSize;

    public int lengthBytes;

    public int idLength;

    /**
     * Internal byte buffer (12 bytes).
     */
    public final byte[] buffer = new byte[12];

    public long timestamp;

    public int trackNumber;
}
