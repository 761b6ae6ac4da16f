package app.tree.view2;

import app.menu.MenuEntry;

/**
 * Presents a toolbar's menu item whose action view is expanded in the toolbar (a search field):
 * currentItem is that item while it is expanded, and collapsing the toolbar collapses it.
 */
public class ExpandedMenuPresenter {
	public MenuEntry currentItem;
}
