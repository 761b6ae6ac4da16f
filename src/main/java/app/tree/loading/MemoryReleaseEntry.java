/*
 * Records when a tree and the association owning it were last visited. Entries sort oldest first,
 * so the newest ends up last in a sorted list.
 */
package app.tree.loading;

import app.tree.NodeId;

public final class MemoryReleaseEntry implements Comparable {
	public NodeId associationKey;
	public long lastAccessTime;
	public NodeId treeKey;

	public MemoryReleaseEntry() {}

	@Override
	public final int compareTo(Object obj) {
		MemoryReleaseEntry otherEntry = (MemoryReleaseEntry) obj;
		return (int) (this.lastAccessTime - otherEntry.lastAccessTime);
	}
}
