package app.loadoptions;

/**
 * How a scheduled navigation loads its content: a mode and whether the cache may answer.
 */
public final class LoadOptions {
    public final int mode;
    public final boolean useCache;

    public LoadOptions(int mode, boolean useCache) {
        this.mode = mode;
        this.useCache = useCache;
    }
}
