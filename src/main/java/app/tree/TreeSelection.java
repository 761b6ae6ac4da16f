package app.tree;

/** A selection of pearls in a tree: active while the user picks, locked once it may not change. */
public class TreeSelection {
	public boolean active;
	public boolean locked;

	public boolean isActive() {
		return active;
	}

	public boolean isLocked() {
		return locked;
	}
}
