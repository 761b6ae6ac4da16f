package timing;

/** Small numeric helpers of the media code. */
public final class Util {
    /** value kept within [min, max]. */
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
