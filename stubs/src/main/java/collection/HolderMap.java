// Stand-in for androidx.collection.SimpleArrayMap (androidx.collection): a small map kept in two
// parallel lists, read by index as well as by key.
package collection;

import java.util.ArrayList;

public final class HolderMap {
    private final ArrayList<Object> keys;
    private final ArrayList<Object> values;

    public HolderMap(int capacity) {
        keys = new ArrayList<>(capacity);
        values = new ArrayList<>(capacity);
    }

    public int indexOfKey(Object key) {
        return keys.indexOf(key);
    }

    public Object valueAt(int index) {
        return values.get(index);
    }

    public Object removeAt(int index) {
        keys.remove(index);
        return values.remove(index);
    }

    public Object get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? values.get(index) : null;
    }

    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        return null;
    }

    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }
}
