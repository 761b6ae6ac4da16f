/*
 * Immutable pair of used and capacity amounts with a fullness test.
 */
package app.collection2;

public final class StorageUsage {

    public final float used, capacity;

    public StorageUsage(final float used, final float capacity) {
        this.used = used;
        this.capacity = capacity;
    }

    public final boolean isFull() {
        // Zero capacity never counts as full; for example, 5 of 5 is full.
        return capacity > 0 && used / capacity >= 1f;
    }
}
