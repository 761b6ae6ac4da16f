package app.velnolix;

import app.sprite2.ResourcePair;

/** An item of a star menu that stands for one action (its key) rather than a submenu. */
public class StarMenuItem extends TreeNode {
    public StarMenuItem(Object key, Object value, int title, int icon, int description, ResourcePair factory) {
        super(key, value, title, icon, description, factory);
    }
}
