/*
 * Keeps one shared logger plus a volatile array of registered loggers, which starts empty.
 */
package app.log;

import app.promo.Dispatcher;

import intrinsics.Intrinsics;

import java.util.ArrayList;

public abstract class TagLog {
    public static final Dispatcher logger = new Dispatcher(17);
    public static volatile Dispatcher[] loggers;

    static {
        new ArrayList();
        // Until another array is assigned, tagged sets no thread-local and just returns the shared
        // logger.
        loggers = new Dispatcher[0];
    }

    // Stores the tag in each registered logger's thread-local and returns the shared logger.
    public static final Dispatcher tagged(String tag) {
        Dispatcher shared = logger;
        shared.getClass();
        // A null tag throws here, before any logger's value, which must be a ThreadLocal, is
        // touched.
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        for (Dispatcher dispatcher : loggers) {
            ((ThreadLocal) dispatcher.value).set(tag);
        }
        return shared;
    }
}
