/*
 * Output stream wrapper that passes each write to the wrapped stream, then counts the bytes and
 * tells listener the percentage done. Before counting, addProgress checks isCancelled, which
 * subclasses override, and throws CancelledException to stop the copy. listener must be set before
 * the first write.
 */
package app.net2;

import app.database.PearlUtils;
import app.util2.AppUtils;
import download.ProgressListener;
import upload.CancelledException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {
    public ProgressListener listener;
    public final long totalLength;
    public int bytesDone;

    public ProgressOutputStream(long length, OutputStream outputStream, int i) {
        super(outputStream);
        if (length == 0) {
            PearlUtils.logSerializable("FileLength is 0!");
            AppUtils.showToast("DebugToast", "FileLength is 0!");
        }
        // A zero length is reported and then treated as 1, so the percentage division never
        // divides by zero.
        this.totalLength = Math.max(length, 1L);
        this.bytesDone = i;
    }

    public final void addProgress(int i) throws CancelledException {
        // The check runs after the wrapped write, so the write that sees cancellation has already
        // reached the underlying stream.
        if (isCancelled()) {
            PearlUtils.toLogString("Transfer has been cancelled. Throwing a new FileTransferCancelledException.");
            throw new CancelledException();
        }
        int i2 = this.bytesDone + i;
        this.bytesDone = i2;
        // Status 3 carries the rounded percentage; for example, 512 of 2048 bytes gives 25. More
        // bytes than totalLength give values above 100.
        this.listener.onStatusChanged(3, new Long[]{Long.valueOf(Math.round((((float) i2) * 1.0f) / ((float) this.totalLength) * 100.0f))});
    }

    @Override
    public final void close() throws IOException {
        this.out.close();
    }

    public boolean isCancelled() {
        return false;
    }

    @Override
    public final void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public final void write(int i) throws IOException {
        synchronized (this) {
        }
        this.out.write(i);
        addProgress(1);
    }

    @Override
    public final void write(byte[] bytes) throws IOException {
        int length;
        if (bytes != null) {
            length = bytes.length;
        } else {
            length = 0;
        }
        synchronized (this) {
        }
        this.out.write(bytes);
        addProgress(length);
    }

    @Override
    public final void write(byte[] bytes, int off, int len) throws IOException {
        synchronized (this) {
        }
        this.out.write(bytes, off, len);
        addProgress(len);
    }
}
