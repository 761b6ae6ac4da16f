package media.ebml;

import java.io.EOFException;

import parsing.ParsingException;
import app.io.ByteReader;

/**
 * Utility class for reading variable-length integer fields.
 * <p>
 * Variable-length integers are encoded with a length indicator and support values from 1 to 8 bytes.
 * This implementation supports incremental reading with internal state and buffer persistence.
 */
public final class VarIntReader {
    /**
     * Internal buffer holding the bytes of the VarInt being read.
     */
    public final byte[] buffer = new byte[8];

    /**
     * Length of the VarInt field considered.
     */
    public int length;

    /**
     * Internal reader state.
     * - 0: Start of new read operation.
     * - 1: Length already determined.
     */
    public int state;

    /**
     * Stores masks for VarInt length prefixes.
     * <p>
     * Used to identify the number of bytes a VarInt occupies based on its leading byte.
     */
    public static final long[] lengthMasks = {
            128L, 64L, 32L, 16L, 8L, 4L, 2L, 1L
    };

    /**
     * Reads a variable-length integer from the input.
     * <p>
     * The number of bytes is determined by the first byte of the VarInt.
     * Values up to 8 bytes are supported.
     *
     * @param input                the input
     * @param failOnEndOfStream    flag passed to the read of the first byte
     * @param removeLengthMask     if true, removes the length prefix bit
     * @param maxAllowedNumOfBytes maximum number of bytes allowed for this VarInt
     * @return the decoded long value, or:
     *     <ul>
     *         <li><code>-1</code> if the first byte could not be read</li>
     *         <li><code>-2</code> if the number of bytes to read exceeds {@code maxAllowedNumOfBytes}</li>
     *     </ul>
     * @throws EOFException         if thrown by the input
     * @throws InterruptedException if the read operation is interrupted
     * @throws ParsingException     on parsing error
     */
    public final long readVarInt(ByteReader input, boolean failOnEndOfStream, boolean removeLengthMask, int maxAllowedNumOfBytes) throws EOFException, InterruptedException, ParsingException {
        // Phase 1 – Determine the byte-length of the VarInt if not already known
        if (this.state == 0) {
            // Read first byte
            if (!input.readFully(this.buffer, 0, 1, failOnEndOfStream)) {
                return -1L;
            }

            // Inspect leading bits to determine number of bytes
            int firstByte = this.buffer[0] & 255;
            int length = -1;

            // The highest set bit of the first byte gives the length: 0x80 means 1 byte, 0x40
            // means 2, down to 0x01 for 8 bytes.
            for (int i = 0; i < 8; ++i) {
                if ((firstByte & lengthMasks[i]) != 0L) {
                    length = i + 1;
                    break;
                }
            }

            this.length = length;
            // A first byte of zero has no length bit, so it fails here and state stays 0.
            if (length == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            // Set before the remaining bytes are read. If that read throws, the next call skips
            // re-reading the first byte, which stays in buffer[0], and reads the rest again.
            this.state = 1;
        }

        // Phase 2 – Ensure that the number of bytes to read does not exceed the allowed maximum.
        if (this.length > maxAllowedNumOfBytes) {
            this.state = 0;
            return -2L;
        }

        if (this.length != 1) {
            input.readFully(this.buffer, 1, this.length - 1, false);
        }

        // Reset before decoding so every completed or rejected read leaves the reader ready for a
        // new value.
        this.state = 0;
        return decodeVarInt(this.length, removeLengthMask, this.buffer);
    }

    /**
     * Decodes a variable-length integer from a byte array.
     * <p>
     * The number of bytes in the encoded integer must be specified by {@code length}.
     * The method interprets the bytes as a big-endian unsigned integer and optionally
     * masks out the length-identifier bit.
     *
     * @param length           number of bytes representing the VarInt (range: 1-8)
     * @param removeLengthMask if {@code true}, the bit that indicates the length is cleared
     * @param bytes            the source byte array to read the integer from
     * @return the decoded long value
     */
    public static long decodeVarInt(int length, boolean removeLengthMask, byte[] bytes) {
        // Example: bytes 0x40 0x05 have length 2 and decode to 5 with the mask removed, or 0x4005
        // (16389) with it kept.
        long value = (long) bytes[0] & 255L;
        if (removeLengthMask) {
            // lengthMasks[length - 1] is the single length bit of the first byte, so only that bit
            // is cleared.
            value &= ~lengthMasks[length - 1];
        }
        // NOTE: We assume that the VarInt is valid, valid length, etc;
        for (int i = 1; i < length; ++i) {
            value = value << 8 | ((long) bytes[i] & 255L);
        }
        return value;
    }
}
