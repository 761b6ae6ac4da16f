/*
 * Pairs a deck's tree item with its controller node, which stays null until
 * DeckController.refreshItems builds one.
 */
package app.animation4;

import scene.section.ControllerNode;

import app.tree.TreeNode;

public final class DeckItem {
	public final TreeNode item;
	public ControllerNode controllerNode;

	public DeckItem(TreeNode item, ControllerNode miniPearl) {
		this.item = item;
		controllerNode = miniPearl;
	}

	@Override public final String toString() { return DeckItem.class.getName(); }
}
