package actions;

/**
 * Called by an action to report to its queue that it has finished.
 */
public interface EndListener {
	public void notifyEnd();

	// The same call, under the name some callers use.
	default void onEnd() {
		notifyEnd();
	}
}
