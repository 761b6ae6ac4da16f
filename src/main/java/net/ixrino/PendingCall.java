package net.ixrino;

/**
 * A remote service call that has started and not answered yet.
 */
public final class PendingCall {
	public final long startTime;
	public final String serviceName;

	public PendingCall(final long startTime, final String serviceName) {
		this.startTime = startTime;
		this.serviceName = serviceName;
	}

	@Override
	public final String toString() {
		return serviceName + " since " + (System.currentTimeMillis() - startTime) + " ms";
	}
}
