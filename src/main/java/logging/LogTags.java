package logging;

/**
 * Log tags derived from class names.
 */
public final class LogTags {
    private LogTags() {
    }

    /** The class's simple name, cut to the 23 characters that Android allows for a tag. */
    public static String tagFor(Class cls) {
        String name = cls.getSimpleName();
        return name.length() > 23 ? name.substring(0, 23) : name;
    }
}
