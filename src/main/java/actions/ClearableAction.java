package actions;

/**
 * A pending action that a failure clears.
 */
public interface ClearableAction {
	void clear();
}
