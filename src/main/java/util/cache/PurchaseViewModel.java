package util.cache;

/** A pool of reusable objects: get takes one back (or null), remove puts one in while there is room. */
public class PurchaseViewModel {
    private final Object[] pool;
    private int size;

    public PurchaseViewModel(int maxSize) {
        this.pool = new Object[maxSize];
    }

    public Object get() {
        if (size == 0) {
            return null;
        }
        Object instance = pool[--size];
        pool[size] = null;
        return instance;
    }

    /** Returns false when the pool is full or already holds the object. */
    public boolean remove(Object instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return false;
            }
        }
        if (size == pool.length) {
            return false;
        }
        pool[size++] = instance;
        return true;
    }
}
