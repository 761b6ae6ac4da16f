/*
 * Wraps tree nodes into list items, each pairing a node with a PearlViewType and a NodeAction
 * fixed when the item is built. wrapNodes picks the view type per node, the constructor calls
 * computeAction, and getState, isReady and isRemoved read the stored action. computeAction reads
 * the session's firstPanel RequestQueue and may ask it to load a connection status, so building an
 * item can have that side effect.
 */
package app.editor;

import app.core.SessionManager;
import app.loader.RequestQueue;
import app.notification2.PearlViewType;
import app.state.RelationStatus;
import app.tree.AbstractNoteNode;
import app.tree.EditablePage;
import app.tree.NodeId;
import app.tree.NoteHolder;
import app.tree.RootNode;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import app.util.BitUtils;

import com.lansano.api.amf.note.NotifAmf;
import com.google.android.gms.internal.play_billing.c0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class NodeItem {
    public final TreeNode node;
    public final PearlViewType viewType;
    /**
     * Public and mutable: computeAction never yields DELETED or MOVED, so isRemoved is true only
     * after action is assigned from outside.
     */
    public NodeAction action;

    public NodeItem(TreeNode treeNode, PearlViewType pearlViewType) {
        this.node = treeNode;
        this.viewType = pearlViewType;
        // Runs during construction, so node and viewType must be set first, and it may throw for a
        // node it cannot classify.
        this.action = computeAction();
    }

    /**
     * Note holders always get DEFAULT, or CONNECTION when c0_2.typeCode of their notification type is 22,
     * and the passed type is ignored for them. Link nodes are dropped. Other nodes keep the passed
     * type. Empty input gives an empty list.
     */
    public static ArrayList wrapNodes(ArrayList nodes, PearlViewType pearlViewType) {
        ArrayList items = new ArrayList<>();
        Iterator it = nodes.iterator();
        while (it.hasNext()) {
            TreeNode treeNode = (TreeNode) it.next();
            if (treeNode instanceof NoteHolder) {
                NotifAmf notifAmf = ((NoteHolder) treeNode).getItemData().notif;
                PearlViewType itemViewType = PearlViewType.DEFAULT;
                if (notifAmf != null) {
                    if (c0_2.typeCode(notifAmf.flagCount) == 22) {
                        itemViewType = PearlViewType.CONNECTION;
                    }
                    items.add(new NodeItem(treeNode, itemViewType));
                } else {
                    items.add(new NodeItem(treeNode, itemViewType));
                }
            } else if (treeNode.asLinkNode() == null) {
                items.add(new NodeItem(treeNode, pearlViewType));
            }
        }
        return items;
    }

    /**
     * Ordinals 0 and 2 fall through to the team-request and node-type checks, ordinal 1 uses the
     * connection status, and any other ordinal gives null.
     */
    public final NodeAction computeAction() {
        RequestQueue requestQueue = SessionManager.instance.firstPanel;
        int ordinal = this.viewType.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                // Connection items open the tree only once the relation has been accepted
                NodeId id = ((SpaceProvider) this.node).getTree().getOwner().id;
                // A cached result is read from the queue's cache map; ACCEPTED gives TREE, and any
                // other status, a missing entry included, gives CONNECT.
                if (requestQueue.hasResult(id)) {
                    return RelationStatus.ACCEPTED == (RelationStatus) ((HashMap) requestQueue.cache).get(id) ? NodeAction.TREE : NodeAction.CONNECT;
                }
                // With no result yet a load is started and CONNECT is returned; nothing in this
                // class recomputes the action when the load ends.
                requestQueue.loadConnectionStatus(id);
                return NodeAction.CONNECT;
            } else if (ordinal != 2) {
                return null;
            }
        }
        // When the team-request type does not match 1, its ordinal chooses: 0 throws, 1 to 9 give
        // DECIDE, anything else gives null. For example, ordinal 4 yields DECIDE.
        if (!BitUtils.matches(1, c0_2.teamRequestType(this.node))) {
            int index = BitUtils.ordinal(c0_2.teamRequestType(this.node));
            if (index == 0) {
                throw new RuntimeException("shouldDisplayTeamRequest but no action found");
            } else if (!(index == 1 || index == 2 || index == 3 || index == 4 || index == 5 || index == 6 || index == 7 || index == 8 || index == 9)) {
                return null;
            }
            return NodeAction.DECIDE;
        } else if ((this.node instanceof AbstractNoteNode) || (this.node instanceof RootNode)) {
            return NodeAction.TREE;
        } else {
            if (this.node instanceof EditablePage) {
                return NodeAction.PAGE;
            }
            throw new RuntimeException("invalid node " + this.node);
        }
    }


    public final NodeAction getState() {
        return this.action;
    }

    /** A page is ready once it is known what it shows. */
    public final boolean isReady() {
        return this.action != null;
    }

    public final boolean isRemoved() {
        NodeAction nodeAction = this.action;
        if (NodeAction.DELETED == nodeAction || NodeAction.MOVED == nodeAction) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return NodeItem.class.getName();
    }
}
