package app.model;

import java.util.List;

/**
 * The events dropped for one log source: a list of TimedEntry, each a count and its reason.
 */
public class LogEventDropped {
    public final String logSource;
    public final List logEventDropped;

    public LogEventDropped(String logSource, List logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }
}
