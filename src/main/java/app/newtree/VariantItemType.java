/*
 * A list item whose behaviour is chosen by its variant number. Variant 0 mirrors PublicItemType
 * and is special. Every other value is not special and picks its icon and label by the
 * application's locale code.
 */
package app.newtree;

import app.core.SessionManager;
import app.data.AppUtils;

public final class VariantItemType extends ItemType {
	public final int variant;

	public VariantItemType(int variant) {
		this.variant = variant;
	}

	@Override
	public final int getIconRes() {
		switch (variant) {
		case 0:
			return 2131166176;
		case 1:
		default:
			// Variant 1 and any unknown variant share this branch. OWNED (0) gets the fixed icon,
			// while SHARED (1) and DEFAULT (2) look up the locale on each call.
			return 1 == AppUtils.getLocaleCode(SessionManager.instance
					.application) ? 2131166177
					: 2131166178;
		}
	}

	@Override
	public final int getLabelRes() {
		switch (variant) {
		case 0:
			return 2131166172;
		case 1:
		default:
			return 1 == AppUtils.getLocaleCode(SessionManager.instance
					.application) ? 2131166173
					: 2131166174;
		}
	}

	@Override
	public final boolean isSpecial() {
		switch (variant) {
		case 0:
			return true;
		case 1:
		default:
			return false;
		}
	}

	@Override
	public String getTitle() {
		// Only variant 1 has a title, taken from a string resource. Every other variant keeps the
		// null title from ItemType.
		switch (variant) {
		default:
			return super.getTitle();
		case 1:
			return SessionManager.instance
				.application.getString(2131625189);
		}
	}

	@Override
	public int getLevel() {
		// Variant 1 reports level 4, and every other variant reports level 0.
		switch (variant) {
		default:
			return super.getLevel();
		case 1:
			return 4;
		}
	}
}
