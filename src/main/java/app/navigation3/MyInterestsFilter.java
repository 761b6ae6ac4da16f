/*
 * A tree node of kind FILTER_MY_INTERESTS that records its position, never reports itself
 * expandable, and prints as its class name.
 */
package app.navigation3;

import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;

public final class MyInterestsFilter extends TreeNode {
	public final int position;

	public MyInterestsFilter(int position, int treeSize, ResourcePair scale) {
		super(null, FilterKind.FILTER_MY_INTERESTS, treeSize, -1, treeSize, scale);
		this.position = position;
	}

	@Override
	public boolean isExpandable() {
		return false;
	}

	@Override
	public String toString(){
		return getClass().getName();
	}
	
}
