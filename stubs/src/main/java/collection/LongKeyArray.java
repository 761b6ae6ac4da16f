// Stand-in for androidx.collection.LongSparseArray (androidx.collection): values by long key, the
// keys kept sorted; a removed slot holds DELETED and garbage is set until the next compaction.
package collection;

public final class LongKeyArray {
    public long[] keys = new long[0];
    public Object[] values = new Object[0];
    public int size;
    public boolean garbage;

    public int size() {
        compact();
        return size;
    }

    public Object valueAt(int index) {
        compact();
        return values[index];
    }

    /** Drops the DELETED slots, keeping the order of the others. */
    private void compact() {
        if (!garbage) {
            return;
        }
        int kept = 0;
        for (int i = 0; i < size; i++) {
            if (values[i] != CollectionMarkers.DELETED) {
                keys[kept] = keys[i];
                values[kept] = values[i];
                kept++;
            }
        }
        for (int i = kept; i < size; i++) {
            values[i] = null;
        }
        size = kept;
        garbage = false;
    }
}
