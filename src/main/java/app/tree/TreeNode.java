package app.tree;

import java.util.ArrayList;

import app.loader.ContentLoader;
import scene.section.ControllerNode;

/**
 * Node of a pearl tree: a page, a sub-tree, a placeholder. It holds its children, its parent, the
 * tree it belongs to (model) and its ids: modifiedAt is the pearl id the gateway knows it by, id
 * the local id given while it is not saved yet, then the gateway's pearl id too, token the client
 * token of a node being created.
 */
public abstract class TreeNode {
	public PearlTree model;
	public PearlTree tree;
	public TreeNode parent;
	public ArrayList<TreeNode> children = new ArrayList<TreeNode>();
	public NodeId modifiedAt;
	public NodeId id;
	public NodeId token;
	public NodeId copiedFrom;
	public NodeId sourceId;
	public NodeId anchor;
	public ControllerNode renderer;
	public String title;
	public int depth;
	public int expandState;
	public int x;
	public int y;
	public double offsetX;
	public double offsetY;
	public long lastMoved;
	/** When the gateway last saw the pearl change. */
	public double lastUpdate;
	public boolean placeholder;
	public boolean disabled;
	public boolean hidden;
	public boolean selectable;
	public boolean multipleSelection;
	public boolean folder;
	public boolean visible;
	public boolean readOnly;
	public boolean deleted;
	public boolean isReference;
	public boolean isIcon;
	public boolean limitedMode;
	public boolean flagged;
	/** An item of the user's network not seen yet (PearlUtils); drawn unread. */
	public boolean collapsed;
	public ContentLoader medals;
	/** The pearl id, as archive readers name it: set with modifiedAt. */
	public NodeId pearl;

	public TreeNode(boolean isPlaceHolder) {
		this.placeholder = isPlaceHolder;
	}

	public abstract int getFirstVisible();

	public abstract int getLastVisible();

	public abstract void scrollToPosition(int index, boolean save);

	public abstract void setScrollOffset(int offset);

	/** The node shown in another place (a sub-tree's own view); plain nodes have none. */
	public TreeNode createView() {
		return null;
	}

	/**
	 * The node's copy: a page's own (EditablePage), else a new node standing for the same tree
	 * elsewhere (createView: a link to the tree, which stays where it is), unsaved as a copy is.
	 */
	public TreeNode copy() {
		TreeNode copy = createView();
		if (copy != null) {
			copy.setModifiedAt(null);
			copy.id = null;
		}
		return copy;
	}

	public PearlTree getModel() {
		return model;
	}

	public void setModel(PearlTree model) {
		this.model = model;
	}

	public PearlTree getTree() {
		return model;
	}

	/** The tree this node stands for: only sub-tree nodes have one. */
	public PearlTree getPearlTree() {
		return null;
	}

	public PearlTree getReferencedModel() {
		return getPearlTree();
	}

	/** The tree holding this node. */
	public PearlTree getContainerTree() {
		return parent != null ? parent.getModel() : model;
	}

	/** The id of the node's tree, or null without one. */
	public NodeId getTreeId() {
		return model != null ? model.getTreeId() : null;
	}

	public String getDisplayName() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** A gateway's id (above 0) is also the node's id, which searches by pearl id compare. */
	public void setModifiedAt(NodeId id) {
		this.modifiedAt = id;
		this.pearl = id;
		if (id != null && id.value > 0) {
			this.id = id;
		}
	}

	/** True once the gateway gave the node its pearl id (temporary ids are negative). */
	public boolean hasModifiedTime() {
		return modifiedAt != null && modifiedAt.value > 0;
	}


	public boolean needsSync() {
		return !hasModifiedTime();
	}

	public ControllerNode getRenderer() {
		return renderer;
	}

	public void setRenderer(ControllerNode renderer) {
		this.renderer = renderer;
	}

	public ControllerNode getControllerNode() {
		return renderer;
	}

	public void markFlagged() {
		flagged = true;
	}

	public boolean isAvailable() {
		return true;
	}

	public boolean hasLoadedData() {
		return true;
	}

	public boolean isBookmarked() {
		return false;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isEditable() {
		return !readOnly;
	}

	public boolean isBlockedItem() {
		return disabled;
	}

	public boolean isScrap() {
		return false;
	}

	public boolean isPending() {
		return modifiedAt == null;
	}

	/** Movable by the user: a node of a tree of his own world or of a team he is a member of, not a visitor's. */
	public boolean isDraggable() {
		return !placeholder && !disabled && model != null && model.getOwnerAccount() != null && model.getOwnerAccount().isMember();
	}

	public boolean isContainer() {
		return this instanceof SpaceProvider;
	}

	public boolean isPage() {
		return asPageNode() != null;
	}

	public boolean isDecisionNode() {
		return this instanceof DecisionNode;
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	public void collapse() {
		expandState = 0;
	}

	/** Sets expandState, sent as commentCount 1; collapse clears it. */
	public void refresh() {
		expandState = 1;
	}

	/** The node's anchor (from the pearl's data); a node not from the gateway has none. */
	public NodeId getAnchor() {
		return anchor;
	}

	/** A note written in the app; only pages can be one. */
	public boolean isNote() {
		return false;
	}

	/** A sub-tree node whose tree is private shows locked. */
	public boolean isLocked() {
		PearlTree tree = getPearlTree();
		return tree != null && tree.isPrivate();
	}

	/** The pearl's medals (getMedalsForPearl), loading from the first call; the value is a MedalsAmf. */
	public ContentLoader getMedalsResult() {
		if (medals == null) {
			medals = new ContentLoader(this);
			medals.getValueAsync(null);
		}
		return medals;
	}

	public EditablePage asPageNode() {
		return null;
	}


	public AbstractNoteNode asSummaryNode() {
		return null;
	}



	public boolean hasTarget() {
		return getPearlTree() != null;
	}

	public GroupNode asGroupNode() {
		return null;
	}

	public ScrapNode asScrapNode() {
		return null;
	}

	public EmptyNode asLinkNode() {
		return null;
	}


	public RootNode asRootNode() {
		return null;
	}

	public DecisionNode asDecisionNode() {
		return null;
	}

	public final ArrayList<TreeNode> getChildNodes() {
		return children;
	}

	public final TreeNode getChildAt(int index) {
		return children.get(index);
	}

	/** Inserts at index, or at the end when index is negative or past the end; the child then belongs to this node's tree. */
	public void insertChild(int index, TreeNode child) {
		if (index < 0 || index > children.size()) {
			children.add(child);
		} else {
			children.add(index, child);
		}
		child.parent = this;
		child.setModel(model);
	}

	public void removeChild(TreeNode child) {
		children.remove(child);
		if (child.parent == this) {
			child.parent = null;
		}
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	/** The sibling before this node in its parent, or null for a first child or the root. */
	public TreeNode getPreviousSibling(TreeNode fallback) {
		if (parent == null) {
			return fallback;
		}
		int index = parent.children.indexOf(this);
		return index > 0 ? parent.children.get(index - 1) : fallback;
	}

	/** Every node below this one, depth first. */
	public ArrayList<TreeNode> getAllDescendants() {
		ArrayList<TreeNode> result = new ArrayList<TreeNode>();
		for (TreeNode child : children) {
			result.add(child);
			result.addAll(child.getAllDescendants());
		}
		return result;
	}



	/** Forgets the move the node was part of. */
	public void cancelMove() {
		lastMoved = 0;
	}

	/** Back to its first expandState, 0. */
	public void resetState() {
		expandState = 0;
	}

	public TreeNode getNode() {
		return this;
	}

	/** The tree holding the node. */
	public PearlTree getOwner() {
		return model;
	}


	/** A promoted item of the user's network, shown with its parent tree's title. */
	public boolean isPromoPart() {
		return this instanceof NoteHolder && ((NoteHolder) this).getItemData() != null;
	}
}
