package app.context;

import android.content.Context;

import app.scoped.DelegateProvider;
import app.scoped.Provider;

/**
 * Kind 1: the application context of the context that its provider gives (the file cache
 * component's context helper).
 */
public final class ContextFactory implements DelegateProvider {
    public final Provider context;
    public final int kind;

    public ContextFactory(Provider context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return ((Context) this.context.get()).getApplicationContext();
    }
}
