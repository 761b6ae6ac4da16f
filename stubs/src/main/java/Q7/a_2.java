// Stand-in for Matomo's event dispatcher (obfuscated Q7.a_2). Analytics are not rebuilt: it
// never runs, and its wake lock is never held.
package Q7;

public final class a_2 {
	/** Events dispatched since the last reset. */
	public int counter;
	/** The dispatch interval in milliseconds; -1 dispatches by hand. */
	public long h;
	public final WakeLock wakeLock = new WakeLock();

	public boolean isRunning() {
		return false;
	}

	/** Starts the periodic dispatch; nothing is sent. */
	public void b() {
	}

	/** The lock that keeps the device awake while events are sent. */
	public static final class WakeLock {
		public boolean held;

		public void release() {
			held = false;
		}
	}
}
