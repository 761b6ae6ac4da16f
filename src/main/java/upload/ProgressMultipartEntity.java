/*
 * Wraps the output stream during writeTo so that every byte the multipart body writes is counted
 * and reported to listener together with the entity's total length.
 */
package upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/** A multipart entity that tells its listener how many bytes have been written so far. */
public final class ProgressMultipartEntity extends MultipartEntity {
    public final UploadProgressListener listener;

    public ProgressMultipartEntity(HttpMultipartMode mode, UploadProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The total is read once before writing; UploadProgressListener turns a total of zero or
        // less into 100 percent.
        final long total = getContentLength();
        super.writeTo(new FilterOutputStream(out) {
            long sent;

            // Overriding the array write matters: FilterOutputStream's own version goes byte by
            // byte through write(int), which would report once per byte.
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                sent += len;
                listener.onProgress(sent, total);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                sent++;
                listener.onProgress(sent, total);
            }
        });
    }
}
