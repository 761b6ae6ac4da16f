// Stand-in for Firebase components' OptionalProvider (Firebase is not rebuilt): a provider set
// once, later; delegate is EMPTY until then and handler is told when it comes.
package components;

import inject.ValueProvider;

public final class DeferredProvider implements ValueProvider {
    public static final ValueProvider EMPTY = () -> null;

    /** Told the provider once it is set. */
    public interface Handler {
        void handle(ValueProvider provider);
    }

    public ValueProvider delegate = EMPTY;
    public Handler handler = provider -> {};

    @Override
    public Object get() {
        return delegate.get();
    }
}
