package app.tree;

import java.util.HashMap;

/**
 * The nodes known in this process, by id. MemoryReleaseManager drops the entries whose node is gone
 * when it releases memory.
 */
public final class NodeCache {
	public static final NodeCache instance = new NodeCache();
	public final HashMap entries = new HashMap();
}
