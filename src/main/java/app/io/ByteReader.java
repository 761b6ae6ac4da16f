package app.io;

import java.io.EOFException;

/**
 * Reads big-endian values from a byte array, from position up to limit.
 */
public final class ByteReader {
    public byte[] buffer;
    public int position;
    public int limit;

    public ByteReader() {
        this.buffer = new byte[0];
    }

    public ByteReader(int size) {
        this.buffer = new byte[size];
        this.limit = size;
    }

    public ByteReader(byte[] data) {
        this.buffer = data;
        this.limit = data.length;
    }

    public ByteReader(byte[] data, int limit) {
        this.buffer = data;
        this.limit = limit;
    }

    /** The number of readable bytes, up to limit. */
    public int getLength() {
        return limit;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skip(int count) {
        position += count;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public void readBytes(byte[] target, int offset, int length) {
        System.arraycopy(buffer, position, target, offset, length);
        position += length;
    }

    /**
     * Reads length bytes into target. With fewer bytes left it returns false when none are left
     * and end of input is allowed, and throws EOFException otherwise.
     */
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
        if (bytesLeft() < length) {
            if (allowEndOfInput && bytesLeft() == 0) {
                return false;
            }
            throw new EOFException();
        }
        readBytes(target, offset, length);
        return true;
    }

    public int readUnsignedByte() {
        return buffer[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (buffer[position++] & 0xFF) << 8 | (buffer[position++] & 0xFF);
    }

    public int readInt() {
        return (buffer[position++] & 0xFF) << 24 | (buffer[position++] & 0xFF) << 16
                | (buffer[position++] & 0xFF) << 8 | (buffer[position++] & 0xFF);
    }

    public long readLong() {
        return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL);
    }
}
