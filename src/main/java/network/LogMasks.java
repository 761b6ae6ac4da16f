package network;

import java.util.regex.Pattern;

/**
 * Patterns of the secrets that request logs hide: the middle of each api key, and ticket values.
 */
public final class LogMasks {
    public static final Class[] TYPES = new Class[0];
    public static final Pattern KEY_PATTERN = Pattern.compile("-[^,]+(-[^,]+,?)");
    public static final Pattern TICKET_PATTERN = Pattern.compile(":[^\"]+");

    private LogMasks() {
    }
}
