/*
 * Receives the ItemType of a picked list row.
 */
package app.newtree;

public interface ItemChooser {
	void onItemChosen(ItemType type);
}
