/*
 * Mutable holder for an upload's retry count, page model and two node ids; toString returns only
 * the class name.
 */
package app.upload;

import app.tree.NodeId;
import app.tree.PageModel;

public final class UploadState {
    public int retryCount;
    public PageModel document;
    public NodeId primary;
    public NodeId secondary;

    @Override
    public final String toString()  {
        return UploadState.class.getName();
    }
}
