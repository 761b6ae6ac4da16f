// Stand-in for App Center's log channel and its persisted groups (not rebuilt: App Center is never
// started), as DispatchTask kinds 21 and 22 read them.
package cache;

import java.util.HashMap;
import java.util.Map;

/** One group of the channel: its batches waiting for an answer, by batch id. */
public class CacheEntry {
    public final String name;
    public final CacheOwner callback;
    public final ChangeListener listener;
    public final Map pendingBatches = new HashMap();
    public boolean scheduled;

    public CacheEntry(String name, CacheOwner callback, ChangeListener listener) {
        this.name = name;
        this.callback = callback;
        this.listener = listener;
    }
}
