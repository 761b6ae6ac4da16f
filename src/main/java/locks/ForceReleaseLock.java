package locks;

import android.content.Context;
import android.os.PowerManager;

/**
 * A counted partial wake lock that a timeout can force free. count is the number of holders;
 * all changes happen under monitor.
 */
public final class ForceReleaseLock {
    public final Object monitor = new Object();
    public final String name;
    public final PowerManager.WakeLock wakeLock;
    public int count;

    public ForceReleaseLock(Context context, String name) {
        this.name = name;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, name);
        this.wakeLock.setReferenceCounted(false);
    }

    public boolean isHeld() {
        synchronized (monitor) {
            return count > 0;
        }
    }

    /** Frees the system wake lock, whatever the count. */
    public void releaseHeld() {
        synchronized (monitor) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /** Drops one holder; the last one frees the system wake lock. */
    public void release() {
        synchronized (monitor) {
            if (count > 0 && --count == 0) {
                releaseHeld();
            }
        }
    }
}
