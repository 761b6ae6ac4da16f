/*
 * Tracks what a drag is moving: start or startMulti records the touched nodes, the owner id they
 * share, and flags derived from every tree under each node's owner, such as whether any belongs to
 * another owner or is shared. InteractionManager creates one instance, supplies both HashSets, and
 * reads manipulatedNodes and hasOtherRoots when it sets its flags in state 2. clear resets only
 * the node set, the root set and hasOtherRoots; start and startMulti reset the remaining flags
 * themselves.
 */
package app.gesture;

import app.core.SessionManager;
import app.database.PearlUtils;
import app.tree.NodeId;
import app.tree.PearlTree;
import app.tree.PositionedItem;
import app.tree.RootNode;
import app.tree.SpaceProvider;
import app.tree.TreeNode;
import scene.section.ControllerNode;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Maintains the state of the dragged items during an interaction. 
 */
public final class DragState {
	
	public boolean hasOtherRoots;
	public boolean hasRootChildren;
	public boolean hasPearlRoot;
	public NodeId commonRoot;
	public HashSet pearlTrees;
	public HashSet rootTrees;
	public boolean isDragging;
	public boolean isRootMoving;
	public PearlTree rootTree;
	public boolean isRootLocked;

	/**
	 * For a root node the id comes from its source node's tree, otherwise from the node's own
	 * tree; when that tree is null, the current user's world tree id is used instead.
	 */
	public static NodeId findCommonRoot(final ControllerNode node) {
		
		TreeNode tn = (TreeNode) node.content;
		PearlTree model;
		if(tn instanceof RootNode){
			model = tn.model.getSourceNode().model;
		}else{
			model = tn.model;
		}
		if (model != null) {
			return model.getOwnerId();
		} else {
			return SessionManager.instance.currentUser.getWorldTree().id;
		}
	}
	
	public void addManipulatedTree(final ControllerNode node, final NodeId id) {
		
		if (node != null) {
			TreeNode br = (TreeNode) node.content;
			PearlTree model = null;
			if(br instanceof RootNode){
				model = br.model;
			}else{
				if(br instanceof PositionedItem) {
					model = ((PositionedItem)br).tree;
				}
			}
			if(model != null) {
				// Walks every note tree under this tree's root; the flags are only ever set here,
				// never cleared, so they accumulate across calls until start or startMulti resets
				// them.
				ArrayList subs = model.getRootNote().collectNotes(true, false,
						true);
				for (int i = 0, size1 = subs.size(); i < size1; ++i) {
					final PearlTree jsp = (PearlTree) subs.get(i);
					if (!hasOtherRoots && !jsp.getOwnerId().equals(id)) {
						hasOtherRoots = true;
					}
					// Counts as a root child only when the tree belongs to another owner and is
					// also not shared.
					if (!hasRootChildren && (!jsp.getOwnerId().equals(id) && !jsp.isShared())) {
						hasRootChildren = true;
					}
					if (!hasPearlRoot && jsp.isShared()) {
						hasPearlRoot = true;
					}
					if (model.hasTeam()) {
						pearlTrees.add((model.getTeamId()));
					}
				}
				PearlUtils.toLogString("add manipulated tree", model);
				rootTrees.add(model.getHitCount());
			}
		}
	}
	
	public boolean hasMultipleNodes() {
		return (this.manipulatedNodes != null && this.manipulatedNodes.size() > 1);
	}


	/** The same as clear. */
	public void reset() {
		clear();
	}

	public void clear() {
		this.manipulatedNodes.clear();
		this.rootTrees.clear();
		this.hasOtherRoots = false;
	}

	public void updateRootTree(final ControllerNode node) {
		
		if (node != null) {
			TreeNode ptn = (TreeNode) node.content;
			// Locks the root only for a current team tree whose owner account is the user's own
			// world; any other case, including null content, unlocks it and drops rootTree.
			if (ptn != null && ptn.getReferencedModel() != null && ptn.getReferencedModel().isCurrentTeamTree() && ptn.getReferencedModel().getOwnerAccount().isMyWorld()) {
				isRootLocked = true;
				rootTree = ((ptn != null) ? ptn.getReferencedModel() : null);
			}else{
				isRootLocked = false;
				rootTree = null;
			}
		} else {
			return;
		}
	}

	
	/**
	 * jsps must hold at least one ControllerNode, since the first one fixes commonRoot for all of
	 * them; manipulatedNodes is not emptied here, so nodes from an earlier drag stay unless clear
	 * ran.
	 */
	public void startMulti(final ArrayList jsps) {

		hasOtherRoots = false;
		hasPearlRoot = false;
		pearlTrees = new HashSet();
		hasRootChildren = false;
		commonRoot = DragState.findCommonRoot((ControllerNode) jsps.get(0));
		isDragging = true;
		isRootMoving = false;
		for(int i = 0; i < jsps.size(); ++i) {
			ControllerNode ptn2 = (ControllerNode)jsps.get(i);
			TreeNode node = (TreeNode) ptn2.content;
			PearlTree tree = node.model;
			if (node instanceof RootNode) {
				tree = node.model.getSourceNode().model;
			}
			this.manipulatedNodes.add(ptn2);
			ControllerNode ptn = ptn2.viewState.getOwnerNode();
			this.addManipulatedTree(ptn, this.commonRoot);
			this.updateRootTree(ptn);
			if(ptn != null) {
				TreeNode br2 = (TreeNode)ptn.content;
				// isDragging is ANDed once per owner node, so a single owner without an anchor
				// turns it off for the whole drag, e.g. anchors on two of three owners give false.
				this.isDragging &= (br2.getAnchor() != null);
			}
		}
		SessionManager.instance.mediaManager.interactionManager.scene.reset();
	}
	
	public void start(final ControllerNode ptn2) {
		
		hasOtherRoots = false;
		hasPearlRoot = false;
		pearlTrees = new HashSet<>();
		hasRootChildren = false;
		
		commonRoot = findCommonRoot(ptn2);
		TreeNode node = (TreeNode) ptn2.content;
		PearlTree tree = node.model;
		isDragging = true;
		isRootMoving = false;
		
		if (node instanceof RootNode) {
			tree = node.model.getSourceNode().model;
		}
		boolean cc = false;
		manipulatedNodes.add(ptn2);
		ControllerNode ptn = ptn2.viewState.getOwnerNode();
		addManipulatedTree(ptn, commonRoot);
		updateRootTree(ptn);

		if (ptn != null) {
			final TreeNode br2 = (TreeNode) ptn.content;
			isDragging &= (br2.getAnchor() != null);
		}
		final TreeNode br = (TreeNode) ptn.content;
		if ((br != null) && (br instanceof SpaceProvider)) {
			PearlTree pears = ((SpaceProvider)br).getTree();
			if (pears != null && pears.isCurrentTeamTree()) {
				cc = true;
			}
		}
		isRootMoving = cc;
		SessionManager.instance.mediaManager.interactionManager.scene.reset();
	}

	@Override
	public String toString() {
		return DragState.class.getName();
	}

	public HashSet manipulatedNodes;
}
