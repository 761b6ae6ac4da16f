/*
 * An item with fixed icon and label ids and a title read from the application's string resources
 * through SessionManager, which must be set up when getTitle runs. It is not special and reports
 * level 9.
 */
package app.newtree;

import app.core.SessionManager;

public final class NoneItemType extends ItemType {
	@Override
	public final int getIconRes() {
		return 2131166167;
	}

	@Override
	public final int getLabelRes() {
		return 2131166168;
	}

	@Override
	public final String getTitle() {
		return SessionManager.instance.application.getString(2131624751);
	}

	@Override
	public final boolean isSpecial() {
		return false;
	}

	@Override
	public final int getLevel() {
		return 9;
	}
}
