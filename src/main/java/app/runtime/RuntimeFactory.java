package app.runtime;

import android.content.Context;

import app.metrics.proto.TransportRequest;
import app.scoped.DelegateProvider;
import app.startup.StartupBinding;
import app.transport.TransportRegistry;
import app.wiring.ComponentWiring;

/**
 * Kind 1: the file cache component's runtime, the transport registry, set up in the context of
 * the wiring's helper; the scheduler's request and the startup binding are kept beside it.
 */
public final class RuntimeFactory implements DelegateProvider {
    public final TransportRequest request;
    public final ComponentWiring wiring;
    public final StartupBinding startup;
    public final int kind;

    public RuntimeFactory(TransportRequest request, ComponentWiring wiring, StartupBinding startup, int kind) {
        this.request = request;
        this.wiring = wiring;
        this.startup = startup;
        this.kind = kind;
    }

    @Override
    public Object get() {
        TransportRegistry.initialize((Context) this.wiring.helper.get());
        return TransportRegistry.getInstance();
    }
}
