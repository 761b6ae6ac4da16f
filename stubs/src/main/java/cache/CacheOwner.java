// Stand-in for App Center's log channel and its persisted groups (not rebuilt: App Center is never
// started), as DispatchTask kinds 21 and 22 read them.
package cache;

import android.util.Log;

import store.FileStore;

/** The channel: its groups' logs are kept in fileStore until flushed. */
public class CacheOwner {
    public final FileStore fileStore;

    public CacheOwner(FileStore fileStore) {
        this.fileStore = fileStore;
    }

    /** Sends what the group holds; App Center is not started, so nothing goes out. */
    public void flush(CacheEntry entry) {
        Log.d("CacheOwner", "not sent: " + entry.name);
    }

    /** The group's timer fired: its pending logs are flushed. */
    public void trigger(CacheEntry entry) {
        flush(entry);
    }
}
