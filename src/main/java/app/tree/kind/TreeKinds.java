package app.tree.kind;

import android.content.Context;

import app.state.UserSpaces;
import app.tree.PearlTree;

/**
 * The kind of a tree as its header medal shows it, an int enum (1 to 6, 0 for no tree): 1 private,
 * 2 of a team, 3 shared, 4 of a textbook, 5 with an edito, 6 public. kindOf gives no 3: the shared
 * (private) level reads private.
 */
public final class TreeKinds {
	public static final int PRIVATE = 1;
	public static final int TEAM = 2;
	public static final int SHARED = 3;
	public static final int TEXTBOOK = 4;
	public static final int EDITO = 5;
	public static final int PUBLIC = 6;

	private TreeKinds() {
	}

	/** The first kind that applies, in the order above. */
	public static int kindOf(Context context, PearlTree tree, UserSpaces user) {
		if (tree == null) {
			return 0;
		}
		// Private by its private level, which Make private, a newer load and a sync's privacy pair set; the owner-only flag
		// can be a store's older one (a tree made public elsewhere) and is not read here.
		if (tree.isShared()) {
			return PRIVATE;
		}
		if (tree.hasTeam()) {
			return TEAM;
		}
		if (tree.isTextbook()) {
			return TEXTBOOK;
		}
		if (tree.hasEdito()) {
			return EDITO;
		}
		return PUBLIC;
	}
}
