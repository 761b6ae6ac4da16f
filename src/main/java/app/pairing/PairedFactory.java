package app.pairing;

import android.content.Context;

import app.scoped.DelegateProvider;
import app.scoped.Provider;
import app.storage.EventDatabase;

/**
 * Kind 3: the file cache component's event store, paired with the schema factory and the package
 * name's provider; it is opened in the context that the schema factory was given.
 */
public final class PairedFactory implements DelegateProvider {
    public final int kind;
    public final app.promo.Dispatcher schemaFactory;
    public final Provider packageName;

    public PairedFactory(int kind, app.promo.Dispatcher schemaFactory, Provider packageName) {
        this.kind = kind;
        this.schemaFactory = schemaFactory;
        this.packageName = packageName;
    }

    @Override
    public Object get() {
        return new EventDatabase((Context) ((Provider) this.schemaFactory.value).get());
    }
}
