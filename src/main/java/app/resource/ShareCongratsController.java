package app.resource;

import app.activity.ActivityController;
import app.tree.NodeId;
import com.lansano.pearldroid.ui.share.ShareCongratsActivity;

/**
 * Result data for the congratulations screen, fixed at construction. ShareCongratsClickListener
 * reads node, parent and skipNode to choose where to navigate.
 */
public final class ShareCongratsController extends ActivityController {

    public final NodeId node;
    public final String name;
    public final boolean skipNode;
    public final boolean isGroup;
    public final NodeId parent;
    public final boolean isPrivate;

    public ShareCongratsController(NodeId node, String name, boolean skipNode, boolean isGroup,
            NodeId parent, boolean isPrivate) {
        this.node = node;
        this.name = name;
        this.skipNode = skipNode;
        this.isGroup = isGroup;
        this.parent = parent;
        this.isPrivate = isPrivate;
    }

    @Override
    public Class getActivityClass() {
        return ShareCongratsActivity.class;
    }
}
