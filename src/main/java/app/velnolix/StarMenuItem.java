package app.velnolix;

import app.sprite2.Point2;

/** An item of a star menu that stands for one action (its key) rather than a submenu. */
public class StarMenuItem extends TreeNode {
    public StarMenuItem(Object key, Object value, int title, int icon, int description, Point2 factory) {
        super(key, value, title, icon, description, factory);
    }
}
