package app.cache.sync;

/**
 * The end of a load made only to refresh the cache: the handler that caches the answer on its
 * way does the work, so the answer itself is not needed here.
 */
public final class RefreshCallback extends ServiceResultHandler {
    public RefreshCallback(int resultType) {
        super(resultType);
    }
}
