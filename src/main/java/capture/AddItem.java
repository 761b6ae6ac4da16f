package capture;

import app.sprite2.ResourcePair;
import app.velnolix.TreeNode;

/**
 * A leaf of the add menu: one command, shown under its parent option with a label and a sprite.
 */
public class AddItem extends TreeNode {
	// The command that choosing the item runs.
	public final int type2;

	public AddItem(int type2, Object parent, int labelResId, ResourcePair sprite) {
		super(type2, parent, labelResId, -1, -1, sprite);
		this.type2 = type2;
	}
}
