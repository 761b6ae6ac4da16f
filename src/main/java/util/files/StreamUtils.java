/*
 * Byte and character stream copies through a fixed buffer, plus a close that swallows IOException.
 * Neither copy closes its streams, which stay with the caller.
 */
package util.files;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.Charset;

/** Stream copies and quiet closing. */
public final class StreamUtils {
    /** Copies everything from in to out; returns the number of bytes copied. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        // read returns -1 only at the end of the stream; a read of zero bytes just goes round the
        // loop again.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        // The flush pushes out anything buffered in out, which the caller may keep open.
        out.flush();
        return total;
    }

    /** Decodes in with charset into out. */
    public static void copy(InputStream in, Writer out, Charset charset) throws IOException {
        InputStreamReader reader = new InputStreamReader(in, charset);
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    public static void copyToWriter(InputStream in, Writer out, Charset charset) throws IOException {
        copy(in, out, charset);
    }

    public static void closeQuietly(Closeable closeable) {
        // A null closeable is ignored, so this can run in a finally block for a stream that was
        // never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
