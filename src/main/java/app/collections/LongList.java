package app.collections;

/**
 * A growable list of long values; callers append to values and grow it when size reaches its
 * length.
 */
public final class LongList {
    public int size;
    public Object values;

    public LongList(int capacity) {
        this.values = new long[capacity];
    }
}
