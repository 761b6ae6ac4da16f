package app.tree;

/**
 * The team an association is: the id of its space, its name, and whether others may see it. Built
 * by AssociationUser.getTeam from the space and the association's gateway data.
 */
public class TeamInfo {
	public final NodeId id;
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
