/*
 * A menu item that keeps its own NodeAction and returns it from getSubmenu, instead of the submenu
 * passed to the superclass constructor.
 */
package app.velnolix;

import app.action.NodeAction;
import app.menu2.ActionMenuItem;
import app.menu2.MenuKey;
import app.sprite2.ResourcePair;

public final class ItemHolder extends ActionMenuItem {
	public final NodeAction item;
	
	public ItemHolder(NodeAction submenu, MenuKey key, int diameter, ResourcePair icon, NodeAction item) {
		super(submenu, key, diameter, icon);
		this.item = item;
	}

	@Override
	public NodeAction getSubmenu() {
		return item;
	}
	
}
