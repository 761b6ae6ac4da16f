package app.binding;

import android.content.Context;

import app.context.ContextFactory;
import app.scoped.DelegateProvider;
import app.scoped.Provider;
import app.storage.EventDatabase;

/**
 * Kind 2: the file cache component's SQLite database, the event database opened in the
 * application context that contextFactory gives for the helper's context.
 */
public final class BindingFactory implements DelegateProvider {
    public final int kind;
    public final Provider helper;
    public final ContextFactory contextFactory;

    public BindingFactory(int kind, Provider helper, ContextFactory contextFactory) {
        this.kind = kind;
        this.helper = helper;
        this.contextFactory = contextFactory;
    }

    @Override
    public Object get() {
        return new EventDatabase((Context) this.contextFactory.get()).getDatabase();
    }
}
