package upload;

import app.tree.NodeId;

import com.lansano.pearldroid.service.upload.DocumentUploadService;

/** Publishes the percentage of a document's upload to the listeners of its page. */
public final class UploadProgressListener {
    public final NodeId documentId;
    public final int kind;
    private int lastPercent = -1;

    public UploadProgressListener(NodeId documentId, int kind) {
        this.documentId = documentId;
        this.kind = kind;
    }

    public void onProgress(long sent, long total) {
        int percent = total <= 0 ? 100 : (int) (sent * 100 / total);
        // Only each new percentage is published, not every written buffer.
        if (documentId != null && percent != lastPercent) {
            lastPercent = percent;
            DocumentUploadService.publishProgress(documentId, percent);
        }
    }
}
