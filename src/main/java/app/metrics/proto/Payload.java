/*
 * Rejects a null encoding or byte array when built, so equals and hashCode can read both fields
 * without null checks.
 */
package app.metrics.proto;

import java.util.Arrays;

import app.transport.Encoding;

/**
 * An event's payload: its bytes and the encoding they are in.
 */
public final class Payload {
    public final Encoding encoding;
    public final byte[] bytes;

    public Payload(Encoding encoding, byte[] bytes) {
        if (encoding == null) {
            throw new NullPointerException("encoding is null");
        }
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        this.encoding = encoding;
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Payload)) return false;
        Payload that = (Payload) o;
        // Compares array contents, not identity, so two payloads over separate arrays holding the
        // same bytes are equal.
        return encoding.equals(that.encoding) && Arrays.equals(bytes, that.bytes);
    }

    @Override
    public int hashCode() {
        // Uses the same content hash as equals, so equal payloads hash alike.
        return (encoding.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        // Leaves the bytes out, showing only "[...]".
        return "EncodedPayload{encoding=" + encoding + ", bytes=[...]}";
    }
}
