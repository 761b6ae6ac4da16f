package node;

import futures.FutureState;

/**
 * Holds the future of a scheduled task (value), so that the runs of the task can report a failure
 * to it: the first failure becomes the future's value, and threads waiting on it wake up.
 */
public final class FutureHolder {
	public final Object value;
	public final int kind;

	public FutureHolder(Object value, int kind) {
		this.value = value;
		this.kind = kind;
	}

	/** Fails the future with exception, unless it already holds a value (done or cancelled). */
	public void fail(Exception exception) {
		FutureState future = (FutureState) value;
		if (FutureState.helper.casValue(future, null, exception)) {
			FutureState.complete(future);
		}
	}
}
