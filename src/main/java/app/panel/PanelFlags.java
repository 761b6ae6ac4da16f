package app.panel;

public final class PanelFlags {
	/**
	 * Plain mutable flags. All start false and nothing here enforces any relation between them.
	 * enabled: the settings panel is open; searchEnabled: its search field has the focus.
	 */
	public boolean enabled, visible, searchEnabled;
}
