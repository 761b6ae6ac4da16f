package drag;

/**
 * Run once a drop animation has ended.
 */
public interface Completion extends Runnable {
}
