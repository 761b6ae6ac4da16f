package futures;

/**
 * The value of a cancelled FutureState; says whether the running task should be interrupted.
 */
public final class Cancellation {
    public final boolean interruptOnCancel;

    public Cancellation(boolean interruptOnCancel) {
        this.interruptOnCancel = interruptOnCancel;
    }
}
