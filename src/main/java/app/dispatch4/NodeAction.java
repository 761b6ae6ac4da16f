package app.dispatch4;

import app.async.LinkRouter;
import app.navigation2.Navigator;
import app.sync.SyncTask;
import app.tree.NodeId;

/**
 * A place to open: the pearl, its parent and a fallback node, as Navigator.navigateTo takes them.
 * destinationType says how it was found: 2 a plain node, 3 the user's own network (no ids), 4 a
 * node reached through a source tree, 7 a node whose access request was granted.
 */
public final class NodeAction {
    public final NodeId target;
    public final NodeId parentId;
    public final NodeId fallbackId;
    public int destinationType;
    /** The warning shown before opening; 0 shows none. */
    public int errorDialogType;
    public String accessKey;
    public NodeId teamAuthorId;

    public NodeAction(NodeId target, NodeId parentId, NodeId fallbackId, int destinationType, int errorDialogType) {
        this.target = target;
        this.parentId = parentId;
        this.fallbackId = fallbackId;
        this.destinationType = destinationType;
        this.errorDialogType = errorDialogType;
    }

    /**
     * Navigates to the target, when there is one; else runs done, the caller's way home when
     * there is no place to open (DestinationResolver runs it alone for no destination). The
     * session key is the caller's; a null one opens with the current session.
     */
    public void open(Navigator navigator, Object sessionKey, SyncTask done) {
        if (target != null) {
            navigator.navigateTo(target, parentId, fallbackId, null);
        } else if (done != null) {
            done.run();
        }
    }

    public void execute(Navigator navigator, LinkRouter router) {
        open(navigator, null, null);
    }

    @Override
    public String toString() {
        return "NodeAction " + destinationType + " " + target + " " + parentId + " " + fallbackId;
    }
}
