/*
 * Doubly linked node with a fixed key and value. LinkedMap rewires prev and next, and setValue
 * always throws.
 */
package app.linkedmap;

import java.util.Map;

public final class LinkedEntry implements Map.Entry {
    public LinkedEntry next;
    public final Object key;
    public LinkedEntry prev;
    public final Object value;

    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object setValue(Object object) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof LinkedEntry)) {
            return false;
        }
        LinkedEntry e = (LinkedEntry) object;
        // Only another LinkedEntry with an equal key and value matches. A null key or value makes
        // this throw NullPointerException.
        return this.key.equals(e.key) && this.value.equals(e.value);
    }

    @Override
    public final int hashCode() {
        // XOR of the key and value hashes, so equal entries hash alike.
        return this.key.hashCode() ^ this.value.hashCode();
    }
}
