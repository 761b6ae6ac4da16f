/*
 * An item with a caller-given title and level but fixed icon and label ids. It is not special and
 * has no id, so it equals any other non-special item without an id.
 */
package app.newtree;

public final class TitledItemType extends ItemType {
	public final Integer labelRes;
	public final String title;
	public final int level;

	public TitledItemType(Integer labelRes, String title, int level) {
		this.labelRes = labelRes;
		this.title = title;
		this.level = level;
	}

	@Override
	public final int getIconRes() {
		return 2131166182;
	}

	@Override
	public final int getLabelRes() {
		return 2131166183;
	}

	@Override
	public final String getTitle() {
		return title;
	}

	@Override
	public final boolean isSpecial() {
		return false;
	}

	@Override
	public final int getLevel() {
		return level;
	}
}
