package app.tree;

/** A team's tree placed in a tree through an invitation. */
public class TeamInviteNode extends PositionedItem {
	public TeamInviteNode(NodeId treeId) {
		super(treeId);
	}
}
