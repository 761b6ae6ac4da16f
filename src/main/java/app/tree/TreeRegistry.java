package app.tree;

import java.util.HashMap;

/**
 * The trees known in this process, by id. SessionManager empties it when the user signs out or
 * changes, so no tree of one user is kept for the next.
 */
public final class TreeRegistry {
	public static final TreeRegistry instance = new TreeRegistry();
	public final HashMap entries = new HashMap();
}
