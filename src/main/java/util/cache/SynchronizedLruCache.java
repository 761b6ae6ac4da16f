/*
 * Wraps the parent's get and remove in one private lock object, so those two calls on an instance
 * never overlap across threads; the parent is built with 12.
 */
package util.cache;

public final class SynchronizedLruCache extends PurchaseViewModel {
    public final Object lock = new Object();

    public SynchronizedLruCache() {
        super(12);
    }

    @Override
    public final Object get() {
        Object value;
        synchronized (this.lock) {
            value = super.get();
        }
        return value;
    }

    @Override
    public final boolean remove(Object key) {
        boolean slow;
        synchronized (this.lock) {
            slow = super.remove(key);
        }
        return slow;
    }
}
