package app.util2;

/**
 * Sizes and durations as the logs show them (the formats of {@link AppUtils}).
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    public static String formatSize(long size) {
        return AppUtils.formatSize(size);
    }

    public static String formatDuration(long millis) {
        return AppUtils.formatDuration(millis);
    }
}
