/*
 * A PearlTree that stands in for another, used when a node builds its view. Nearly every call is
 * forwarded to delegate, so reads and edits land on the real tree. It keeps two things of its own.
 * The first is its hierarchy node, hidden from construction. The second is the owner flag
 * selected, set and read locally. Team answers are worked out from the delegate's getTeam rather
 * than forwarded.
 */
package app.tree;

import app.database.PearlUtils;
import app.loader.TreeLoadTask;
import app.space.model.SpaceCacheEntry;

import java.util.List;

public final class DelegatingNote extends PearlTree {

	/**
	 * Every forwarded call reaches this tree; only assignTempId checks it for null.
	 */
	public final PearlTree delegate;
	public boolean selected;
	
	public DelegatingNote(PearlTree delegate) {
		this.delegate = delegate;
		// treeNodes comes from PearlTree. Hiding it drops this node from a parent's getChildNotes
		// unless includePrivate is set, stops collectNotes from walking its children, and leaves
		// its note out when origin is set.
		treeNodes.hidden = true;
	}
	
	@Override
	public double getZoom() {
		return delegate.getZoom();
	}

	@Override
	public void setZoom(double setZoom) {
		delegate.setZoom(setZoom);
	}
	
	@Override
	public void setHitCount(int hitCount) {
		// Logged before forwarding, so count changes made through the wrapper appear in the log.
		PearlUtils.logQuad("setting root pearl note count to ", hitCount, " for tree ", this);
		delegate.setHitCount(hitCount);
	}
	
	@Override
	public NodeId getHitCount() {
		return delegate.getHitCount();
	}

	@Override
	public String getDisplayName() {
		return delegate.getDisplayName();
	}

	@Override
	public void setName(String name) {
		delegate.setName(name);
	}

	@Override
	public boolean isOwnedAndEditable() {
		return delegate.isOwnedAndEditable();
	}

	@Override
	public boolean isShared() {
		return delegate.isShared();
	}

	@Override
	public boolean isOwner() {
		// Local answer, so several wrappers of one delegate can differ here; the delegate's own
		// owner state is not consulted.
		return this.selected;
	}
	
	@Override
	public void touchLastUpdate() {
		delegate.touchLastUpdate();
	}

	@Override
	public NodeId getTeamId() {
		// Reads spaceModel of the delegate's team, null when it has none, rather than forwarding
		// getTeamId.
		return delegate.getTeam() == null ? null : delegate.getTeam().spaceModel;
	}

	@Override
	public boolean isInviteOnly() {
		return delegate.isInviteOnly();
	}

	@Override
	public TreeLoadTask getOwnerEvents() {
		return delegate.getOwnerEvents();
	}

	@Override
	public int getKind() {
		return delegate.getKind();
	}

	@Override
	public void setKind(int s) {
		delegate.setKind(s);
	}

	@Override
	public boolean isUserTree() {
		return delegate.isUserTree();
	}
	
	@Override
	public boolean hasTeamInTree(boolean includePrivate) {
		return delegate.hasTeamInTree(includePrivate);
	}

	@Override
	public boolean hasTeam() {
		// True exactly when the delegate reports a team.
		return delegate.getTeam() != null;
	}

	@Override
	public TreeNode findNodeInTree(NodeId id, NodeId iid) {
		return delegate.findNodeInTree(id, iid);
	}

	@Override
	public String getLabel() {
		return delegate.getLabel();
	}

	@Override
	public boolean hasOwnership() {
		return delegate.hasOwnership();
	}

	@Override
	public boolean isPrivateTeam() {
		return delegate.isPrivateTeam();
	}

	@Override
	public void setPrivate(boolean isPrivateInput) {
		delegate.setPrivate(isPrivateInput);
	}
	
	@Override
	public boolean isForeignPrivateInvisible() {
		return delegate.isForeignPrivateInvisible();
	}

	@Override
	public boolean isPrivate() {
		return delegate.isPrivate();
	}

	@Override
	public void setOwnership(AssociationUser association) {
		delegate.setOwnership(association);
	}

	@Override
	public void setOwner(boolean selected) {
		// Stored only here; the delegate is never told.
		this.selected = selected;
	}

	@Override
	public List getNodesWithRoot() {
		return delegate.getNodesWithRoot();
	}
	
	@Override
	public final TreeHierarchyNode getHierarchy() {
		// Returns the wrapper's own hidden node, not the delegate's, so addChild or detach on it
		// move the wrapper's node and leave the delegate's place as it was.
		return treeNodes;
	}

	@Override
	public AssociationUser getOwnerAccount() {
		return delegate.getOwnerAccount();
	}

	@Override
	public boolean isAssociationRoot() {
		return delegate.isAssociationRoot();
	}

	@Override
	public boolean isAuthor() {
		return delegate.isAuthor();
	}

	@Override
	public NodeId getOwnerId() {
		return delegate.getOwnerId();
	}

	@Override
	public int countChildren() {
		return delegate.countChildren();
	}

	@Override
	public SpaceCacheEntry getTeam() {
		return delegate.getTeam();
	}

	@Override
	public boolean isCurrentTeamTree() {
		return delegate.isCurrentTeamTree();
	}

	@Override
	public int getMaxHitCount() {
		return delegate.getMaxHitCount();
	}

	@Override
	public void setSourceNode(PositionedItem root) {
		delegate.setSourceNode(root);
	}
	
	@Override
	public PositionedItem getSourceNode() {
		return delegate.getSourceNode();
	}
	
	@Override
	public void setTreeId(NodeId treeId) {
		delegate.setTreeId(treeId);
	}

	@Override
	public int getHitCount2() {
		return delegate.getHitCount2();
	}

	@Override
	public boolean containsTeam() {
		return delegate.containsTeam();
	}

	@Override
	public RootNode getRootNode() {
		return delegate.getRootNode();
	}

	@Override
	public boolean hasUnsharedChild() {
		return delegate.hasUnsharedChild();
	}

	@Override
	public boolean hasForeignChild() {
		return delegate.hasForeignChild();
	}
	

	@Override
	public void addNode(TreeNode node) {
		delegate.addNode(node);
	}

	@Override
	public void attachNode(TreeNode source, TreeNode target, int i) {
		delegate.attachNode(source, target, i);
	}

	@Override
	public void assignTempId(TreeNode node) {
		// A null delegate falls back to PearlTree's own assignment; every other forwarder needs
		// delegate set.
		if(delegate == null) {
			super.assignTempId(node);
		}
		else {
			delegate.assignTempId(node);
		}
	}

	@Override
	public void raiseMaxHitCount(int maxHitCount) {
		delegate.raiseMaxHitCount(maxHitCount);
	}

	@Override
	public void markOwnershipSet() {
		delegate.markOwnershipSet();
	}

	@Override
	public int getTotalPearlCount(boolean includeRecursive) {
		// Logged on every call before forwarding.
		PearlUtils.toLogString("getTotalDescendantPearlCount trigerred");
		return this.delegate.getTotalPearlCount(includeRecursive);
	};
	
	

	@Override
	public boolean isSingle() {
		return this.delegate.isSingle();
	}

	@Override
	public void moveNode(TreeNode activity, TreeNode targetNode, int insertAt,
			boolean taskBefore) {
		this.delegate.moveNode(activity, targetNode, insertAt, taskBefore);
	}

	@Override
	public int getTotalHitCount() {
		return this.delegate.getTotalHitCount();
	}

	@Override
	public boolean isChildless() {
		return this.delegate.isChildless();
	}

	@Override
	public int getChildCount() {
		return this.delegate.getChildCount();
	};
	
	@Override
	public boolean isChildrenLoaded() {
		return this.delegate.isChildrenLoaded();
	}
	
	@Override
	public void notifyStructureChanged() {
		this.delegate.notifyStructureChanged();
	}

	@Override
	public void activate() {
		this.delegate.activate();
	}

	@Override
	public int countTeamMembers(boolean checkAccepted) {
		return this.delegate.countTeamMembers(checkAccepted);
	}
	
	@Override
	public String getBackgroundUrl() {
		return this.delegate.getBackgroundUrl();
	}

	@Override
	public String toString() {
		// E.g. DelegatingNote[ followed by the delegate's toString and ].
		return DelegatingNote.class.getSimpleName() + "[" + this.delegate +"]";
	};
}
