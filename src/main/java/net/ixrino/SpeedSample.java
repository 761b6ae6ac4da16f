package net.ixrino;

import java.net.URL;

/**
 * One ended download: when it ended, how long it took in ms and its speed in bytes per second.
 */
public final class SpeedSample {
	public final URL url;
	public final long timestamp;
	public final long elapsed;
	public final long speed;

	public SpeedSample(final URL url, final long timestamp, final long elapsed, final long speed) {
		this.url = url;
		this.timestamp = timestamp;
		this.elapsed = elapsed;
		this.speed = speed;
	}

	@Override
	public final String toString() {
		return url + " in " + elapsed + " ms, " + speed + " bytes per second";
	}
}
