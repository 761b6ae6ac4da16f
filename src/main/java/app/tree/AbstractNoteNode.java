/*
 * A tree node that stands for a whole PearlTree, held in note and copied into tree, pearlTree and
 * parentTree by setTree. Scroll position, hit counts, name, sharing and bookmark state all go to
 * that tree. getSpace, isAvailable, setTitle and getDisplayName cope with no tree; the other
 * accessors need one. setModel keeps the hierarchy in step: it hangs the tree's hierarchy node
 * under the new model's, or unhooks it when the model is cleared.
 */
package app.tree;

import app.background.BaseTask;

import java.util.LinkedList;

public abstract class AbstractNoteNode extends TreeNode implements SpaceProvider {

	public PearlTree note;
	public NodeId treeId;
	public PearlTree pearlTree;
	/** The tree this node stands for, as the move checks name it. */
	public PearlTree parentTree;

	public AbstractNoteNode(NodeId treeId) {
		super(false);
		this.treeId = treeId;
	}
	
	@Override
	public final PearlTree getPearlTree() { return note; }

	@Override
	public final PearlTree getTree() { return note; }

	/** The space of the tree it stands for, as that tree's root gives it: its team, else its account's. */
	@Override
	public final app.space.model.SpaceCacheEntry getSpace() {
		return note != null ? note.getRootNode().getSpace() : null;
	}

	/** Sets the tree this node stands for. */
	public void setTree(PearlTree tree) {
		this.note = tree;
		this.tree = tree;
		this.pearlTree = tree;
		this.parentTree = tree;
	}
	
	@Override
	public final AbstractNoteNode asSummaryNode() { return this; }
	
	@Override
	public final boolean isAvailable() {
		return note != null ? note.isShared() : false;
	}
	
	@Override
	public final int getFirstVisible() {
		// The visible range maps onto the tree's max hit count and getHitCount2; both need note
		// set.
		return note.getMaxHitCount();
	}
	
	@Override
	public final int getLastVisible() {
		return note.getHitCount2();
	}
	
	@Override
	public TreeNode createView() {
		// Wraps the tree in a DelegatingNote, whose own hierarchy node is hidden, inside an
		// initialized SubscriptionNotification.
		DelegatingNote dg = new DelegatingNote(note);
		SubscriptionNotification node = new SubscriptionNotification(dg);
		node.initialize();
		return node;
	}

	@Override
	public final void scrollToPosition(int index, boolean save) {
		note.raiseMaxHitCount(index);
	}

	@Override
	public final void setScrollOffset(int offset) {
		note.setHitCount(offset);
	}

	@Override
	public final PearlTree getModel() { return note; }
	
	@Override
	public final void setModel(PearlTree model) {
		// Only a real change with a tree set touches the hierarchy; super.setModel runs in every
		// case.
		if(this.model != model && this.note != null) {
			if(model != null) {
				LinkedList path = model.getHierarchy().getPathFromRoot();
				// If note is already the model or one of its ancestors, hanging it below would
				// close a cycle, so it is skipped; e.g. model path [R, N, M] with note N is left
				// alone.
				boolean hasParent = path.lastIndexOf(this.note) != -1;
				if(! hasParent) {
					// addChild also unhooks it from any old parent and may move its tree to the
					// model's account.
					model.getHierarchy().addChild(this.note.getHierarchy());
				}
			}
			else {
				if(this.model != null) {
					TreeHierarchyNode parent = this.model.getHierarchy();
					TreeHierarchyNode child = this.note.getHierarchy();
					if(parent.children != null) {
						// Removes it from the old model's children but leaves the child's parent
						// link set.
						parent.children.remove(child);
					}
				}
			}
		}
		super.setModel(model);
	}

	@Override
	public final void setTitle(String name) {
		if(note != null) {
		 this.note.setName(name);
		}
		else {
			// With no tree yet, the name waits in title.
			this.title = name;
		}
	}

	@Override
	public final String getDisplayName() {
		if(note != null) {
			return note.getDisplayName();
		}
		return super.getDisplayName();
	}
	
	public abstract boolean applyState(int metaId, boolean create);
	
	@Override
	public boolean isBookmarked() {
		return note.isPublicPearlTree();
	}

	/** The medals of the node's pearl (a MedalsAmf), loading from the first call. */
	public BaseTask getNoteCache() {
		return getMedalsResult();
	}
}
