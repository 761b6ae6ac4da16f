/*
 * Reads an 8-byte header into a scratch buffer and decodes it as a type int followed by an
 * unsigned 32-bit size.
 */
package media.seek;

import media.parser.ParserException;

import media.extractor.ExtractorInput;

import app.io.ByteReader;

import java.io.EOFException;

public final class AtomHeader {
    public final int type;
    public final long size;

    public AtomHeader(int type, long size) {
        this.type = type;
        this.size = size;
    }

    // Reads the header.
    public static AtomHeader readAtomHeader(ExtractorInput input, ByteReader scratch)
            throws EOFException, InterruptedException, ParserException {

        input.readFully(scratch.buffer, 0, 8, false);
        scratch.setPosition(0);

        int type = scratch.readInt();
        // The mask keeps the size unsigned, so bytes FF FF FF FF give 4294967295 rather than -1.
        long size = scratch.readInt() & 0xFFFFFFFFL;

        return new AtomHeader(type, size);
    }

}
