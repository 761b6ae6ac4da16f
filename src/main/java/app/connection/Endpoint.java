/*
 * Immutable pairing of a label with a parts object and a lineage object. The set constructor
 * copies the given set into an unmodifiable one, with AuthOptions.DEFAULT as lineage. The URL
 * constructor stores its three arguments as given.
 */
package app.connection;

import app.provider.ProviderConfig;

import app.auth.AuthOptions;


import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class Endpoint {

    public final Object parts;

    public final String label;

    public Endpoint(Set<?> tmp, String tag, String name) {

        // A null set becomes empty; otherwise the copy into a new HashSet keeps later changes to
        // the caller's set from showing.
        Set<?> base = tmp == null ? Collections.emptySet() : Collections.unmodifiableSet(tmp);

        final Map<Integer, Object> positive = Collections.emptyMap();

        label = name;

        lineage = AuthOptions.DEFAULT;
        final Set<Object> nil = new HashSet<Object>(base);

        // the map is empty, so this never throws
        final Iterator<Object> iterator = positive.values().iterator();
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }
        parts = Collections.unmodifiableSet(nil);
    }

    public Endpoint(URL rawProvider, ProviderConfig tag, String pathTo) {
        parts = rawProvider;
        lineage = tag;
        label = pathTo;
    }

    public final Object lineage;
}
