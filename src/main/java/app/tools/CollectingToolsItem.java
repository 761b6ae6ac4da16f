/*
 * A non-expandable tree item of type COLLECTING_TOOLS. It keeps toolCount itself and passes
 * dropToolCount to the TreeNode constructor twice, with a null first argument and -1.
 */
package app.tools;

import app.sprite2.IconPair;
import app.velnolix.TreeNode;

public final class CollectingToolsItem extends TreeNode {
	public final int	toolCount;

	public CollectingToolsItem(int toolCount, int dropToolCount, IconPair icon) {
		super(null, CollectionType.COLLECTING_TOOLS, dropToolCount, -1, dropToolCount, icon);
		this.toolCount = toolCount;
	}

	@Override
	public final String toString() {
		String s = CollectingToolsItem.class.getName();
		return s;
	}

	@Override
	public final boolean isExpandable() {
		return false;
	}
}
