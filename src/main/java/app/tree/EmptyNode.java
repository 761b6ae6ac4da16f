/*
 * A placeholder tree node tied to a TaskDispatcher: empty range 0 to 0, no view, scrolling
 * ignored, and asLinkNode answers with itself.
 */
package app.tree;

import app.loader.TaskDispatcher;

public final class EmptyNode extends TreeNode {
	public final TaskDispatcher source;

	public EmptyNode(TaskDispatcher source) {
		super(false); 
		this.source = source;
	}
	
	@Override
	public int getLastVisible() {
		return 0;
	}

	@Override
	public int getFirstVisible() {
		return 0;
	}

	@Override
	public TreeNode createView() {
		return null;
	}

	@Override
	public void scrollToPosition(int index, boolean save) {}

	@Override
	public void setScrollOffset(int offset) {}

	@Override
	public EmptyNode asLinkNode() { return this; };
}
