/*
 * An immutable list row: its shown title, whether it can be picked, the ItemType it stands for,
 * and a checked flag.
 */
package app.newtree;

public final class ListEntry {
	public final String title;
	public final boolean enabled;
	public final ItemType type;
	public final boolean checked;

	public ListEntry(String title, boolean enabled, ItemType type, boolean checked) {
		this.title = title;
		this.enabled = enabled;
		this.type = type;
		this.checked = checked;
	}
}
