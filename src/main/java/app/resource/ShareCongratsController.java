/*
 * Holds the fixed result of a finished share: target tree id and title, dropzone and private
 * flags, the target node, and whether several items were uploaded. It ties that state to
 * ShareCongratsActivity through getActivityClass.
 */
package app.resource;

import app.activity.ActivityController;
import app.tree.NodeId;
import com.lansano.pearldroid.ui.share.ShareCongratsActivity;

public final class ShareCongratsController extends ActivityController {

    public final NodeId targetTreeId;
    public final String targetTreeTitle;
    /**
     * When true, the click listener navigates with a null pearl, using only the world tree and
     * targetNodeId.
     */
    public final boolean targetTreeIsDropzone;
    public final boolean targetTreeIsPrivate;
    public final NodeId targetNodeId;
    public final boolean isMultipleUpload;

    public ShareCongratsController(NodeId targetTreeId, String targetTreeTitle, boolean targetTreeIsDropzone,
            boolean targetTreeIsPrivate, NodeId targetNodeId, boolean isMultipleUpload) {
        this.targetTreeId = targetTreeId;
        this.targetTreeTitle = targetTreeTitle;
        this.targetTreeIsDropzone = targetTreeIsDropzone;
        this.targetTreeIsPrivate = targetTreeIsPrivate;
        this.targetNodeId = targetNodeId;
        this.isMultipleUpload = isMultipleUpload;
    }

    @Override
    public Class getActivityClass() {
        return ShareCongratsActivity.class;
    }
}
