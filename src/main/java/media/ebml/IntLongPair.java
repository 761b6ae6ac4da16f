package media.ebml;

/**
 * A value type combining an int and a long value.
 */
public final class IntLongPair {
    /**
     * Both fields are final, so a pair never changes after construction.
     */
    public final int sizeLength;
    public final long value;

    /**
     * Creates a new IntLongPair with the given size length and value.
     *
     * @param sizeLength the int part
     * @param value      the long part
     */
    public IntLongPair(int sizeLength, long value) {
        this.sizeLength = sizeLength;
        this.value = value;
    }
}
