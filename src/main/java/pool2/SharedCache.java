/*
 * Gives the process one static instance whose cache is created once, as an LruObjectCache of 4, at
 * class load.
 */
package pool2;

import u6.LruObjectCache;

public final class SharedCache {
    public LruObjectCache cache;
    public final static SharedCache instance;

    static {
        SharedCache shared = new SharedCache();
        shared.cache = new LruObjectCache(4);
        instance = shared;
    }
}
