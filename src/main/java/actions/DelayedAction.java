package actions;

/**
 * Work that starts itself a little later rather than at once.
 */
public interface DelayedAction {
	void startDelayed();
}
