package app.crashlog;

import app.database.PearlUtils;
import app.diagnostics.ThrowableInfo;

import java.util.Map;
import java.util.UUID;

/**
 * A handled error as the crash channel records it: its id, a name, the throwable's details and
 * the caller's properties.
 */
public final class ErrorLog {
    public UUID id;
    public String name;
    public ThrowableInfo exception;
    public Map properties;

    /** A handled error that is only logged. */
    public static void logObject(Object error) {
        PearlUtils.logObject(error);
    }

    @Override
    public String toString() {
        return "ErrorLog{" + id + ", " + name + ", " + properties + "}";
    }
}
