/*
 * Hands out one UserSpaces per NodeId, held through weak references so that unused records can be
 * collected and rebuilt on demand.
 */
package app.state;

import app.tree.NodeId;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class UserCache {
    public static final UserCache instance = new UserCache();
    /**
     * Raw map from NodeId to WeakReference; entries whose referent was collected stay until that
     * key is asked for again.
     */
    public final HashMap entries = new HashMap();

    public UserSpaces getUser(NodeId key) {
        WeakReference reference = (WeakReference) entries.get(key);
        UserSpaces userSpaces;
        if (reference == null) {
            userSpaces = new UserSpaces();
            userSpaces.key = key;
            entries.put(key, new WeakReference(userSpaces));
        } else {
            userSpaces = (UserSpaces) reference.get();
            // The referent was collected, so a new record with the same key replaces the stale
            // entry; only its key is set here.
            if (userSpaces == null) {
                userSpaces = new UserSpaces();
                userSpaces.key = key;
                entries.put(key, new WeakReference(userSpaces));

            }
        }
        return userSpaces;
    }
}
