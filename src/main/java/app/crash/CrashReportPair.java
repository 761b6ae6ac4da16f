/*
 * Immutable holder pairing a CrashLog with an ActionDispatcher; both fields are final and set only
 * by the constructor.
 */
package app.crash;

import app.crashlog.CrashLog;
import app.dispatch4.ActionDispatcher;

public final class CrashReportPair {
    public final CrashLog log;
    public final ActionDispatcher dispatcher;

    public CrashReportPair(CrashLog log, ActionDispatcher actionDispatcher) {
        this.log = log;
        this.dispatcher = actionDispatcher;
    }
}
