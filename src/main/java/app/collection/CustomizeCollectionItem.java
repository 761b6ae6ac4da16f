/*
 * Defines a tree node that cannot be expanded and stores an index, built with no parent value, the
 * customize-collection action, its depth passed twice, -1 and a resource pair.
 */
package app.collection;

import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;

public final class CustomizeCollectionItem extends TreeNode {

	public final int index;

	public CustomizeCollectionItem(int i, int depth, ResourcePair position)
	{
		super(null, CollectionAction.CUSTOMIZE_COLLECTION, depth, -1, depth, position);
		index = i;
	}

	@Override
	public final boolean isExpandable()
	{
		return false;
	}

	@Override
	public final String toString()
	{
		// Returns the class name, not the index or depth.
		return CustomizeCollectionItem.class.getName();
	}
}
