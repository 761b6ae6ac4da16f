/*
 * LinkedMap that finds entries through a key-to-entry HashMap instead of scanning. The key leaves
 * the index only after the superclass, which looks it up there, has unlinked the entry.
 */
package app.linkedmap;

import java.util.HashMap;

public final class HashedLinkedMap extends LinkedMap {
    public final HashMap index = new HashMap();

    @Override
    public final LinkedEntry find(Object key) {
        return (LinkedEntry) this.index.get(key);
    }

    @Override
    public final Object remove(Object key) {
        Object value = super.remove(key);
        this.index.remove(key);
        return value;
    }
}
