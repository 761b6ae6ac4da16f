package app.recycling;

import java.util.ArrayList;

/** Keeps up to capacity released objects to hand out again. */
public final class InstancePool {
    public final int capacity;
    public final ArrayList free = new ArrayList();

    public InstancePool(int capacity) {
        this.capacity = capacity;
    }

    /** A released object, or null when none is kept. */
    public Object acquire() {
        return free.isEmpty() ? null : free.remove(free.size() - 1);
    }

    public void release(Object object) {
        if (free.size() < capacity) {
            free.add(object);
        }
    }
}
