/*
 * Immutable snapshot of a link: a connected flag, a download speed, a response time, and whether
 * those two figures were measured at all.
 */
package net.ixrino;

public final class ConnectivityState {

	public final boolean connected;
	public final long downloadSpeed, responseTime;
	public final boolean measured;

	public ConnectivityState(boolean connected, long downloadSpeed, long responseTime,
			 boolean measured) {
		this.connected = connected;
		this.downloadSpeed = downloadSpeed;
		this.responseTime = responseTime;
		this.measured = measured;
	}

	// True when nothing was measured or when the measures show a slow download or a slow response
	public final boolean isHealthy() {
		// A speed of 0 counts as no reading. Speed 3000 gives true, speed 0 with response time
		// 6000 gives true, and speed 0 with response time 4000 gives false.
		if (measured) {
            return ((downloadSpeed != 0) && (downloadSpeed < 5000L))
                    || (responseTime > 5000L);
        }
		return true;
	}

	@Override
	public final String toString() {
		final boolean lowDownloadSpeed = (downloadSpeed != 0)
				&& (downloadSpeed < 5000L);
		final boolean highResponseTime = responseTime > 5000L;
		return "lowDownloadSpeed: " + lowDownloadSpeed + ", highResponseTime: "
				+ highResponseTime;
	}
}
