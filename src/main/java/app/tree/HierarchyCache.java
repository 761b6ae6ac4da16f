package app.tree;

public class HierarchyCache {
	public HierarchyCache() {
	}
}
