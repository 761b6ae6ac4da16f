/*
 * Display density levels, each carrying a fixed suffix string in value.
 */
package app.core;

public enum Density {
	MEDIUM("@4D"), HIGH("@6D"), XHIGH("@8D");
	public final String value;
	Density(String value) { this.value = value; }
}
