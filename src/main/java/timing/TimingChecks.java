package timing;

/** Checks of the media timing code. */
public final class TimingChecks {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
