/*
 * Links trees into a parent/child hierarchy that can be walked and rearranged. Each node keeps its
 * note, a parent link and a children list. addChild and detach keep both sides of a link in step,
 * and addChild also moves the child's tree to the new parent's account where allowed. collectNotes
 * walks breadth first with owner and sharing filters, and getPathFromRoot climbs parent links.
 * Both walks throw an Error after 150000 steps, which ends a walk round a cycle.
 */
package app.tree;

import app.assertions.Assertions;
import app.database.PearlUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * One node of the note hierarchy. The children list holds TreeHierarchyNode instances. A hidden node's own
 * children are not walked by collectNotes.
 */
public final class TreeHierarchyNode {
	public ArrayList children = new ArrayList();
	public PearlTree note;
	public TreeHierarchyNode parent;
	public boolean hidden;
	/** The tree of this node, as the drag code names it (the same as note). */
	public PearlTree node;
	/** Left out when foreign trees below a tree are counted. */
	public boolean excluded;
	
	public TreeHierarchyNode(PearlTree note) {
		this.note = note;
		this.node = note;
	}
	
	/**
	 * Direct children only; hidden ones are left out unless includePrivate is set.
	 */
	public ArrayList getChildNotes(boolean includePrivate) {
		ArrayList notes = new ArrayList();
		for(Object obj : children) {
			TreeHierarchyNode node2 = (TreeHierarchyNode) obj;
			if(includePrivate || ! node2.hidden) {
				notes.add(node2.note);
			}
		}
		return notes;
	}

	public ArrayList collectNotes(boolean origin, boolean shared, boolean includeShared) {
		ArrayList notes = new ArrayList();
		Assertions.checkNotNullWithMessage(this.note.getOwnerAccount(), "no association set for tree: " + this.note);
		// With shared set, each child's owner is compared with this starting node's account,
		// checked non-null just above.
		NodeId originId = this.note.getOwnerAccount().id;
		
		LinkedList queue = new LinkedList();
		queue.add(this);
		int threshold = 0;
		
		while(queue.size() > 0) {
			// guard against cycles in the hierarchy
			if(++threshold > 150000) {
				throw new Error("Infinite loop in hierarchy of " + this.note.getDisplayName() + ", tree Id is : " + this.note.getHitCount());
			}
			TreeHierarchyNode current = (TreeHierarchyNode) queue.remove(0);
			if(current.children != null && ! current.hidden) {
				for(Object obj : current.children) {
					TreeHierarchyNode child = (TreeHierarchyNode) obj;
					Assertions.checkNotNull(child);
					PearlTree childNote = child.note;
					Assertions.checkNotNull(childNote);
					// A skipped child is never queued, so its whole subtree is left out too.
					if(shared && (childNote.getOwnerAccount() == null || ! originId.equals(childNote.getOwnerAccount().id))) {
						continue;
					}
					if(! includeShared && childNote.isShared()) {
						continue;
					}
					queue.add(child);
				}
			}
			// With origin set, hidden nodes' own notes are dropped. E.g. A with hidden child B
			// holding C yields [A, B] without origin and [A] with it; C is never reached, since
			// B's children aren't walked.
			if(! origin || ! current.hidden){
				notes.add(current.note);
			}
		}
		return notes;
	}
	
	@Override
	public String toString() {
		return TreeHierarchyNode.class.getName();
	}

	public PearlTree getParentNote() {
		return parent == null ? null : parent.note;
	}

	/**
	 * Root first, this node last; e.g. root R, parent P and this T give [R, P, T].
	 */
	public LinkedList getPathFromRoot() {
		LinkedList path = new LinkedList();
		TreeHierarchyNode current = this;
		int counter = 0;
		while(current != null) {
			if(++counter > 150000) {
				throw new Error("Infinite loop in hierarchy of " + this.note);
			}
			path.addFirst(current.note);
			current = current.parent;
		}
		return path;
	}

	public void addChild(TreeHierarchyNode child2) {
		// Only a child leaving a parent is unhooked and may change account; a child with no parent
		// is just linked. Re-adding to the same parent removes it first, so it ends up last, not
		// listed twice.
		if(child2.parent != null) {
			if(child2.parent.children != null) {
				child2.parent.children.remove(child2);
			}
			// hidden nodes keep their association
			if(!child2.hidden) {
				AssociationUser childAssociation = child2.note.getOwnerAccount();
				// The child's account must be non-null here. An association root moves only when
				// its association is movable.
				if(! childAssociation.equals(this.note.getOwnerAccount())) {
					if(! child2.note.isAssociationRoot() || childAssociation.movable) {
						this.note.getOwnerAccount().attach(child2.note, true);
					}
				}
			}
		}
		child2.parent = this;
		PearlUtils.toLogString("add child", child2, "to parent", this);
		this.children.add(child2);
	}

	public void detach() {
		if(this.parent != null) {
			if(this.parent.children != null) {
				this.parent.children.remove(this);
			}
			// The tree's account is left as it is.
			this.parent = null;
		}
	}

	/** The tree this node stands for. */
	public PearlTree resolve() {
		return note;
	}


}
