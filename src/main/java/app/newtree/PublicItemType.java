/*
 * A fixed special item with no id. It uses the same icon and label ids as VariantItemType variant
 * 0.
 */
package app.newtree;

public final class PublicItemType extends ItemType {
	@Override
	public final int getIconRes() {
		return 2131166176;
	}

	@Override
	public final int getLabelRes() {
		return 2131166172;
	}

	@Override
	public final boolean isSpecial() {
		return true;
	}
}
