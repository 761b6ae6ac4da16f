/*
 * Pairs a list of items with a numeric timestamp in two final fields.
 */
package app.cache;

import java.util.ArrayList;

public final class HierarchySnapshot {
	public final ArrayList items;
	public final double timestamp;

	public HierarchySnapshot(ArrayList items, double timestamp) {
		this.items = items;
		this.timestamp = timestamp;
	}
}
