package media.extractor;

import java.io.EOFException;

/**
 * The media bytes an extractor reads from.
 */
public interface ExtractorInput {
    /**
     * Reads length bytes into target at offset. Returns false when the input is already at its
     * end and allowEndOfInput is set; otherwise a short input throws EOFException.
     */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException, InterruptedException;
}
