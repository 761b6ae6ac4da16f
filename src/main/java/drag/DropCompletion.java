package drag;

/**
 * Run once a drag's start or end animation has ended.
 */
public interface DropCompletion extends Runnable {
}
