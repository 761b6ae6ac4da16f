package app.source;

import app.io.ByteReader;

/** A parsed box of a media file: its bytes, read from the start of the box. */
public final class ReaderSource {
    public final ByteReader buffer;

    public ReaderSource(ByteReader buffer) {
        this.buffer = buffer;
    }
}
