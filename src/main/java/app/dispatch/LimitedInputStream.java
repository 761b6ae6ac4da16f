/*
 * Wraps another stream and caps the total bytes read or skipped at 1048577, reporting end of
 * stream once that many have passed. Each read and skip path reduces remaining by the amount the
 * inner stream actually returned. mark and reset save and restore that count together with the
 * inner stream's position.
 */
package app.dispatch;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

// Stops reading once the byte budget in remaining is used up.
public final class LimitedInputStream extends FilterInputStream {

    /**
     * This is one more than 1 MiB (1048576).
     */
    public long remaining = 1048577L;
    /**
     * -1 means no mark has been set, and reset() rejects that state.
     */
    public long markLimit = -1L;

    public LimitedInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final int available() throws IOException {
        return (int) Math.min(
                in.available(), remaining);
    }

    @Override
    public final synchronized void mark(int readlimit) {
        in.mark(readlimit);
        markLimit = remaining;
    }

    @Override
    public final int read() throws IOException {
        if (remaining == 0L) {
            return -1;
        }
        int token = in.read();
        if (token != -1) {
            remaining -= 1L;
        }
        return token;
    }

    @Override
    public final synchronized void reset() throws IOException {
        if (!in.markSupported()) {
            throw new IOException(
                    "Mark not supported");
        } else if (markLimit == -1L) {
            throw new IOException(
                    "Mark not set");
        }
        in.reset();
        remaining = markLimit;
    }

    @Override
    public final long skip(long n) throws IOException {
        n = Math.min(n, remaining);
        n = in.skip(n);
        remaining -= n;
        return n;
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        if (remaining == 0L) {
            return -1;
        }
        // len is clamped to remaining before the inner read, so a request for 4096 bytes with 100
        // left reads at most 100.
        len = (int) Math.min(len, remaining);
        len = in.read(b, off, len);
        if (len != -1) {
            remaining -= len;
        }
        return len;
    }
}
