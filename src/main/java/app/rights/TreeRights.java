package app.rights;

import app.core.SyncOptions;
import app.state.UserSpaces;
import app.tree.AssociationUser;
import app.tree.PearlTree;

/** What the current user may do with the trees of an account. */
public final class TreeRights {
	public final AssociationUser account;

	public TreeRights(AssociationUser account) {
		this.account = account;
	}

	/** Trees of a team that enforces its privacy leave it only through its founder. */
	public boolean canMoveOutside() {
		return RestrictionUtils.getRestrictionGroup(account) == 3;
	}

	/**
	 * The user's right to edit the tree: 0 none, 1 as a member of the tree's team, 2 as its
	 * author.
	 */
	public static int getRightLevel(SyncOptions settings, PearlTree tree, UserSpaces user) {
		if (user == null || tree == null) {
			return 0;
		}
		if (tree.isAuthor()) {
			return 2;
		}
		AssociationUser owner = tree.getOwnerAccount();
		return tree.hasTeam() && owner != null && owner.isMember() ? 1 : 0;
	}
}
