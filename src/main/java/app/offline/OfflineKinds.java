package app.offline;

/**
 * The kinds of a page made offline, as an int enum (values 1 to 3: photo, note, document; the
 * stored code is the value minus 1), and the privacy kept with it (1 public, 2 private).
 */
public final class OfflineKinds {

    /** The kind of a stored code; an unknown code gives 0, which is no kind. */
    public static int fromCode(int code) {
        return code >= 0 && code < 3 ? code + 1 : 0;
    }

    /** The privacy of the stored private flag (0 or 1). */
    public static int toPrivacy(int privateFlag) {
        return privateFlag != 0 ? 2 : 1;
    }

    private OfflineKinds() {}
}
