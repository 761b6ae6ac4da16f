package app.futures;

import java.util.HashMap;

/**
 * The scheduled futures still pending, by key; whoever adds or removes one holds the lock of
 * `pending`.
 */
public final class FutureRegistry {
    public final HashMap pending = new HashMap();
}
