package app.rights;

import app.tree.AssociationUser;

/** The restriction group of a team's account, that ActionPolicy tests before offering actions. */
public final class RestrictionUtils {

	private RestrictionUtils() {
	}

	/**
	 * 3 when the current user acts freely on the account's trees: the team does not enforce its
	 * privacy, or the user founded it. 2 when the team enforces privacy for a mere member.
	 */
	public static int getRestrictionGroup(AssociationUser account) {
		if (account == null || !account.isPrivacyEnforced() || account.isFounder()) {
			return 3;
		}
		return 2;
	}
}
