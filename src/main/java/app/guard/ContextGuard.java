package app.guard;

import android.content.Context;

/**
 * Checks the context a component is built with.
 */
public final class ContextGuard {

    public static Context check(Context context) {
        if (context == null) {
            throw new NullPointerException("null reference");
        }
        return context;
    }
}
