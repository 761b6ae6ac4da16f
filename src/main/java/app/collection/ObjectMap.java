package app.collection;

import java.util.HashMap;

/**
 * A map from objects to objects, created with an initial capacity.
 */
public final class ObjectMap extends HashMap {
    public ObjectMap(int capacity) {
        super(capacity);
    }
}
