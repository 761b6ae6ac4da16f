package futures;

/**
 * FutureState under the names the task runners use: NULL_VALUE stands for a null result, ATOMIC
 * sets the value once.
 */
public abstract class BaseFuture extends FutureState {
    public static final Object NULL_VALUE = sentinel;
    public static final Helper ATOMIC = helper;
}
