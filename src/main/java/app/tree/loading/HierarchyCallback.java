/*
 * Told when an association's tree hierarchy has finished loading or has failed.
 */
package app.tree.loading;

public interface HierarchyCallback {
	void onHierarchyLoaded();
	void onHierarchyLoadError();
}
