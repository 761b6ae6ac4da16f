package app.tree;

/**
 * The team an association is: the id of its space, its background, and whether others may see it.
 * Built by AssociationUser.getTeam from the space and the association's gateway data.
 */
public class TeamInfo {
	public final NodeId id;
	/**
	 * The hash of the team's background picture, which its trees show when they have none of their
	 * own (ActionPolicy.getTreeName, and the background opacity offered for it); null when none.
	 */
	public final String name;
	/** The association's visibility as the gateway sent it; 2 is private, as for trees. */
	public final int visibility;

	public TeamInfo(NodeId id, String name, int visibility) {
		this.id = id;
		this.name = name;
		this.visibility = visibility;
	}

	public boolean isVisible() {
		return visibility != 2;
	}

	@Override
	public String toString() {
		return "team " + id + " " + name;
	}
}
