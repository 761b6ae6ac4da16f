package app.tree;

import app.background.BaseTask;
import app.core.SessionManager;
import app.loader.AssociationLoader;
import app.rights.TreeRights;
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
	/** The hierarchy cache that holds the account (the user's world's own): the sync reads it as hierarchy, the loaders as cache. */
	public HierarchyCache hierarchy;
	public HierarchyCache cache;
	public UserSpaces user;
	public UserSpaces userSpaces;
	public PearlTree root;
	public boolean movable;
	public boolean flagged;
	/** The association's trees are private, as the last edition of one of its trees said. */
	public boolean privateFlag;
	/** The user's account and profile, once known. */
	public UserSpaces account;
	public UserSpaces profile;
	/** The association that a candidacy or a notification of this account targets. */
	public AssociationRef target;
	/** Loads the association's counts (pearls, members); created on first use. */
	public AssociationLoader loader;
	/** The loading task of the owner's data: its parent associations (the profile counts them). */
	public BaseTask task = new AssociationLoader(this, 1);
	public final TreeRights rights = new TreeRights(this);
	/** The space whose sync state is shown for the association. */
	public SpaceCacheEntry syncState;
	/** A team's invitation to the user, rather than his candidacy. */
	public boolean invitation;

	public boolean isPrivate() {
		return privateFlag;
	}

	public NavigationDispatcher getDispatcher() {
		return dispatcher;
	}

	public UserSpaces getUser() {
		return user;
	}

	public UserSpaces getUserSpaces() {
		// A user's world association gets its user as profile (UserSpaces.getWorldTree).
		return userSpaces != null ? userSpaces : profile;
	}

	public NodeId getAssociationId() {
		return associationId != null ? associationId : id;
	}

	/**
	 * Loaded into the user's hierarchy: it has its cache (HierarchyCache.init gives the user's
	 * world its own). Another user's account is not, though its data may be known.
	 */
	public boolean isLoaded() {
		return cache != null;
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
		return current != null && (user == current || profile == current);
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


	/** Local associations (of trees built on the device, with negative ids) are special. */
	public boolean isSpecial() {
		return id != null && id.value < 0;
	}

	/** A team's association has a team space. */
	public boolean isTeam() {
		return space != null;
	}



	/** The current user belongs to it: his own world, or a team of his spaces. */
	public boolean isMember() {
		if (isMyWorld()) {
			return true;
		}
		UserSpaces current = SessionManager.instance.currentUser;
		return current != null && space != null && current.hasSpace(space.spaceModel);
	}





	/** The current user asked to join the team and is not a member yet. */
	public boolean isCandidate() {
		return isTeam() && !isMember() && !invitation;
	}

	/** The gateway's data of the association is not known yet. */
	public boolean isPending() {
		return association == null;
	}


	public boolean isValid() {
		return !isPending() && !isDeleted();
	}

	/** The gateway detached the association from its trees. */
	public boolean isDeleted() {
		return association != null && association.detached;
	}

	public boolean isVisible() {
		return !isDeleted();
	}


	public boolean isInUse() {
		return dispatcher != null;
	}

	/** A team with members other than the current user. */
	public boolean hasOtherMembers() {
		return association != null && association.memberCount > 1;
	}

	public boolean isTeamUp() {
		return isTeam() && hasOtherMembers();
	}

	/** An association whose trees are kept in a hierarchy cache (the user's world) syncs them through it. */
	public boolean needsSync() {
		return cache != null;
	}

	/** The team enforces privacy: only its founder moves its trees out of it. */
	public boolean isPrivacyEnforced() {
		return association != null && association.privacyMode == 1;
	}

	/** The current user owns the association (founded the team). */
	public boolean isFounder() {
		UserSpaces current = SessionManager.instance.currentUser;
		return association != null && association.owner != null && current != null && current.key != null
				&& current.key.equals(association.owner.key);
	}

	/**
	 * The team this association is, from its space; null for a user's world. The gateway's team
	 * space carries no background picture, so the team has none.
	 */
	public TeamInfo getTeam() {
		if (space == null) {
			return null;
		}
		return new TeamInfo(space.spaceModel, null, association != null ? association.visibility : 0);
	}

	/** A team's association, as the gateway types it (1). */
	public boolean isAssociation() {
		return association != null && association.type == 1;
	}

	/** The id of the user who owns the association, once its data is known. */
	public NodeId getOwnerId() {
		return association != null && association.owner != null ? association.owner.key : null;
	}

	/** The gateway closed the account. */
	public boolean isSuspended() {
		return association != null && association.closed;
	}

	public String describe() {
		return "association " + id + " " + getName();
	}

	@Override
	public String toString() {
		return describe();
	}

	/** The logged-in user whose session holds this association. */
	public UserSpaces getSession() {
		return userSpaces;
	}

	public boolean isConnected() {
		return userSpaces != null;
	}

	public boolean isInvitation() {
		return invitation;
	}




	/** Teaming up upgrades a user's own world into a team. */
	public boolean isUpgrade() {
		return !isTeam();
	}

	/** Its tree hierarchy is loaded: the cache that HierarchyCache.init gives it. */
	public boolean hasHierarchy() {
		return cache != null;
	}

	/** Forgets the loaded counts, so that the next reader loads them again. */
	public void refresh() {
		loader = null;
	}

	/** The data of the association, its avatar's hash and url among them. */
	public AssociationRef getAvatarInfo() {
		return association;
	}

	/** The user whose world this is, his root tree among his data. */
	public UserSpaces getUserRoot() {
		return user;
	}

	/** The user of the association (the one a request comes from; a user's world's, its profile). */
	public UserSpaces getSpaces() {
		return user != null ? user : getUserSpaces();
	}

	/** The account's user is premium. */
	public boolean isPremium() {
		return user != null && user.isPremium();
	}



	/** The team whose root is the root of its space. */
	public boolean isRootTeam() {
		return isTeam() && root != null && root.isSpaceRoot();
	}
}
