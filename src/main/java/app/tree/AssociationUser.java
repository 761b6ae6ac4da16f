package app.tree;

import app.core.SessionManager;
import app.space.model.SpaceCacheEntry;
import app.state.UserSpaces;

/**
 * An association: the account (a user's world or a team) that owns trees. TreeManager keeps one
 * per id. It holds the gateway's data of the association (association), the team space it is, the
 * registry of its trees (dispatcher) and the user it belongs to.
 */
public class AssociationUser {
	public NodeId id;
	/** The id the gateway knows the association by in a tree's associationId. */
	public NodeId userId;
	public NodeId associationId;
	public NodeId pearlId;
	public NodeId token;
	public AssociationRef association;
	public SpaceCacheEntry space;
	public NavigationDispatcher dispatcher;
	public HierarchyCache hierarchy;
	public HierarchyCache cache;
	public UserSpaces user;
	public UserSpaces userParent;
	public UserSpaces userSpaces;
	public PearlTree root;
	public boolean movable;
	public boolean flagged;

	public NavigationDispatcher getDispatcher() {
		return dispatcher;
	}

	public UserSpaces getUser() {
		return user;
	}

	public UserSpaces getUserSpaces() {
		return userSpaces;
	}

	public NodeId getAssociationId() {
		return associationId != null ? associationId : id;
	}

	/** Loaded once the gateway's data of the association is known. */
	public boolean isLoaded() {
		return association != null;
	}

	public String getName() {
		return association != null ? association.getName() : null;
	}

	public int getVersion() {
		return association != null ? association.version : 0;
	}

	/** The current user's own world. */
	public boolean isMyWorld() {
		UserSpaces current = SessionManager.instance.currentUser;
		return current != null && (user == current || userParent == current);
	}

	public boolean isCurrentUser() {
		return isMyWorld();
	}

	/** The current user administers his own world. */
	public boolean isAdmin() {
		return isCurrentUser();
	}

	public boolean isReady() {
		return isLoaded();
	}

	public boolean isActive() {
		return association != null && association.isActive();
	}

	/** Takes the tree over from the association that held it, into this one's registry. */
	public void attach(PearlTree tree, boolean dirty) {
		AssociationUser previous = tree.defaultOwnership;
		if (previous != null && previous != this && previous.dispatcher != null) {
			previous.dispatcher.unregisterTree(tree, dispatcher);
		}
		if (dispatcher != null) {
			dispatcher.registerTree(tree);
		}
		tree.defaultOwnership = this;
		if (dirty) {
			tree.notifyStructureChanged();
		}
	}

	public void addTree(PearlTree tree, boolean dirty) {
		attach(tree, dirty);
	}

	/** Local associations (of trees built on the device, with negative ids) are special. */
	public boolean isSpecial() {
		return id == null || id.value < 0;
	}

	/** A team's association has a team space. */
	public boolean isTeam() {
		return space != null;
	}

	public String describe() {
		return "association " + id + " " + getName();
	}

	@Override
	public String toString() {
		return describe();
	}
}
