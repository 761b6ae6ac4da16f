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

import app.net2.DrawableUtils;

public final class AmfTreeBuilder {
    // nodes of the tree that the server no longer lists
    public List removedNodes;
    // pearls the server added, and the changes built from them
    public List addedPearls;
    public List addedChanges = new ArrayList();
    // nodes moved in from, or out to, another tree of the same sync
    public List movedInChanges = new ArrayList();
    public List movedOutChanges;
    public List movedOutNodes;
    public List refChanges;
    // node moves, and note records whose state did not apply yet (the sync's pass walks the moves,
    // additions and moved-in nodes of every tree, so those start empty)
    public List pendingNodes = new ArrayList();
    public List pendingLinks;
    public ArrayList pendingBranches;
    public ArrayList pendingLeaves;
    // the tree's nodes by id, and the deleted ones by id
    public HashMap nodeIndex;
    public HashMap deletedNodes;
    // the tree's children as the server lists them
    public List childNodes;
    // set when the tree belongs to a team (has an association)
    public boolean isShared;
    // editions grouped by depth; levelKeys holds each depth once, in first-seen order
    public final SparseArray levelMap = new SparseArray();
    public final ArrayList levelKeys = new ArrayList();
    // the tree is the current user's own root
    public boolean canPreview;
    public final PearlTree owner;
    // the same tree, under the name that the sync task reads
    public final PearlTree tree;
    public final int level;
    public final boolean isPrivate;
    public final boolean hasPrivacyInfo;
    public final SpaceCacheEntry options;

    /**
     * Passing -1 for level takes the count from the tree's pendingPearls. canPreview stays false
     * unless the owner account exists and is connected.
     */
    public AmfTreeBuilder(PearlTree pearlTree, boolean isPrivate, boolean hasPrivacyInfo, SpaceCacheEntry spaceCacheEntry, int level) {
        AssociationUser ownerAccount = pearlTree.getOwnerAccount();
        if (ownerAccount != null && ownerAccount.isConnected()) {
            this.canPreview = pearlTree.getHitCount().equals(ownerAccount.getSession().getUserWorld().treeId);
        }
        this.owner = pearlTree;
        this.tree = pearlTree;
        this.level = level == -1 ? pearlTree.pendingPearls : level;
        this.isPrivate = isPrivate;
        this.hasPrivacyInfo = hasPrivacyInfo;
        this.options = spaceCacheEntry;
    }

    /**
     * Groups slots by depth. levelKeys records each depth once, in first-seen order, and is not
     * sorted.
     */
    public final void addToLevel(Slot slot, int depth) {
        List list = (List) this.levelMap.get(depth);
        if (list == null) {
            list = new ArrayList();
            this.levelMap.put(depth, list);
            this.levelKeys.add(Integer.valueOf(depth));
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
        // queued in pendingLinks for a later pass.
        if ((treeNode instanceof AbstractNoteNode) && !((AbstractNoteNode) treeNode).applyState(pearlAmf.top, pearlAmf.width == 1)) {
            this.pendingLinks = DrawableUtils.appendToList(this.pendingLinks, new PendingNode(pearlAmf, (AbstractNoteNode) treeNode));
        } else if ((treeNode instanceof EmptyNode) && pearlAmf.section != null && pearlAmf.section.title != treeNode.asLinkNode().source.getSectionTitle()) {
            TaskDispatcher source = treeNode.asLinkNode().source;
            String title = pearlAmf.section.title;
            SectionAmf section = (SectionAmf) source.target;
            // An existing SectionAmf is retitled in place; otherwise a new one is created and
            // attached to the source.
            if (section != null) {
                section.title = title;
                return;
            }
            SectionAmf newSection = new SectionAmf();
            source.target = newSection;
            newSection.title = title;
        }
    }

    @Override
    public final String toString() {
        return AmfTreeBuilder.class.getName();
    }
}
