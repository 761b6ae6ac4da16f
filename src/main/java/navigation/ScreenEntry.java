package navigation;

/**
 * One screen of the session's screen stack, with the controller that drives it.
 */
public final class ScreenEntry {
	public final Object controller;

	public ScreenEntry(Object controller) {
		this.controller = controller;
	}
}
