/*
 * Formats library versions as space-separated name/version text. A fixed part is joined once at
 * construction. The owner Dispatcher's HashSet target is read again on each describeVersions call,
 * so entries added to it later still appear.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class LibraryVersionSet {
    public final Dispatcher owner;
    public final String versionString;

    public LibraryVersionSet(Set set, Dispatcher dispatcher) {
        this.versionString = joinVersions(set);
        this.owner = dispatcher;
    }

    /**
     * Follows the set's own iteration order with a single space between entries; e.g. a/1 and b/2
     * give "a/1 b/2", and a set with no elements gives an empty result.
     */
    public static String joinVersions(Set set) {
        StringBuilder sb = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = (LibraryVersion) it.next();
            sb.append(libraryVersion.libraryName);
            sb.append('/');
            sb.append(libraryVersion.version);
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public final String describeVersions() {
        Set unmodifiableSet;
        synchronized (((HashSet) this.owner.target)) {
            unmodifiableSet = Collections.unmodifiableSet((HashSet) this.owner.target);
        }
        // With no extra entries the fixed string is returned as is; otherwise a space and the
        // joined extras follow it.
        if (unmodifiableSet.isEmpty()) {
            return this.versionString;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(this.versionString);
        sb.append(' ');
        synchronized (((HashSet) this.owner.target)) {
            unmodifiableSet = Collections.unmodifiableSet((HashSet) this.owner.target);
        }
        sb.append(joinVersions(unmodifiableSet));
        return sb.toString();
    }
}
