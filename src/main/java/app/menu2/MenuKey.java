package app.menu2;

import app.action.NodeAction;

/**
 * Key for context menu item nodes, made of the menu command type and the
 * action.
 */
public final class MenuKey {
	public MenuCommand type;
	public NodeAction action;

	/**
	 * Leaves action null, so this key equals only keys of the same type whose action is also null.
	 */
	public static MenuKey of(MenuCommand type) {
		MenuKey key = new MenuKey();
		key.type = type;
		return key;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (MenuKey.class != obj.getClass())
			return false;
		MenuKey otherKey = (MenuKey) obj;
		// Enum fields compare by identity, and two null fields match.
		return type == otherKey.type && action == otherKey.action;
	}
}
