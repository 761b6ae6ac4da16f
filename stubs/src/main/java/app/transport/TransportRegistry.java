// Stand-in for Google's datatransport TransportRuntime (renamed by the build). Analytics are not
// rebuilt: a transport has no backend, so the events sent through it are dropped.
package app.transport;

import android.content.Context;
import app.destination.TransportDestination;
import app.encoding.PayloadEncoding;
import app.transform.PayloadTransformer;

public final class TransportRegistry {
    private static TransportRegistry instance;

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new TransportRegistry();
        }
    }

    /** Throws until initialize has run, as the library does. */
    public static synchronized TransportRegistry getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    public Factory newFactory(TransportDestination destination) {
        return new Factory(destination);
    }

    public static final class Factory {
        public final TransportDestination destination;

        Factory(TransportDestination destination) {
            this.destination = destination;
        }

        public Transport getTransport(String name, PayloadEncoding encoding, PayloadTransformer transformer) {
            return new Transport(name, encoding, transformer);
        }
    }

    public static final class Transport {
        public final String name;
        public final PayloadEncoding encoding;
        public final PayloadTransformer transformer;

        Transport(String name, PayloadEncoding encoding, PayloadTransformer transformer) {
            this.name = name;
            this.encoding = encoding;
            this.transformer = transformer;
        }

        /** Encodes the event; with no backend, it goes nowhere. */
        public void send(Object event) {
            transformer.apply(event);
        }
    }
}
