package cache;

import java.util.ArrayList;

/**
 * A list of items with the time it was last filled.
 */
public final class TimedList {
    // Milliseconds since the epoch.
    public long timestamp;
    public final ArrayList items = new ArrayList();
}
