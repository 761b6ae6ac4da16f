// Stand-in for Firebase components' LazySet (Firebase is not rebuilt): the values of a set of
// providers; providers added before the set is resolved wait in pendingProviders.
package components;

import inject.ValueProvider;

import java.util.HashSet;
import java.util.Set;

public final class ProviderSet {
    public Set<Object> values;
    public final Set<ValueProvider> pendingProviders = new HashSet<>();

    /** Resolves the waiting providers on first use. */
    public synchronized Set<Object> get() {
        if (values == null) {
            values = new HashSet<>();
            for (ValueProvider provider : pendingProviders) {
                values.add(provider.get());
            }
            pendingProviders.clear();
        }
        return values;
    }
}
