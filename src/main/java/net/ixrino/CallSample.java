package net.ixrino;

/**
 * One answered service call: its name, when it answered and how long it took, in ms.
 */
public final class CallSample {
	public final String serviceName;
	public final long timestamp;
	public final long duration;

	public CallSample(final String serviceName, final long timestamp, final long duration) {
		this.serviceName = serviceName;
		this.timestamp = timestamp;
		this.duration = duration;
	}

	@Override
	public final String toString() {
		return serviceName + " in " + duration + " ms";
	}
}
