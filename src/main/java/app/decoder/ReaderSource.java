package app.decoder;

import app.io.ByteReader;

/** A parsed box of a media file: its bytes, read from the start of the box. */
public final class ReaderSource {
    public final ByteReader input;

    public ReaderSource(ByteReader input) {
        this.input = input;
    }
}
