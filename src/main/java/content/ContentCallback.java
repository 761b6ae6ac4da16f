package content;

import app.tree.NodeId;

/**
 * Receives the outcome of a content save: the new content's id (null when the server sent none)
 * and whether the content changed, or a failure.
 */
public interface ContentCallback {
    void onResult(NodeId contentId, boolean modified);

    void onFailed();
}
