// Stand-in for androidx.collection.ArrayMap (androidx.collection): a map whose entry count is
// read as a field.
package collection;

import java.util.HashMap;

public final class PayloadMap extends HashMap<Object, Object> {
	// The number of entries, kept equal to size().
	public int entryCount;

	public PayloadMap(int capacity) {
		super(Math.max(capacity, 1));
	}

	@Override
	public Object put(Object key, Object value) {
		Object previous = super.put(key, value);
		entryCount = size();
		return previous;
	}

	@Override
	public Object remove(Object key) {
		Object previous = super.remove(key);
		entryCount = size();
		return previous;
	}

	@Override
	public void clear() {
		super.clear();
		entryCount = 0;
	}
}
