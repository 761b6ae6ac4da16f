/*
 * Creates TransportRequest objects for a fixed set of payload encodings, passing the shared
 * backend and options along unchanged.
 */
package app.metrics.proto;

import app.transport.Encoder;
import app.transport.Encoding;
import app.transport.EncoderRegistry;

import java.util.Set;

public final class TransportFactory implements EncoderRegistry {
    public final Set<Encoding> supportedEncodings;
    public final TransportContext backend;
    public final TransportOptions options;

    public TransportFactory(Set<Encoding> supportedEncodings, TransportContext backend, TransportOptions options) {
        this.supportedEncodings = supportedEncodings;
        this.backend = backend;
        this.options = options;
    }

    /**
     * Checks the encoding against the supported set first. An unsupported one throws
     * IllegalArgumentException, whose message lists the accepted encodings, and no request is
     * built.
     */
    public final  TransportRequest create(String transportName, Encoding payloadEncoding, Encoder transformer) {
        if (this.supportedEncodings.contains(payloadEncoding)) {
            return new TransportRequest(this.backend, transportName, payloadEncoding, transformer, this.options);
        }
        throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.", payloadEncoding, this.supportedEncodings));
    }
}
