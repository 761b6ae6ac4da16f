/*
 * Screen size classes, each carrying a lowercase label string.
 */
package app.core;

public enum ScreenSize {
	PHONE("phone"),
	LARGE("large"),
	XLARGE("xlarge");
	public final String label;
	ScreenSize(String value) { this.label = value; }
}
