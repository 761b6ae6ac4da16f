/*
 * Static guards that throw at once when an argument is false or null, or when the caller is on the
 * wrong thread. checkNotNull returns its argument, so a check can sit inside an expression.
 */
package app.connection;

import android.os.Handler;
import android.os.Looper;

/**
 * Checks of arguments and of the calling thread.
 */
public final class Preconditions {

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static Object checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static Object checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkBackgroundThread() {
        // A thread with no looper gets null from myLooper, which never equals the main looper, so
        // such a thread passes.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
    }

    public static void checkHandlerThread(Handler handler) {
        // A thread with no looper fails here, since its null looper differs from the handler's
        // looper.
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Must be called on the handler thread");
        }
    }
}
