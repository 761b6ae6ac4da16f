/*
 * Receives from CachedRequest the result stored for a key, or the exception that ended its load.
 */
package app.loader;

public interface KeyedListener {
    void onError(Exception exception);

    void onResult(Object obj, Object obj2);
}
