/*
 * Turns a hierarchy outcome into flags on a TreeLoadRequest, which then checks again whether to
 * tell its listener.
 */
package app.tree.loading;

public final class LoadCallbackAdapter implements HierarchyCallback {
	public final TreeLoadRequest request;

	public LoadCallbackAdapter(TreeLoadRequest treeLoadRequest) {
		this.request = treeLoadRequest;
	}

	@Override
	public final void onHierarchyLoaded() {
		this.request.hierarchyLoaded = true;
		TreeLoadRequest.notifyListener(this.request);
	}

	@Override
	public final void onHierarchyLoadError() {
		this.request.hierarchyFailed = true;
		TreeLoadRequest.notifyListener(this.request);
	}
}
