package app.model;

import java.util.List;

/**
 * The per-source entry of the client metrics, encoded as a LogEventDropped.
 */
public final class LogEvent extends LogEventDropped {
    public LogEvent(String logSource, List logEventDropped) {
        super(logSource, logEventDropped);
    }
}
