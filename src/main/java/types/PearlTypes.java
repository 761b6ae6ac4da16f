package types;

/**
 * The kinds of pearl created offline, as an int enum (codes 1 to 3, ordinal = code - 1). The
 * stored value is the ordinal: 0 image, 1 note, 2 file.
 */
public final class PearlTypes {
    public static final int IMAGE = 1;
    public static final int NOTE = 2;
    public static final int FILE = 3;

    /** The code of a stored value, or 0 for a value that is no kind. */
    public static int fromValue(int value) {
        return value >= 0 && value <= 2 ? value + 1 : 0;
    }
}
