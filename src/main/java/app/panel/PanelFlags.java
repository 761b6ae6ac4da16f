package app.panel;

public final class PanelFlags {
	/**
	 * Plain mutable flags. Both start false and nothing here enforces any relation between them.
	 */
	public boolean enabled, visible;
}
