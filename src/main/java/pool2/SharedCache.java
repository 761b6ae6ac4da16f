package pool2;

import u6.d_2;

public final class SharedCache {
    public d_2 cache;
    public final static SharedCache instance;

    static {
        SharedCache shared = new SharedCache();
        // Created once at class load, so all callers share this cache.
        shared.cache = new d_2(4);
        instance = shared;
    }
}
