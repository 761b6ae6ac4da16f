package garrilio;

import app.loader.TaskDispatcher;
import app.space.model.SpaceCacheEntry;
import app.tree.AbstractNoteNode;
import app.tree.AssociationUser;
import app.tree.EmptyNode;
import app.tree.PearlTree;
import app.tree.TreeNode;

import android.util.SparseArray;

import com.lansano.api.amf.tree.PearlAmf;
import com.lansano.api.amf.tree.SectionAmf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import graphics.DrawableUtils;

public final class AmfTreeBuilder {
    public List removedNodes;
    public List sections;
    public ArrayList addedNodes;
    public ArrayList movedNodes;
    public List pearls;
    public List links;
    public List notesToUpdate;
    public List pendingNodes;
    public HashMap childMap;
    public HashMap parentMap;
    public boolean isNode;
    public List nodes = new ArrayList();
    public List edges = new ArrayList();
    public List notes = new ArrayList();
    public final SparseArray depthTreeMap = new SparseArray();
    public final ArrayList indexList = new ArrayList();
    public boolean isLeaf;
    public final PearlTree rootTree;
    public final int pendingCount;
    public final boolean treeEnd;
    public final boolean treeStart;
    public final SpaceCacheEntry context;

    /**
     * Passing -1 for i takes the count from the tree's pendingPearls. isLeaf stays false unless
     * the owner account exists and is connected.
     */
    public AmfTreeBuilder(PearlTree pearlTree, boolean treeEnd, boolean treeStart, SpaceCacheEntry spaceCacheEntry, int i) {
        AssociationUser ownerAccount = pearlTree.getOwnerAccount();
        if (ownerAccount != null && ownerAccount.isConnected()) {
            this.isLeaf = pearlTree.getHitCount().equals(ownerAccount.getSession().getUser().treeId);
        }
        this.rootTree = pearlTree;
        this.pendingCount = i == -1 ? pearlTree.pendingPearls : i;
        this.treeEnd = treeEnd;
        this.treeStart = treeStart;
        this.context = spaceCacheEntry;
    }

    /**
     * Groups slots by depth i. indexList records each depth once, in first-seen order, and is not
     * sorted.
     */
    public final void addSlot(Slot slot, int i) {
        SparseArray sparseArray = this.depthTreeMap;
        List list = (List) sparseArray.get(i);
        if (list == null) {
            list = new ArrayList();
            sparseArray.put(i, list);
            this.indexList.add(Integer.valueOf(i));
        }
        list.add(slot);
    }

    public final void applyAmf(PearlAmf pearlAmf, TreeNode treeNode) {
        // Both comparisons here are by reference. The title is replaced only when the node's
        // current name is exactly "untitled" or "sans titre" and is not the same object as the AMF
        // title.
        if (!(pearlAmf.title == treeNode.getDisplayName() || (!"untitled".equals(treeNode.getDisplayName()) && !"sans titre".equals(treeNode.getDisplayName())))) {
            treeNode.setTitle(pearlAmf.title);
        }
        // Only a count of exactly 1 flags the node.
        if (pearlAmf.commentCount == 1) {
            treeNode.markFlagged();
        }
        // When applyState rejects the state (width 1 is passed as true), the record and node are
        // queued in pendingNodes for a later pass.
        if ((treeNode instanceof AbstractNoteNode) && !((AbstractNoteNode) treeNode).applyState(pearlAmf.top, pearlAmf.width == 1)) {
            this.pendingNodes = DrawableUtils.append(this.pendingNodes, new PendingNode(pearlAmf, (AbstractNoteNode) treeNode));
        } else if ((treeNode instanceof EmptyNode) && pearlAmf.section != null && pearlAmf.section.title != treeNode.asLinkNode().source.getSectionTitle()) {
            TaskDispatcher source = treeNode.asLinkNode().source;
            String str = pearlAmf.section.title;
            SectionAmf section = (SectionAmf) source.target;
            // An existing SectionAmf is retitled in place; otherwise a new one is created and
            // attached to the source.
            if (section != null) {
                section.title = str;
                return;
            }
            SectionAmf newSection = new SectionAmf();
            source.target = newSection;
            newSection.title = str;
        }
    }

    @Override
    public final String toString() {
        return AmfTreeBuilder.class.getName();
    }
}
