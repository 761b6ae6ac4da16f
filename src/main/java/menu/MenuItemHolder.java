package menu;

import app.tree.view2.PopupMenu;

/**
 * One level of a cascading menu: the popup that shows it.
 */
public final class MenuItemHolder {
    public final PopupMenu popup;

    public MenuItemHolder(PopupMenu popup) {
        this.popup = popup;
    }
}
