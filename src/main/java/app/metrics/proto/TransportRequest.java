package app.metrics.proto;

import app.navigation2.RecyclerChildHelper;
import app.scoped.Provider;
import app.transport.Encoder;
import app.transport.Encoding;

/**
 * Two roles, picked by kind. Kind 0 is a transport made by TransportFactory: the backend it sends
 * to, its name, the payload encoding and the encoder of its events. Kind 1 is the event
 * scheduler's wiring built by FileCacheRepository: the providers of the encoder, the database and
 * the event store, and the upload worker.
 */
public final class TransportRequest {
    public final int kind;
    public TransportContext backend;
    public String name;
    public Encoding encoding;
    public Encoder encoder;
    public TransportOptions options;
    public Provider encoderProvider;
    public Provider databaseProvider;
    public RecyclerChildHelper worker;
    public Provider storeProvider;
    public Provider guardProvider;

    public TransportRequest(TransportContext backend, String name, Encoding encoding, Encoder encoder, TransportOptions options) {
        this.kind = 0;
        this.backend = backend;
        this.name = name;
        this.encoding = encoding;
        this.encoder = encoder;
        this.options = options;
    }

    public TransportRequest(Provider encoderProvider, Provider databaseProvider, RecyclerChildHelper worker,
            Provider storeProvider, Provider guardProvider) {
        this.kind = 1;
        this.encoderProvider = encoderProvider;
        this.databaseProvider = databaseProvider;
        this.worker = worker;
        this.storeProvider = storeProvider;
        this.guardProvider = guardProvider;
    }
}
