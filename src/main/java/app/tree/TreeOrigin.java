package app.tree;

/** Where an alias tree comes from: the id of the tree it was taken from, once known. */
public class TreeOrigin {
	public NodeId originId;

	public boolean isAvailable() {
		return originId != null;
	}
}
