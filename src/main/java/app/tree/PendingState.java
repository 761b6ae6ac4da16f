package app.tree;

/**
 * The state a page waits for while its upload is pending (PageContentFragment reads it as an
 * ItemType); it stays null until the gateway answers.
 */
public class PendingState {
	public Object value;
}
