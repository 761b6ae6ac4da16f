/*
 * Formats a throwable into a stack trace string with StackTraceFormatter, using the formatter's
 * shared default depth, filter and line formats. The static block installs an ArrivalUrls instance
 * in StackTraceFormatter.urls when this class loads, before any format call from here.
 */
package util.log;

import app.diagnostics.StackTraceFormatter;

import app.diagnostics.ThrowableInfo;

import java.util.Collections;
import java.util.IdentityHashMap;

import app.arrival.ArrivalUrls;

/** Formats throwables into stack trace strings. */
public abstract class StackTraces {
    public static final int FLAGS = 0;

    static {
        StackTraceFormatter.urls = new ArrivalUrls();
    }

    public static String getStackTraceString(final Throwable tr) {
        // The set compares by identity, not equals, so two distinct throwables that are equal are
        // still treated as separate entries.
        return StackTraceFormatter.format(
                new ThrowableInfo(tr, Collections.newSetFromMap(new IdentityHashMap<>())),
                "",
                false,
                false,
                StackTraceFormatter.maxDepth,
                StackTraceFormatter.frameFilter,
                StackTraceFormatter.lineFormatter,
                StackTraceFormatter.suppressedFormat);
    }

}
