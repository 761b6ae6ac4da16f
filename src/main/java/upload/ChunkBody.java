/*
 * Streams one slice of a document as a multipart body part: writeTo opens the document through the
 * content resolver, skips to position and copies at most length bytes, while getContentLength
 * announces length before any writing. The document is reopened on every writeTo, so the same body
 * can be written more than once.
 */
package upload;

import android.content.Context;

import com.lansano.pearldroid.io.resource.ResourceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.AbstractContentBody;

import util.files.StreamUtils;

/** The "data" part of one chunk: length bytes of the document, from position on. */
public final class ChunkBody extends AbstractContentBody {
    public final Context context;
    public final ResourceInfo resourceInfo;
    public final HashMap<String, String> params;
    public final int position;
    public final int length;

    public ChunkBody(Context context, ResourceInfo resourceInfo, HashMap<String, String> params, int position, int length) {
        // Every chunk is declared as application/octet-stream, whatever the document's real type.
        super(ContentType.APPLICATION_OCTET_STREAM);
        this.context = context;
        this.resourceInfo = resourceInfo;
        this.params = params;
        this.position = position;
        this.length = length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(resourceInfo.uri);
        try {
            long skipped = 0;
            // skip may move fewer bytes than asked, so it loops until position is reached; a skip
            // of zero or less is taken as the document ending before position and fails the write.
            while (skipped < position) {
                long n = in.skip(position - skipped);
                if (n <= 0) {
                    throw new IOException("document shorter than " + position);
                }
                skipped += n;
            }
            byte[] buffer = new byte[8192];
            int left = length;
            while (left > 0) {
                // Reads never go past the slice: for length 20000 the reads ask for 8192, 8192,
                // then 3616 bytes.
                int n = in.read(buffer, 0, Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            // The stream is closed even when skipping or writing throws, and a failure to close is
            // ignored.
            StreamUtils.closeQuietly(in);
        }
    }

    @Override
    public String getFilename() {
        return resourceInfo.name;
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public long getContentLength() {
        return length;
    }
}
